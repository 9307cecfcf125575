/*
 * Second launch step, built like the first. onCreate registers a receiver holding this activity,
 * the receiver's call to openMainScreen moves on to MainActivity, and onDestroy unregisters the
 * receiver.
 */
package com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.SplashExit.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.MainActivity;
import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.SplashExit.Receiver.S_NetworkChangeReceiver;

/**
 * The second splash step. Like the first, it waits for the connectivity broadcast, on which the
 * receiver calls openMainScreen(), which goes on to the main screen.
 */
public class S_SecondSplashActivity extends AppCompatActivity {
    /**
     * Held so that onDestroy can unregister the very instance registered in onCreate.
     */
    S_NetworkChangeReceiver networkChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver gets this activity so it can call openMainScreen on it.
        networkChangeReceiver = new S_NetworkChangeReceiver(this);
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void openMainScreen() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps the splash off the back stack and leads to onDestroy, which unregisters
        // the receiver.
        finish();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkChangeReceiver);
        super.onDestroy();
    }
}
