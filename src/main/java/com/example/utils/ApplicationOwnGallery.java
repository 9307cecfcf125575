/*
 * Application class that keeps a static application context and a static screen size for the rest
 * of the app. onCreate stores the context before it calls updateScreenSize, which reads it, and
 * then starts the Mobile Ads SDK.
 */
package com.example.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.MobileAds;

public class ApplicationOwnGallery extends Application {
    public static Context appContext;

    /**
     * Starts at 0 by 0 and keeps its last value when the size cannot be read.
     */
    public static Point screenSize = new Point();

    public static void updateScreenSize() {
        try {
            WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display defaultDisplay = windowManager.getDefaultDisplay();
                if (defaultDisplay != null) {
                    // Before API 13 Display.getSize is not available, so the older width and
                    // height getters are used.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                        screenSize.set(defaultDisplay.getWidth(), defaultDisplay.getHeight());
                    } else {
                        defaultDisplay.getSize(screenSize);
                    }
                }
            }
        } catch (Exception unused) {
        }
    }

    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load.
        androidx.multidex.MultiDex.install(this);
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        updateScreenSize();
        MobileAds.initialize(this);
    }
}
