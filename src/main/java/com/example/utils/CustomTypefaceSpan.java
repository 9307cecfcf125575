/*
 * Span that draws and measures its text with a given Typeface object rather than a family name.
 * Both updateDrawState and updateMeasureState apply it, so the measured width matches the drawn
 * text.
 */
package com.example.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(String str, Typeface typeface) {
        super(str);
        this.typeface = typeface;
    }

    /** Applies the typeface, faking bold or italic styles the typeface itself lacks. */
    private static void applyTypeface(Paint paint, Typeface typeface) {
        int i;
        Typeface typeface2 = paint.getTypeface();
        if (typeface2 == null) {
            i = 0;
        } else {
            i = typeface2.getStyle();
        }
        // Fakes the styles the paint asked for but the new typeface lacks. Example: a paint style
        // of BOLD_ITALIC (3) and a typeface style of BOLD (1) give 3 & ~1 = 2, so only italic is
        // faked, with a -0.25 skew. A paint with no typeface counts as style 0, and nothing is
        // faked.
        int i2 = i & ~typeface.getStyle();
        if ((i2 & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((i2 & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }

    public void updateDrawState(TextPaint textPaint) {
        applyTypeface(textPaint, typeface);
    }

    public void updateMeasureState(TextPaint textPaint) {
        applyTypeface(textPaint, typeface);
    }
}
