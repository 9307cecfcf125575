/*
 * Button that loads its typeface from assets/fonts, using a file name given in XML. The name is
 * attribute 0 of AppStyleables.CustomButton; if the font fails to load, the error is logged and
 * the default typeface stays.
 */
package com.example.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.AppStyleables;

public class CustomButton extends Button {
    public CustomButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyCustomFont(attributeSet);
    }

    private void applyCustomFont(AttributeSet attributeSet) {
        if (attributeSet != null) {
            // The TypedArray is recycled below whether or not a font name is set.
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, AppStyleables.CustomButton);
            String string = obtainStyledAttributes.getString(0);
            if (string != null) {
                try {
                    setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + string));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            obtainStyledAttributes.recycle();
        }
    }
}
