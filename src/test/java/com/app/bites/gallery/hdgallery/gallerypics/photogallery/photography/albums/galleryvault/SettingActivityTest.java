/*
 * Each test seeds the device, starts MainActivity with startMain, opens SettingActivity from the
 * intent the drawer recorded, clicks one settings row, then checks the stored preference and the
 * check-mark drawable. back() passes the settings result to the stopped main screen by hand,
 * because the two controllers are built separately and nothing delivers the result on its own. The
 * test then inspects how the main screen reacted. The main controller and the captured intent are
 * shared fields, so openSettings must follow startMain, and back must follow openSettings.
 */
package com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.utils.SettingsPrefs;

import devicestub.PhoneSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings jobs, reached as the user does: main screen, drawer, Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Kept so that back() can restart and resume this same instance instead of building a new main
     * screen.
     */
    ActivityController<MainActivity> main;
    /**
     * The intent the drawer started, which is also the request that receiveResult matches in
     * back().
     */
    Intent settingsIntent;

    @Before
    public void seed() throws Exception {
        // Runs before each test; tests that add their own media call addMedia after it and before
        // startMain, so the extra item is present when the main screen first loads.
        PhoneSetup.seed();
    }

    void startMain() throws InterruptedException {
        // setup() runs create, start and resume; PhoneSetup.settle follows so that assertions see
        // the screen after that settling step rather than mid-load.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        PhoneSetup.settle();
    }

    /** Drawer → Settings; the main screen goes to the background. */
    SettingActivity openSettings() {
        // Drawer entry 2 only records a started-for-result intent, which is read back on the next
        // line instead of being launched for real.
        DrawerTest.tapEntry(main.get(), 2);
        // getNextStartedActivityForResult consumes the recorded start, so a second openSettings
        // call in one test reads the second start.
        settingsIntent = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        // Stopping main puts it in the state that back() relies on when it calls restart.
        main.pause().stop();
        // Built from the captured intent, so SettingActivity gets the same extras the main screen
        // sent.
        return Robolectric.buildActivity(SettingActivity.class, settingsIntent).setup().get();
    }

    /** Back on the settings screen; its result goes to the main screen, which comes back. */
    void back(SettingActivity settings) throws InterruptedException {
        settings.onBackPressed();
        // By the time the screen is finishing, its result code and result intent are fixed and can
        // be read below.
        assertTrue(settings.isFinishing());
        // The order is restart, then receiveResult, then resume, which matches Android, where
        // onActivityResult arrives before onResume.
        main.restart();
        // Without this call the main screen's onActivityResult would never run and it would not
        // learn of the change.
        shadowOf(main.get()).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        main.resume();
        PhoneSetup.settle();
    }

    static int checkMark(Activity activity, int iconId) {
        // Reads the drawable resource the icon's background was created from, for example
        // R.drawable.iv_checked, so checked and unchecked can be told apart without comparing
        // pixels.
        return shadowOf(activity.findViewById(iconId).getBackground()).getCreatedFromResId();
    }

    /** The names on the Album tab, in its order. */
    List<String> albumNames() {
        RecyclerView albums = main.get().findViewById(R.id.listAlbum);
        List<String> names = new ArrayList<>();
        // Only attached children are read, so only rows that have been laid out count, in
        // on-screen order.
        for (int i = 0; i < albums.getChildCount(); i++) {
            TextView name = albums.getChildAt(i).findViewById(R.id.tvAlbum);
            // Children that have no tvAlbum view are skipped instead of failing.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void brightnessGivesFullBrightnessNowAndOnResumeAndFiltersThumbnails() throws Exception {
        startMain();
        SettingActivity settings = openSettings();

        // This assumes brightness starts off, so the first click turns it on and the later click
        // turns it off.
        settings.findViewById(R.id.lout_brightness).performClick();
        assertEquals(1, SettingsPrefs.getInt(settings, "param_valid_brightness"));
        assertEquals(R.drawable.iv_checked, checkMark(settings, R.id.ivBrightness));
        // A delta of 0f demands exactly 1.0f, the maximum window brightness.
        assertEquals(1.0f, settings.getWindow().getAttributes().screenBrightness, 0f);

        back(settings);
        // Checked after back(), so it covers the main screen applying the setting again when it
        // returns.
        assertEquals(1.0f, main.get().getWindow().getAttributes().screenBrightness, 0f);
        // The seeded photos are pure colours, each with a channel at 0; the filter lifts them all.
        List<Integer> thumbnails = thumbnailColours(main.get().findViewById(R.id.content_frame), new ArrayList<>());
        // One colour per seeded photo means every cell has a bitmap, so the loop below cannot pass
        // with nothing to check.
        assertEquals(PhoneSetup.PHOTOS.length, thumbnails.size());
        for (int colour : thumbnails) {
            // The smallest of red, green and blue is used: a pure red pixel has a minimum of 0 and
            // fails, while a lifted pixel needs every channel above 20. The hex string is the
            // failure message.
            assertTrue(Integer.toHexString(colour), Math.min(Color.red(colour), Math.min(Color.green(colour), Color.blue(colour))) > 20);
        }

        // Uses the same main controller and consumes the next recorded start.
        settings = openSettings();
        settings.findViewById(R.id.lout_brightness).performClick();
        // The second click stores 0, which shows the row toggles rather than only switching on.
        assertEquals(0, SettingsPrefs.getInt(settings, "param_valid_brightness"));
        assertEquals(R.drawable.iv_unchecked, checkMark(settings, R.id.ivBrightness));
    }

    /** The centre colour of each photo cell's thumbnail under the view. */
    static List<Integer> thumbnailColours(View view, List<Integer> colours) {
        // Only ivPhoto image views that have a drawable count; the cast assumes that drawable is a
        // BitmapDrawable and throws otherwise.
        if (view.getId() == R.id.ivPhoto && ((ImageView) view).getDrawable() != null) {
            Bitmap thumbnail = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            // One centre pixel per thumbnail, for example (50, 50) for a 100×100 bitmap.
            colours.add(thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2));
        }
        // A depth-first walk, so colours come in view-tree order into the one list that is passed
        // down and returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                thumbnailColours(((ViewGroup) view).getChildAt(i), colours);
            }
        }
        return colours;
    }

    @Test
    public void includeVideosOffTakesVideoFoldersOffTheAlbumTabOnBack() throws Exception {
        // Added before startMain so the video folder is in the first album load; the empty
        // ContentValues adds no extra columns.
        PhoneSetup.addMedia("Movies/Clips/clip.mp4", new ContentValues());
        startMain();
        // The album list is printed as the failure message.
        assertTrue(albumNames().toString(), albumNames().contains("Clips"));
        SettingActivity settings = openSettings();

        // This assumes videos start included, so the click turns them off and stores 0.
        settings.findViewById(R.id.lout_includeVideo).performClick();
        assertEquals(0, SettingsPrefs.getInt(settings, "param_valid_video_included"));
        assertEquals(R.drawable.iv_unchecked, checkMark(settings, R.id.ivIncludeVideos));

        back(settings);
        // RESULT_OK is read from the finished settings screen, and the next line shows the main
        // screen acted on it.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertFalse(albumNames().toString(), albumNames().contains("Clips"));
    }

    @Test
    public void cameraFirstListsTheCameraAlbumFirst() throws Exception {
        ContentValues newest = new ContentValues();
        // date_modified is in seconds: the current milliseconds divided by 1000, plus 3600, puts
        // the file one hour ahead of now.
        newest.put("date_modified", System.currentTimeMillis() / 1000 + 3600);
        PhoneSetup.addMedia("Pictures/Newest/new.jpg", newest);
        startMain();
        // Confirms the default order puts Newest first, so Camera moving to the top below is
        // caused by the setting.
        assertEquals("Newest", albumNames().get(0));
        SettingActivity settings = openSettings();

        settings.findViewById(R.id.lout_Camera).performClick();
        assertEquals(1, SettingsPrefs.getInt(settings, "param_valid_camera_first"));
        assertEquals(R.drawable.iv_checked, checkMark(settings, R.id.ivCameraPosition));

        back(settings);
        // Camera is placed above the newer album only because of the camera-first setting.
        assertEquals("Camera", albumNames().get(0));
    }

    @Test
    public void slideshowIntervalStoresTypedSecondsAndEmptyFieldKeepsIt() throws Exception {
        startMain();
        SettingActivity settings = openSettings();

        typeInterval(settings, "7");
        assertEquals(7, SettingsPrefs.getInt(settings, "param_valid_slideshow_interval"));
        assertEquals("7 seconds", ((TextView) settings.findViewById(R.id.tvinterval)).getText().toString());

        // Confirming an empty field leaves the stored 7 untouched.
        typeInterval(settings, "");
        assertEquals(7, SettingsPrefs.getInt(settings, "param_valid_slideshow_interval"));
    }

    static void typeInterval(SettingActivity activity, String seconds) {
        activity.findViewById(R.id.lout_slideshow_interval).performClick();
        // getLatestAlertDialog finds the dialog the row click just showed; the next line treats
        // its custom view as the EditText itself.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(seconds);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the positive button posted, so the preference and
        // label are up to date before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkUpdateSendsMarketViewIntentForThisPackage() throws Exception {
        startMain();
        SettingActivity settings = openSettings();

        settings.findViewById(R.id.lout_checkUpdate).performClick();

        // The start is only recorded, so no store app is actually launched.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The data must be the store details URI for this app's own package name.
        assertEquals("market://details?id=" + settings.getPackageName(), intent.getDataString());
    }

    @Test
    public void checkUpdateWithNoAppStoreKeepsTheSettingsOpen() throws Exception {
        startMain();
        SettingActivity settings = openSettings();
        // With checkActivities on, startActivity throws when no activity resolves the intent, as
        // on a phone with no store; the test passes only if that error is handled and the screen
        // stays open.
        shadowOf(settings.getApplication()).checkActivities(true);

        settings.findViewById(R.id.lout_checkUpdate).performClick();

        assertFalse(settings.isFinishing());
    }
}
