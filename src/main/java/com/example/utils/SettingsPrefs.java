/*
 * Thin wrapper whose only logic is choosing a read default for each key.
 */
package com.example.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The int settings (keys "param_valid_..."), kept in the default shared preferences.
 */
public class SettingsPrefs {

    /**
     * Unset keys read 0, but videos are included by default and the slideshow waits 3 seconds.
     */
    public static int getInt(Context context, String key) {
        // Defaults apply only to unset keys: an unset param_valid_camera_first reads 0 and an
        // unset slideshow interval reads 3. A null key throws at the first equals.
        int defaultValue = 0;
        if (key.equals("param_valid_video_included")) {
            defaultValue = 1;
        } else if (key.equals("param_valid_slideshow_interval")) {
            defaultValue = 3;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        // commit stores the value before returning; its boolean result is not used.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }
}
