/*
 * Stores the gallery's cached lists as strings in the default shared preferences, with one key
 * each for hidden photos, images, videos and paths. Every getter returns "" when its key is
 * absent, and AlbumLoader treats that as an empty list. The image, video and path values that
 * AlbumLoader reads are JSON arrays.
 */
package com.example.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PhotoListPrefs {

    public static void setHidePhoto(Context context, String str) {
        // commit writes to storage before returning, which blocks the calling thread until the
        // write finishes.
        PreferenceManager.
                getDefaultSharedPreferences(context).edit().putString("pref_hidephoto", str).commit();
    }

    public static String getHidePhoto(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_hidephoto", "");
    }

    public static String getImageList(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_imagelist", "");
    }

    public static String getPathList(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_pathlist", "");
    }

    public static String getVideoList(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_videolist", "");
    }

    public static void setImageList(Context context, String str) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_imagelist", str).commit();
    }

    public static void setPathList(Context context, String str) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_pathlist", str).commit();
    }

    public static void setVideoList(Context context, String str) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_videolist", str).commit();
    }
}
