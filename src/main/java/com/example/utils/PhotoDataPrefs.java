/*
 * Reads and writes single values in the private "photogallerydata" preferences file. Missing
 * strings come back null and missing booleans false. Writes use commit, so they reach storage
 * before the call returns, and a null string removes the key.
 */
package com.example.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PhotoDataPrefs {

    public static String getString(Context context, String str) {
        return context.getSharedPreferences("photogallerydata",
                0).getString(str, null);
    }

    public static boolean getBoolean(Context context, String str) {
        return context.getSharedPreferences("photogallerydata", 0).getBoolean(str, false);
    }

    public static void putString(Context context, String str, String str2) {
        SharedPreferences.Editor edit = context.getSharedPreferences("photogallerydata", 0).edit();
        edit.putString(str, str2);
        edit.commit();
    }

    public static void putBoolean(Context context, String str, boolean z) {
        SharedPreferences.Editor edit = context.getSharedPreferences("photogallerydata", 0).edit();
        edit.putBoolean(str, z);
        edit.commit();
    }
}
