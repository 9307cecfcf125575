/*
 * A TextView that reads a font file name from its styled attributes when it is inflated, then
 * loads that typeface from the assets fonts folder.
 */
package com.example.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.AppStyleables;

public class CustomTextview extends TextView {
    public CustomTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(attrs);
    }

    private void applyCustomFont(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, AppStyleables.CustomTextView);
            // Index 0 of the styled array is the font name; it is null when the attribute is
            // absent, and then the default typeface stays.
            String fontFamily = a.getString(0);
            if (fontFamily != null) {
                try {
                    Typeface customFont = Typeface.createFromAsset(getContext()
                            .getAssets(),
                            "fonts" + "/" + fontFamily);
                    setTypeface(customFont);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Recycles the array on both the font and no-font paths, once reading is finished.
            a.recycle();
        }
    }
}
