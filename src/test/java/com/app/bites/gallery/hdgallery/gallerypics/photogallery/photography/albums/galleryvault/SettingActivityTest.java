package com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.example.utils.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    static SettingActivity start() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    static int checkMark(Activity activity, int iconId) {
        return shadowOf(activity.findViewById(iconId).getBackground()).getCreatedFromResId();
    }

    @Test
    public void brightnessRowTogglesStoredValueAndWindowBrightness() {
        SettingActivity activity = start();

        activity.findViewById(R.id.lout_brightness).performClick();
        assertEquals(1, SettingsPrefs.getInt(activity, "param_valid_brightness"));
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);

        activity.findViewById(R.id.lout_brightness).performClick();
        assertEquals(0, SettingsPrefs.getInt(activity, "param_valid_brightness"));
    }

    @Test
    public void slideshowIntervalStoresTypedSecondsAndEmptyFieldKeepsIt() {
        SettingActivity activity = start();

        typeInterval(activity, "7");
        assertEquals(7, SettingsPrefs.getInt(activity, "param_valid_slideshow_interval"));
        assertEquals("7 seconds", ((TextView) activity.findViewById(R.id.tvinterval)).getText().toString());

        typeInterval(activity, "");
        assertEquals(7, SettingsPrefs.getInt(activity, "param_valid_slideshow_interval"));
    }

    static void typeInterval(SettingActivity activity, String seconds) {
        activity.findViewById(R.id.lout_slideshow_interval).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(seconds);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkUpdateSendsMarketViewIntentForThisPackage() {
        SettingActivity activity = start();

        activity.findViewById(R.id.lout_checkUpdate).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void backReturnsResultOk() {
        SettingActivity activity = start();

        activity.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
