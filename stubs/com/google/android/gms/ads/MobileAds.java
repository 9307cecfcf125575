/*
 * Stand-in for the Google Mobile Ads SDK entry point, an ad service that is not rebuilt here.
 * It has only the member the app calls, and initializing it does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * initialize returns at once, skipping the SDK's start-up work.
 */
public class MobileAds {
    public static void initialize(Context context) {
    }
}
