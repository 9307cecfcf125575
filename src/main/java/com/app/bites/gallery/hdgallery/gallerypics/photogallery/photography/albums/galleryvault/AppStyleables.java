/*
 * Re-exports three attribute arrays of the generated R class through one holder that cannot be
 * instantiated, so view code can read them without naming R.
 */
package com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault;

/**
 * The styleables the custom views read, handed on from R.
 */
public final class AppStyleables {
    public static final int[] CustomTextView = R.styleable.CustomTextView;
    public static final int[] CustomButton = R.styleable.CustomButton;
    public static final int[] ScrimInsetsView = R.styleable.ScrimInsetsView;

    private AppStyleables() {
    }
}
