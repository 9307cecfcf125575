/*
 * Broadcast receiver that, on any broadcast it gets, moves its host activity on to the next step.
 * A first splash opens the second splash, a second splash opens the main screen, and an exit
 * activity exits the app. The host comes from the constructor; the intent's contents are never
 * examined.
 */
package com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.SplashExit.Receiver;

import android.content.Context;
import android.content.Intent;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.SplashExit.activities.S_ExitActivity;
import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.SplashExit.activities.S_FirstSplashActivity;
import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.SplashExit.activities.S_SecondSplashActivity;

import android.content.BroadcastReceiver;

public class S_NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Null when the no-argument constructor is used, in which case onReceive matches no branch and
     * does nothing.
     */
    Context host;

    public S_NetworkChangeReceiver() {
    }

    public S_NetworkChangeReceiver(Context host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The action is chosen only by the host's runtime type. A host of any other type is
        // ignored.
        if (host instanceof S_FirstSplashActivity) {

            S_FirstSplashActivity splashActivity = (S_FirstSplashActivity) host;
            splashActivity.openSecondSplash();
        } else if (host instanceof S_SecondSplashActivity) {

            S_SecondSplashActivity splashActivity = (S_SecondSplashActivity) host;
            splashActivity.openMainScreen();
        } else if (host instanceof S_ExitActivity) {

            S_ExitActivity exitActivity = (S_ExitActivity) host;

            exitActivity.exitApp();


        }


    }

}
