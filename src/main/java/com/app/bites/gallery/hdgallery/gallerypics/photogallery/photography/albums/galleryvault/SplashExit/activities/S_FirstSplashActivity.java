/*
 * Launch step that moves on only when connectivity is reported. onCreate registers a receiver
 * bound to this activity, the receiver calls back into openSecondSplash, and onDestroy unregisters
 * it, so the receiver lives exactly as long as the activity.
 */
package com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.SplashExit.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.SplashExit.Receiver.S_NetworkChangeReceiver;

/**
 * The launcher. The system delivers the connectivity broadcast as soon as the receiver is
 * registered, and the receiver then calls openSecondSplash(), which goes on to the second splash.
 */
public class S_FirstSplashActivity extends AppCompatActivity {
    /**
     * Kept as a field because onDestroy must unregister the same instance that onCreate
     * registered.
     */
    S_NetworkChangeReceiver networkChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkChangeReceiver = new S_NetworkChangeReceiver(this);
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void openSecondSplash() {
        startActivity(new Intent(this, S_SecondSplashActivity.class));
        // Finishing drops the splash from the back stack, so Back on the next screen does not
        // return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkChangeReceiver);
        super.onDestroy();
    }
}
