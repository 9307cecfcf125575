/*
 * Checks that the custom views act on their XML attributes. A font attribute becomes a typeface
 * loaded from the fonts asset folder, read back through ShadowTypeface's font description.
 * ScrimInsetsFrameLayout reports window insets to its callback and paints its inset drawable only
 * over the inset strips.
 */
package com.example.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.R;
import com.example.customview.CustomTextview;
import com.example.securityquestion.ForgotPassword;
import com.example.securityquestion.PinLockActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    static String fontOf(TextView view) {
        Typeface typeface = view.getTypeface();
        // For a typeface created from an asset, the shadow records the asset path as the family
        // name, which is why expected values carry the fonts/ prefix.
        return ((ShadowTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    @Test
    public void keypadAndSubmitButtonsTakeTheFontOfTheirLayoutAttribute() {
        Activity pinLock = Robolectric.buildActivity(PinLockActivity.class,
                new Intent().putExtra("type", "newpassword")).setup().get();
        // The layout supplies the bare font name, and the view turns it into a path under fonts/.
        assertEquals("fonts/Montserrat-Light.otf", fontOf((CustomButtonView) pinLock.findViewById(R.id.btn_5)));

        Activity forgotPassword = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        assertEquals("fonts/Montserrat-Light.otf", fontOf((CustomButton) forgotPassword.findViewById(R.id.btn_submit)));
    }

    @Test
    public void customTextviewTakesTheFontOfItsAttribute() {
        // A plain Activity only supplies a context; no app screen is involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attribute is built by hand, so the fonts/ prefix in the result can only come from
        // CustomTextview itself.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fontName, "Montserrat-Light.otf").build();

        assertEquals("fonts/Montserrat-Light.otf", fontOf(new CustomTextview(activity, attrs)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scrimReportsInsetsAndDrawsItsDrawableOverThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // @color/black becomes the drawable painted over the inset areas.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.insetForeground, "@color/black").build();
        ScrimInsetsFrameLayout scrim = new ScrimInsetsFrameLayout(activity, attrs);
        List<Rect> reported = new ArrayList<>();
        // Collects every Rect passed to the callback, so the assertion also proves it fired
        // exactly once.
        scrim.setOnInsetsCallback(reported::add);

        // Insets of 24 at the top and 48 at the bottom, with none at the sides.
        scrim.fitSystemWindows(new Rect(0, 24, 0, 48));
        // Measuring and laying out at exactly 100×1000 makes pixel rows line up with the insets.
        scrim.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        scrim.layout(0, 0, 100, 1000);
        Bitmap bitmap = Bitmap.createBitmap(100, 1000, Bitmap.Config.ARGB_8888);
        scrim.draw(new Canvas(bitmap));

        assertEquals(Collections.singletonList(new Rect(0, 24, 0, 48)), reported);
        // y = 10 lies in the top strip (0 to 24), y = 500 in the uncovered middle, and y = 990 in
        // the bottom strip (952 to 1000).
        assertEquals(Color.BLACK, bitmap.getPixel(50, 10));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(50, 500));
        assertEquals(Color.BLACK, bitmap.getPixel(50, 990));
    }
}
