/*
 * A bare AppCompatActivity given a single exit call; it sets no content view and overrides no
 * lifecycle method.
 */
package com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.SplashExit.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Has only what S_NetworkChangeReceiver calls on it.
 */
public class S_ExitActivity extends AppCompatActivity {

    /**
     * Ends the app's task: this activity and every one below it in the task.
     */
    public void exitApp() {
        finishAffinity();
    }
}
