/*
 * Robolectric tests that drive the Album tab on a phone seeded by PhoneSetup. They act through
 * long-press menus and dialogs, then check files on external storage, media store rows, the stored
 * image, video and hidden lists, and the grid's visible texts. Each test seeds first, writes the
 * preferences it needs, opens the tab, and calls PhoneSetup.settle after each action so pending
 * work ends before asserting. A lock counts as present once the security-question flag and a PIN
 * are written into PhotoDataPrefs.
 */
package app.photogallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.MainActivity;
import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.R;
import com.example.securityquestion.SecurityQuestion;
import com.example.utils.AppConfig;
import com.example.utils.PhotoDataPrefs;
import com.example.utils.PhotoListPrefs;
import com.example.utils.SettingsPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.telterix.AlbumAdapter;
import devicestub.PhoneSetup;
import model.HiddenItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final File root = Environment.getExternalStorageDirectory();

    /** Starts the app on the seeded phone and opens the main screen's Album tab. */
    public static AlbumFragment openAlbumTab() throws Exception {
        // Comes before the launch, because the splash activities move on only when their receiver
        // gets a connectivity broadcast.
        PhoneSetup.connect();
        MainActivity main = PhoneSetup.launchUntil(MainActivity.class);
        PhoneSetup.settle();
        main.tabsFragment.tabLayout.getTabAt(1).view.performClick();
        // The pager slides to the tab as frames are drawn; Robolectric draws none, so the slide's
        // steps run here.
        for (int i = 0; i < 40; i++) {
            // Forty rounds of 20 ms give the slide 800 ms of simulated time, and each round first
            // steps the pager's scroller.
            main.tabsFragment.viewPager.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        PhoneSetup.settle();
        // Position 1 matches the tab just opened; the cast assumes that page holds the Album
        // fragment.
        return (AlbumFragment) main.tabsFragment.viewPager.getAdapter().instantiateItem(main.tabsFragment.viewPager, 1);
    }

    /** The grid row showing the album of that name. */
    public static View albumRow(AlbumFragment albums, String name) {
        // Only rows attached to the RecyclerView are searched, so an album scrolled out of view is
        // not found.
        RecyclerView grid = albums.getView().findViewById(R.id.listAlbum);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.tvAlbum);
            if (title != null && name.contentEquals(title.getText())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no album row " + name);
    }

    private static void longPressOption(AlbumFragment albums, String name, String option) {
        // The long press opens the options dialog, which is picked up as the most recent dialog.
        albumRow(albums, name).performLongClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // The index follows the item order Hide, Delete Album, Cancel: "Delete Album" gives 1, and
        // an unknown name gives -1.
        int index = Arrays.asList("Hide", "Delete Album", "Cancel").indexOf(option);
        options.getListView().performItemClick(null, index, index);
    }

    /**
     * Fixes a 360 by 800 dp screen so the same rows are laid out and attached on every run.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void albumTabShowsFoldersWithCountsVideoFoldersCameraFirstAndBrightenedCover() throws Exception {
        PhoneSetup.seed();
        // A video-only folder, newer than every photo folder.
        ContentValues values = new ContentValues();
        // datetaken is in milliseconds and date_modified in seconds plus 3600, an hour ahead,
        // which makes the clip the newest item on the device.
        values.put("datetaken", System.currentTimeMillis());
        values.put("date_modified", System.currentTimeMillis() / 1000 + 3600);
        values.put("duration", 3000L);
        PhoneSetup.addMedia("Movies/Trips/clip.mp4", values);
        // Video inclusion already defaults to 1, but camera-first and brightness read 0 when
        // unset, so both are switched on here.
        SettingsPrefs.putInt(app, "param_valid_video_included", 1);
        SettingsPrefs.putInt(app, "param_valid_camera_first", 1);
        SettingsPrefs.putInt(app, "param_valid_brightness", 1);

        AlbumFragment albums = openAlbumTab();

        // Camera is pinned first, then Trips, which is newer than Holiday; the video-only folder
        // still reads "1 Image".
        assertEquals(Arrays.asList("Camera", "3 Images", "Trips", "1 Image", "Holiday", "2 Images"),
                PhoneSetup.visibleTexts(albums.getView()));
        // Camera's cover is its newest photo, pure red; the brightness filter lifts green and blue.
        ImageView cover = albumRow(albums, "Camera").findViewById(R.id.ivAlbum);
        // NATIVE graphics mode draws real pixels, so pixel (1, 1) of the cover bitmap holds the
        // filtered colour.
        int pixel = ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(1, 1);
        // Pure red has green and blue at 0; values above 15 show the filter raised them while red
        // stayed above 200.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) > 15 && Color.blue(pixel) > 15);
    }

    @Test
    public void hideWithLockMovesFolderMediaToHiddenFolderAndList() throws Exception {
        PhoneSetup.seed();
        // With the flag and a PIN stored, Hide goes straight to hiding without offering lock
        // setup.
        PhotoDataPrefs.putBoolean(app, AppConfig.securityQuestionSetKey, true);
        PhotoDataPrefs.putString(app, "passwordpin", "1234");
        AlbumFragment albums = openAlbumTab();

        longPressOption(albums, "Camera", "Hide");
        PhoneSetup.settle();

        File hidden = new File(AlbumAdapter.HIDE_DIR);
        for (String media : new String[]{"IMG_0001.jpg", "IMG_0002.jpg", "IMG_0003.jpg", "VID_0001.mp4"}) {
            // Each Camera file, video included, must now be in the hidden folder and gone from
            // DCIM/Camera.
            assertTrue(media, new File(hidden, media).exists());
            assertFalse(media, new File(root, "DCIM/Camera/" + media).exists());
        }
        String hiddenList = PhotoListPrefs.getHidePhoto(app);
        assertTrue(hiddenList.contains("IMG_0003.jpg"));
        // The video keeps its duration, which unhiding parses.
        assertTrue(hiddenList, hiddenList.contains("VID_0001.mp4") && hiddenList.contains("\"5000\""));
        // The stored lists are checked as raw text: no entry may still name the Camera folder.
        assertFalse(PhotoListPrefs.getImageList(app).contains("DCIM/Camera"));
        assertFalse(PhotoListPrefs.getVideoList(app).contains("DCIM/Camera"));
        assertEquals(Arrays.asList("Holiday", "2 Images"), PhoneSetup.visibleTexts(albums.getView()));
    }

    @Test
    public void hideWithoutLockOffersSecuritySetupThenHidesOnceLockIsSet() throws Exception {
        PhoneSetup.seed();
        AlbumFragment albums = openAlbumTab();

        // No lock is stored, so Hide shows the setup offer instead of hiding.
        longPressOption(albums, "Holiday", "Hide");
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Set your security lock for hide photos !",
                ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        // Accepting starts SecurityQuestion; idling runs the click's posted work before the
        // started activity is read.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SecurityQuestion.class.getName(),
                shadowOf(albums.getActivity()).getNextStartedActivity().getComponent().getClassName());
        // What the security setup stores once done.
        PhotoDataPrefs.putBoolean(app, AppConfig.securityQuestionSetKey, true);
        PhotoDataPrefs.putString(app, "passwordpin", "1234");
        // No user action follows: the pending hide completes once the lock values exist.
        PhoneSetup.settle();

        // beach.jpg is one of Holiday's two photos.
        assertTrue(new File(AlbumAdapter.HIDE_DIR, "beach.jpg").exists());
        assertEquals(Arrays.asList("Camera", "3 Images"), PhoneSetup.visibleTexts(albums.getView()));
    }

    @Test
    public void deleteAlbumRemovesFolderRowsAndFiles() throws Exception {
        PhoneSetup.seed();
        AlbumFragment albums = openAlbumTab();

        // Delete asks for confirmation; the next line presses its positive button.
        longPressOption(albums, "Camera", "Delete Album");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PhoneSetup.settle();

        for (String media : new String[]{"IMG_0001.jpg", "IMG_0002.jpg", "IMG_0003.jpg"}) {
            File file = new File(root, "DCIM/Camera/" + media);
            assertFalse(file.exists());
            // rows counts media store entries for the file; 0 means the index entry was removed
            // too, not just the file.
            assertEquals(0, PhoneSetup.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file));
        }
        // The seeded video belongs to Camera, so deleting the album removes both the file and its
        // row.
        File video = new File(root, PhoneSetup.VIDEO);
        assertFalse(video.exists());
        assertEquals(0, PhoneSetup.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video));
        assertFalse(PhotoListPrefs.getImageList(app).contains("DCIM/Camera"));
        assertEquals(Arrays.asList("Holiday", "2 Images"), PhoneSetup.visibleTexts(albums.getView()));
        assertEquals("Album deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hideWhoseMoveAndCopyBothFailKeepsTheMedia() throws Exception {
        PhoneSetup.seed();
        PhotoDataPrefs.putBoolean(app, AppConfig.securityQuestionSetKey, true);
        PhotoDataPrefs.putString(app, "passwordpin", "1234");
        // A file where the hidden folder goes: moving and copying into it fail, as on a full disk.
        File hidden = new File(AlbumAdapter.HIDE_DIR);
        // Clears whatever was at that path; if a non-empty folder remained, createNewFile would
        // return false and the assert below would fail.
        hidden.delete();
        hidden.getParentFile().mkdirs();
        assertTrue(hidden.createNewFile());
        // The finally removes the blocking file even if opening the tab or hiding throws.
        try {
            longPressOption(openAlbumTab(), "Camera", "Hide");
            PhoneSetup.settle();
        } finally {
            hidden.delete();
        }
        for (String media : new String[]{"IMG_0001.jpg", "IMG_0002.jpg", "IMG_0003.jpg", "VID_0001.mp4"}) {
            assertTrue(media, new File(root, "DCIM/Camera/" + media).exists());
        }
        assertEquals(1, PhoneSetup.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(root, PhoneSetup.VIDEO)));
        // Neither list changed: IMG_0001 is still listed as an image, and nothing from DCIM/Camera
        // entered the hidden list.
        assertTrue(PhotoListPrefs.getImageList(app).contains("DCIM/Camera/IMG_0001.jpg"));
        assertFalse(PhotoListPrefs.getHidePhoto(app).contains("DCIM/Camera"));
    }

    @Test
    public void hidingTwoAlbumsWithSameNamedPhotosKeepsEachHiddenFile() throws Exception {
        PhoneSetup.seed();
        ContentValues values = new ContentValues();
        // A second IMG_0001.jpg, in Holiday and dated an hour back, so both albums hold a file of
        // that name.
        values.put("datetaken", System.currentTimeMillis() - 3600000);
        PhoneSetup.addMedia("Pictures/Holiday/IMG_0001.jpg", values);
        PhotoDataPrefs.putBoolean(app, AppConfig.securityQuestionSetKey, true);
        PhotoDataPrefs.putString(app, "passwordpin", "1234");
        AlbumFragment albums = openAlbumTab();

        longPressOption(albums, "Camera", "Hide");
        PhoneSetup.settle();
        longPressOption(albums, "Holiday", "Hide");
        PhoneSetup.settle();

        // Reads the stored hidden list back as HiddenItem objects.
        List<HiddenItem> hidden = new Gson().fromJson(PhotoListPrefs.getHidePhoto(app), new TypeToken<List<HiddenItem>>() {
        }.getType());
        HashSet<String> names = new HashSet<>();
        for (HiddenItem item : hidden) {
            assertTrue(item.getName(), new File(AlbumAdapter.HIDE_DIR, item.getName()).exists());
            names.add(item.getName());
        }
        // Camera's three photos and video, plus Holiday's two photos and the new IMG_0001.jpg,
        // make 7; a name shared by two hidden files would leave fewer in the set.
        assertEquals(7, names.size());
    }

    @Test
    public void backingOutOfTheLockSetupLeavesLaterAlbumJobsRunning() throws Exception {
        PhoneSetup.seed();
        AlbumFragment albums = openAlbumTab();
        // No lock is stored, so this Hide shows the offer, which is accepted next and left
        // waiting.
        longPressOption(albums, "Camera", "Hide");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The user backs out of the lock setup without a PIN, then deletes another album.
        longPressOption(albums, "Holiday", "Delete Album");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PhoneSetup.settle();
        // The Holiday delete ran even though the Camera hide was still waiting for a lock.
        assertFalse(new File(root, "Pictures/Holiday/beach.jpg").exists());
        assertEquals("Album deleted", ShadowToast.getTextOfLatestToast());

        // A lock set later still ends the wait with the hide.
        PhotoDataPrefs.putBoolean(app, AppConfig.securityQuestionSetKey, true);
        PhotoDataPrefs.putString(app, "passwordpin", "1234");
        PhoneSetup.settle();
        // IMG_0001.jpg belongs to Camera, so finding it hidden shows the held-back hide completed.
        assertTrue(new File(AlbumAdapter.HIDE_DIR, "IMG_0001.jpg").exists());
    }
}
