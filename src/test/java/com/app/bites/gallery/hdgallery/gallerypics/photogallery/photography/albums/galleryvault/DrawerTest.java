/*
 * Drives MainActivity's navigation drawer under Robolectric by tapping the toolbar's drawer
 * button, stepping the slide by hand, then clicking list rows or pressing back. openDrawer and
 * tapEntry both end in slide, so every assertion sees a drawer that has stopped moving. Each test
 * seeds the device with PhoneSetup.seed before the activity is built and calls PhoneSetup.settle
 * after, in that order.
 */
package com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.example.securityquestion.PinLockActivity;

import devicestub.PhoneSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /** Taps the toolbar's drawer button. */
    static void openDrawer(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The drawer button is found by its type among the toolbar's children rather than by id,
        // so every ImageButton child gets clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        slide(main);
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here as each frame would. */
    static void slide(MainActivity main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Sixty frames of 16 ms advance the looper about 960 ms. Calling computeScroll after each
        // one lets the drawer take its next scroll step; without it, assertions would see the
        // drawer mid-slide.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /** Opens the drawer and taps its entry at the position (0 Photos, 1 Videos, 2 Settings, 3 Change PIN). */
    static void tapEntry(MainActivity main, int position) {
        openDrawer(main);
        ListView entries = main.findViewById(R.id.navdrawerlist);
        // performItemClick is given the row view, so the entry must already be laid out as a child
        // of the list. The id comes from the adapter for that position.
        entries.performItemClick(entries.getChildAt(position), position, entries.getItemIdAtPosition(position));
        // A tap also closes the drawer, as the last test assertion checks. This second slide lets
        // that close finish before frames or drawer state are read.
        slide(main);
    }

    @Test
    public void entriesShowTheirFrameOrOpenTheirScreen() throws Exception {
        PhoneSetup.seed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PhoneSetup.settle();
        View photos = main.findViewById(R.id.content_frame);
        View videos = main.findViewById(R.id.video_frame);

        // Entry 1 shows the video frame and hides the photo frame, and entry 0 swaps them back.
        // Each pair of checks therefore also proves the earlier tap was undone.
        tapEntry(main, 1);
        assertEquals(View.GONE, photos.getVisibility());
        assertEquals(View.VISIBLE, videos.getVisibility());

        tapEntry(main, 0);
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals(View.GONE, videos.getVisibility());

        tapEntry(main, 2);
        // Settings and Change PIN start new screens. Their intents are read back from the shadow
        // in the order they were started.
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());

        tapEntry(main, 3);
        Intent changePin = shadowOf(main).getNextStartedActivity();
        assertEquals(PinLockActivity.class.getName(), changePin.getComponent().getClassName());
        assertEquals("changepassword", changePin.getStringExtra("type"));
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void backClosesAnOpenDrawerFirst() throws Exception {
        PhoneSetup.seed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PhoneSetup.settle();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);

        openDrawer(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // The first back press only closes the open drawer, so the activity keeps running. The
        // second press, with the drawer closed, finishes it.
        main.onBackPressed();
        slide(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
