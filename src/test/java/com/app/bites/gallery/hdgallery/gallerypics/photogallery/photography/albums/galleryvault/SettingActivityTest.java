package com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault;

import static org.junit.Assert.assertEquals;

import com.example.utils.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void brightnessRowTogglesStoredValueAndWindowBrightness() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        activity.findViewById(R.id.lout_brightness).performClick();
        assertEquals(1, SettingsPrefs.getInt(activity, "param_valid_brightness"));
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);

        activity.findViewById(R.id.lout_brightness).performClick();
        assertEquals(0, SettingsPrefs.getInt(activity, "param_valid_brightness"));
    }
}
