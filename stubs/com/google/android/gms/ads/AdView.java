/*
 * Stand-in for the Google Mobile Ads SDK's banner view (AdView), an ad service that is not rebuilt
 * here. The app only tests holder views with instanceof against it, so it is a plain, empty View.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Extends View, whereas the SDK's AdView is a ViewGroup.
 */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }
}
