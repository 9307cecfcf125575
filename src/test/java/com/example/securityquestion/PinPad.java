/*
 * Types digits by clicking, in order, the view inside include_pinlock whose tag is each digit's
 * character. A digit with no tagged view makes findViewWithTag return null, and the click then
 * throws.
 */
package com.example.securityquestion;

import android.app.Activity;
import android.view.View;

/** Taps the keypad buttons of the include_pinlock view, as the user does. */
public final class PinPad {
    public static void type(Activity activity, String digits) {
        View pad = activity.findViewById(
                com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.R.id.include_pinlock);
        for (char c : digits.toCharArray()) {
            pad.findViewWithTag(String.valueOf(c)).performClick();
        }
    }
}
