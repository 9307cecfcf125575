/*
 * TextView counterpart of CustomButton: it reads a font file name from attribute 0 of
 * AppStyleables.CustomTextView and loads that file from assets/fonts.
 */
package com.example.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.AppStyleables;

public class CustomButtonView extends TextView {
    public CustomButtonView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyCustomFont(attributeSet);
    }

    private void applyCustomFont(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, AppStyleables.CustomTextView);
            String string = obtainStyledAttributes.getString(0);
            if (string != null) {
                // There is no try here, so a font file that cannot be loaded throws out of the
                // constructor and the view is not inflated.
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + string));
            }
            obtainStyledAttributes.recycle();
        }
    }
}
