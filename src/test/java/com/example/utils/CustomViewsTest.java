package com.example.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.R;
import com.example.customview.CustomTextview;
import com.example.securityquestion.ForgotPassword;
import com.example.securityquestion.PinLockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    static String fontOf(TextView view) {
        Typeface typeface = view.getTypeface();
        return ((ShadowTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    @Test
    public void keypadAndSubmitButtonsTakeTheFontOfTheirLayoutAttribute() {
        Activity pinLock = Robolectric.buildActivity(PinLockActivity.class,
                new Intent().putExtra("type", "newpassword")).setup().get();
        assertEquals("fonts/Montserrat-Light.otf", fontOf((CustomButtonView) pinLock.findViewById(R.id.btn_5)));

        Activity forgotPassword = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        assertEquals("fonts/Montserrat-Light.otf", fontOf((CustomButton) forgotPassword.findViewById(R.id.btn_submit)));
    }

    @Test
    public void customTextviewTakesTheFontOfItsAttribute() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fontName, "Montserrat-Light.otf").build();

        assertEquals("fonts/Montserrat-Light.otf", fontOf(new CustomTextview(activity, attrs)));
    }
}
