/*
 * Runs the start path from launch, using the MainActivity that PhoneSetup.launchUntil returns. It
 * then checks that the photo list stored as JSON in PhotoListPrefs and the photo grid's adapter
 * both hold one entry per seeded photo. photoGrid walks the decor view depth first to find that
 * grid. A second test delivers a connectivity broadcast to an S_NetworkChangeReceiver built on
 * S_ExitActivity and expects that activity to finish.
 */
package com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.SplashExit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.MainActivity;
import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.SplashExit.Receiver.S_NetworkChangeReceiver;
import com.example.utils.PhotoListPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.photogallery.PhotoGalleryFragment;
import devicestub.PhoneSetup;
import model.PhotoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Test
    public void launcherLeadsToMainScreenShowingTheMediaStorePhotos() throws Exception {
        PhoneSetup.seed();
        PhoneSetup.connect();
        MainActivity main = PhoneSetup.launchUntil(MainActivity.class);
        PhoneSetup.settle();
        // The anonymous TypeToken subclass keeps the generic List<PhotoItem> type at runtime, so
        // Gson builds PhotoItem objects rather than maps.
        List<PhotoItem> stored = new Gson().fromJson(PhotoListPrefs.getImageList(main), new TypeToken<List<PhotoItem>>() {
        }.getType());
        assertEquals(PhoneSetup.PHOTOS.length, stored.size());
        RecyclerView.Adapter<?> grid = photoGrid(main.getWindow().getDecorView()).getAdapter();
        int photos = 0;
        // Counts by view type instead of using getItemCount, which would include ad rows.
        for (int i = 0; i < grid.getItemCount(); i++) {
            // 111 is the grid's ad slot; every other row is a photo.
            if (grid.getItemViewType(i) != 111) {
                photos++;
            }
        }
        assertEquals(PhoneSetup.PHOTOS.length, photos);
    }

    @Test
    public void exitActivityEndsTheTaskOnTheBroadcast() {
        S_ExitActivity exit = Robolectric.buildActivity(S_ExitActivity.class).setup().get();
        // The CONNECTIVITY_ACTION intent is handed straight to onReceive, with no real network
        // change.
        new S_NetworkChangeReceiver(exit).onReceive(exit, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(exit.isFinishing());
    }

    private static RecyclerView photoGrid(View view) {
        // Matching on the adapter class, not a view id, singles out the photo grid among any other
        // RecyclerView on screen.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof PhotoGalleryFragment.PhotoAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView grid = photoGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        // null means no match in this subtree, so the caller moves on to the next sibling.
        return null;
    }
}
