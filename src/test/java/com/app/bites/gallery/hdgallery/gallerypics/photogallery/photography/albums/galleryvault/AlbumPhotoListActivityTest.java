/*
 * Opens AlbumPhotoListActivity the way a user does, by tapping an album in MainActivity's Album
 * tab, and checks each job of its selection menu. The jobs are share, move or copy to another
 * album, including one added in the picker, delete and hide. openAlbum seeds the phone, records
 * the intent the album row starts, builds the activity from it and settles. Each test then selects
 * cells, picks menu items and dialog entries, and calls PhoneSetup.settle before checking files,
 * media rows, the stored image, video and hidden lists, the grid and the "name(count)" title.
 * Several tests change files behind the activity to check failure and name clashes.
 */
package com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.utils.AppConfig;
import com.example.utils.PhotoDataPrefs;
import com.example.utils.PhotoListPrefs;

import app.photogallery.AlbumFragment;
import app.photogallery.AlbumFragmentTest;
import devicestub.PhoneSetup;
import model.Album;
import model.PhotoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AlbumPhotoListActivityTest {
    /**
     * The application context, used to read and write the stored lists and lock values outside any
     * activity.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final File root = Environment.getExternalStorageDirectory();
    private MainActivity main;
    /**
     * Kept so the first test can read the Album tab's grid and hand the album screen's result back
     * to main.
     */
    private AlbumFragment albums;
    /**
     * The same intent must be passed to receiveResult, so that main matches the result to the
     * album it opened.
     */
    private Intent albumIntent;

    /** Seeds the phone, opens the Album tab and taps the named album. */
    private AlbumPhotoListActivity openAlbum(String name) throws Exception {
        // Seeds the phone itself, so tests that open an album through it start from the seeded
        // data.
        PhoneSetup.seed();
        albums = AlbumFragmentTest.openAlbumTab();
        main = (MainActivity) albums.getActivity();
        AlbumFragmentTest.albumRow(albums, name).performClick();
        albumIntent = shadowOf(main).getNextStartedActivity();
        AlbumPhotoListActivity screen = Robolectric.buildActivity(AlbumPhotoListActivity.class, albumIntent).setup().get();
        PhoneSetup.settle();
        return screen;
    }

    private static RecyclerView grid(AlbumPhotoListActivity screen) {
        return screen.findViewById(R.id.gridAlbum);
    }

    private static View cell(AlbumPhotoListActivity screen, int position) {
        // lay_rel is the view that takes the cell's clicks. Positions match displayedPhotos
        // indices, as this grid has no extra leading cell.
        return grid(screen).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lay_rel);
    }

    private static String title(AlbumPhotoListActivity screen) {
        return screen.getSupportActionBar().getTitle().toString();
    }

    /** Long-presses the first cell to select it, and returns its file. */
    private static File selectFirst(AlbumPhotoListActivity screen) {
        cell(screen, 0).performLongClick();
        // The path is captured now, because the item leaves displayedPhotos once it is moved,
        // deleted or hidden.
        return new File(screen.displayedPhotos.get(0).getPath());
    }

    /** Picks the named album in the move/copy picker, then Move (0) or Copy (1). */
    private static void pickAlbum(Dialog picker, String name, int action) {
        // Clicking an album row opens a second list dialog whose rows are Move (0) and Copy (1).
        // That dialog is the latest one when the action is clicked.
        ListView list = picker.findViewById(R.id.listAlbum);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Album) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, i);
            }
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, action, action);
    }

    @Test
    public void openedAlbumShowsItsItemsOpensViewerAndBackReloadsAlbumTab() throws Exception {
        AlbumPhotoListActivity screen = openAlbum("Camera");
        // Its three photos and the video.
        assertEquals("Camera(4)", title(screen));
        assertEquals(4, grid(screen).getAdapter().getItemCount());

        cell(screen, 1).performClick();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageSlidingActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer is told which item was tapped by its index in the grid.
        assertEquals(1, viewer.getIntExtra("position", -1));
        // The viewer hands its list back; each item keeps its own date (seeded a minute apart).
        shadowOf(screen).receiveResult(viewer, Activity.RESULT_OK, new Intent().putExtra("data", new ArrayList<>(screen.displayedPhotos)));
        PhoneSetup.settle();
        Set<String> dates = new HashSet<>();
        for (PhotoItem item : screen.displayedPhotos) {
            dates.add(item.getDateTaken());
        }
        // The video was taken with the newest photo.
        assertEquals(3, dates.size());

        RecyclerView albumGrid = albums.getView().findViewById(R.id.listAlbum);
        RecyclerView.Adapter<?> before = albumGrid.getAdapter();
        // Going back finishes the album screen with RESULT_OK. Main receiving that result must
        // give the album grid a new adapter, which is the reload.
        screen.onBackPressed();
        ShadowActivity back = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, back.getResultCode());
        shadowOf(main).receiveResult(albumIntent, back.getResultCode(), back.getResultIntent());
        PhoneSetup.settle();
        // assertNotSame checks identity, so a reused adapter fails even if it holds the same
        // albums.
        assertNotSame(before, albumGrid.getAdapter());
    }

    @Test
    public void selectAllThenShareSendsEveryItem() throws Exception {
        AlbumPhotoListActivity screen = openAlbum("Camera");

        shadowOf(screen).clickMenuItem(R.id.menu_selectall);
        shadowOf(screen).clickMenuItem(R.id.menu_share);

        Intent share = shadowOf(screen).getNextStartedActivity();
        // Several files go out in one ACTION_SEND_MULTIPLE intent, not one intent per file.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(4, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    /** Opens the move/copy picker, adds an album of that name in it, and moves the selection there. */
    private static void moveToAddedAlbum(AlbumPhotoListActivity screen, String name) throws InterruptedException {
        shadowOf(screen).clickMenuItem(R.id.menu_album);
        Dialog picker = ShadowDialog.getLatestDialog();
        // tvAddAlbum opens the name dialog over the picker. tvSave adds the album to the picker's
        // list, where pickAlbum then finds it.
        picker.findViewById(R.id.tvAddAlbum).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.etAlbumName)).setText(name);
        add.findViewById(R.id.tvSave).performClick();
        pickAlbum(picker, name, 0);
        PhoneSetup.settle();
    }

    @Test
    public void moveToAlbumAddedInThePickerMovesFileAndLeavesGrid() throws Exception {
        AlbumPhotoListActivity screen = openAlbum("Camera");
        File moved = selectFirst(screen);

        moveToAddedAlbum(screen, "Trip");

        // An album added in the picker is created under PhotoGallery/Pictures in external storage.
        File target = new File(root, "PhotoGallery/Pictures/Trip/" + moved.getName());
        assertTrue(target.exists());
        assertFalse(moved.exists());
        // The media row follows the file: one row at the new path and none at the old.
        assertEquals(1, PhoneSetup.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, target));
        assertEquals(0, PhoneSetup.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, moved));
        assertTrue(PhotoListPrefs.getImageList(app).contains(target.getPath()));
        assertFalse(PhotoListPrefs.getImageList(app).contains(moved.getPath()));
        // The moved item leaves this album's grid and the title's count drops from 4 to 3.
        assertEquals(3, grid(screen).getAdapter().getItemCount());
        assertEquals("Camera(3)", title(screen));
        assertEquals("Photos/videos moved to Trip", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyToAnotherAlbumKeepsOriginal() throws Exception {
        AlbumPhotoListActivity screen = openAlbum("Camera");
        File copied = selectFirst(screen);

        shadowOf(screen).clickMenuItem(R.id.menu_album);
        pickAlbum(ShadowDialog.getLatestDialog(), "Holiday", 1);
        PhoneSetup.settle();

        File copy = new File(root, "Pictures/Holiday/" + copied.getName());
        assertTrue(copy.exists() && copied.exists());
        assertEquals(1, PhoneSetup.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, copy));
        assertTrue(PhotoListPrefs.getImageList(app).contains(copy.getPath()));
        // A copy leaves the source album's grid at 4 items.
        assertEquals(4, grid(screen).getAdapter().getItemCount());
        assertEquals("Photos/videos Copied to Holiday", ShadowToast.getTextOfLatestToast());
    }

    /** Long-presses the video's cell to select it. */
    private static void selectVideo(AlbumPhotoListActivity screen) {
        // Long-presses every cell whose path ends in .mp4; Camera holds one video.
        for (int i = 0; i < screen.displayedPhotos.size(); i++) {
            if (screen.displayedPhotos.get(i).getPath().endsWith(".mp4")) {
                cell(screen, i).performLongClick();
            }
        }
    }

    @Test
    public void videoCopiedThenMovedKeepsItsDuration() throws Exception {
        AlbumPhotoListActivity screen = openAlbum("Camera");
        selectVideo(screen);
        shadowOf(screen).clickMenuItem(R.id.menu_album);
        pickAlbum(ShadowDialog.getLatestDialog(), "Holiday", 1);
        PhoneSetup.settle();
        // Both values PhoneSetup.durations reports for the copy must be the seeded 5000.
        assertEquals(Arrays.asList(5000L, 5000L), PhoneSetup.durations(new File(root, "Pictures/Holiday/VID_0001.mp4")));

        // The copy kept the Camera video in this grid, so it can be selected again and moved.
        selectVideo(screen);
        moveToAddedAlbum(screen, "Trip");
        assertEquals(Arrays.asList(5000L, 5000L), PhoneSetup.durations(new File(root, "PhotoGallery/Pictures/Trip/VID_0001.mp4")));
    }

    @Test
    public void deleteSelectedRemovesFileRowAndCell() throws Exception {
        AlbumPhotoListActivity screen = openAlbum("Camera");
        File deleted = selectFirst(screen);

        shadowOf(screen).clickMenuItem(R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the dialog's click posted before the background work
        // settles.
        shadowOf(Looper.getMainLooper()).idle();
        PhoneSetup.settle();

        assertFalse(deleted.exists());
        assertEquals(0, PhoneSetup.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, deleted));
        assertFalse(PhotoListPrefs.getImageList(app).contains(deleted.getPath()));
        assertEquals(3, grid(screen).getAdapter().getItemCount());
        assertEquals("Camera(3)", title(screen));
        assertEquals("Photos/videos deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hideSelectedWithLockMovesFileToHiddenList() throws Exception {
        PhotoDataPrefs.putBoolean(app, AppConfig.securityQuestionSetKey, true);
        PhotoDataPrefs.putString(app, "passwordpin", "1234");
        AlbumPhotoListActivity screen = openAlbum("Camera");
        File hidden = selectFirst(screen);

        shadowOf(screen).clickMenuItem(R.id.menu_hide);
        PhoneSetup.settle();

        assertTrue(new File(AlbumPhotoListActivity.HIDDEN_PHOTO_DIR, hidden.getName()).exists());
        assertFalse(hidden.exists());
        // The hidden list records the file's name.
        assertTrue(PhotoListPrefs.getHidePhoto(app).contains(hidden.getName()));
        assertFalse(PhotoListPrefs.getImageList(app).contains(hidden.getPath()));
        assertEquals(3, grid(screen).getAdapter().getItemCount());
        assertEquals("Camera(3)", title(screen));
    }

    @Test
    public void itemsShowNewestTakenFirstAcrossDays() throws Exception {
        PhoneSetup.seed();
        Calendar day = Calendar.getInstance();
        // Two photos added on consecutive days, one day apart starting from a fixed noon.
        day.set(2020, Calendar.MARCH, 9, 12, 0);
        for (String name : new String[]{"IMG_0309.jpg", "IMG_0310.jpg"}) {
            ContentValues values = new ContentValues();
            values.put("datetaken", day.getTimeInMillis());
            PhoneSetup.addMedia("DCIM/Camera/" + name, values);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        albums = AlbumFragmentTest.openAlbumTab();
        AlbumFragmentTest.albumRow(albums, "Camera").performClick();
        AlbumPhotoListActivity screen = Robolectric.buildActivity(AlbumPhotoListActivity.class,
                shadowOf(albums.getActivity()).getNextStartedActivity()).setup().get();
        PhoneSetup.settle();

        // Four seeded items plus the two added.
        assertEquals(6, screen.displayedPhotos.size());
        assertTrue(screen.displayedPhotos.get(4).getPath().endsWith("IMG_0310.jpg"));
        // Positions 4 and 5 hold the later day first, so sorting by the time taken holds across
        // day boundaries.
        assertTrue(screen.displayedPhotos.get(5).getPath().endsWith("IMG_0309.jpg"));
    }

    @Test
    public void waitingForALockLetsADeleteRunMeanwhile() throws Exception {
        AlbumPhotoListActivity screen = openAlbum("Camera");
        File deleted = selectFirst(screen);
        // No lock is stored here, so hide asks first. Its positive button leads to setting a lock,
        // and the hide waits for one.
        shadowOf(screen).clickMenuItem(R.id.menu_hide);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        try {
            // The delete must run and finish while the hide is still waiting.
            shadowOf(screen).clickMenuItem(R.id.menu_delete);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            PhoneSetup.settle();
            assertFalse(deleted.exists());
        } finally {
            // The user sets the PIN on the lock screen, which ends the wait.
            PhotoDataPrefs.putBoolean(app, AppConfig.securityQuestionSetKey, true);
            PhotoDataPrefs.putString(app, "passwordpin", "1234");
            PhoneSetup.settle();
        }
    }

    @Test
    public void moveToAnAddedAlbumThatMeanwhileGotAFileGoesIntoIt() throws Exception {
        AlbumPhotoListActivity screen = openAlbum("Camera");
        File moved = selectFirst(screen);
        shadowOf(screen).clickMenuItem(R.id.menu_album);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Two albums are added, so the picker's list holds more than one new row when Trip is
        // picked.
        for (String name : new String[]{"Trip", "Rome"}) {
            picker.findViewById(R.id.tvAddAlbum).performClick();
            Dialog add = ShadowDialog.getLatestDialog();
            ((EditText) add.findViewById(R.id.etAlbumName)).setText(name);
            add.findViewById(R.id.tvSave).performClick();
        }
        // Another app saves a file into Trip before the user picks it.
        File trip = new File(root, "PhotoGallery/Pictures/Trip");
        // The file lands in the folder after it was listed in the picker. The move must still go
        // into that folder.
        assertTrue(new File(trip, "notes.txt").createNewFile());

        pickAlbum(picker, "Trip", 0);
        PhoneSetup.settle();

        assertTrue(new File(trip, moved.getName()).exists());
    }

    @Test
    public void videoCopiedWithNoStoredVideoListLeavesItUnstored() throws Exception {
        AlbumPhotoListActivity screen = openAlbum("Camera");
        // An empty stored video list stays empty after the copy. The copy is written to disk but
        // no entry is added.
        PhotoListPrefs.setVideoList(app, "");
        selectVideo(screen);
        shadowOf(screen).clickMenuItem(R.id.menu_album);
        pickAlbum(ShadowDialog.getLatestDialog(), "Holiday", 1);
        PhoneSetup.settle();

        assertTrue(new File(root, "Pictures/Holiday/VID_0001.mp4").exists());
        assertEquals("", PhotoListPrefs.getVideoList(app));
    }

    @Test
    public void deletingAPhotoMissingFromTheStoredListTakesItOffTheGrid() throws Exception {
        AlbumPhotoListActivity screen = openAlbum("Camera");
        // The deleted photo is missing from the stored list, yet it must still leave the grid and
        // the title's count.
        PhotoListPrefs.setImageList(app, "");
        File deleted = selectFirst(screen);

        shadowOf(screen).clickMenuItem(R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PhoneSetup.settle();

        assertFalse(deleted.exists());
        assertEquals(3, grid(screen).getAdapter().getItemCount());
        assertEquals("Camera(3)", title(screen));
    }

    @Test
    public void hidingAPhotoNamedLikeOneHiddenBeforeKeepsBoth() throws Exception {
        PhotoDataPrefs.putBoolean(app, AppConfig.securityQuestionSetKey, true);
        PhotoDataPrefs.putString(app, "passwordpin", "1234");
        AlbumPhotoListActivity screen = openAlbum("Camera");
        File hidden = selectFirst(screen);
        // A photo of the same name, hidden earlier from another album.
        File earlier = new File(AlbumPhotoListActivity.HIDDEN_PHOTO_DIR, hidden.getName());
        earlier.getParentFile().mkdirs();
        // Three bytes mark the earlier file, so its length shows it was not overwritten.
        Files.write(earlier.toPath(), new byte[]{1, 2, 3});

        shadowOf(screen).clickMenuItem(R.id.menu_hide);
        PhoneSetup.settle();

        assertEquals(3, earlier.length());
        File[] files = earlier.getParentFile().listFiles();
        assertEquals(2, files.length);
        // Of the two files now in the folder, the one that is not earlier is the newly hidden
        // photo under its new name.
        File now = files[0].equals(earlier) ? files[1] : files[0];
        assertFalse(hidden.exists());
        // Quotes around the name match a whole JSON string in the hidden list, not part of a
        // longer name.
        assertTrue(PhotoListPrefs.getHidePhoto(app).contains("\"" + now.getName() + "\""));
    }

    @Test
    public void copyIntoAnAlbumHoldingAFileOfThatNameKeepsBoth() throws Exception {
        AlbumPhotoListActivity screen = openAlbum("Camera");
        File copied = selectFirst(screen);
        File other = new File(root, "Pictures/Holiday/" + copied.getName());
        Files.write(other.toPath(), new byte[]{1, 2, 3});

        shadowOf(screen).clickMenuItem(R.id.menu_album);
        pickAlbum(ShadowDialog.getLatestDialog(), "Holiday", 1);
        PhoneSetup.settle();

        assertEquals(3, other.length());
        // The copy is saved as "1_" plus the name, with the source's length, while the three-byte
        // file keeps its name and content.
        assertEquals(copied.length(), new File(root, "Pictures/Holiday/1_" + copied.getName()).length());
    }

    @Test
    public void pickerRowOfAnAddedAlbumThatGotAFileShowsItsNameAndCheck() throws Exception {
        AlbumPhotoListActivity screen = openAlbum("Camera");
        selectFirst(screen);
        shadowOf(screen).clickMenuItem(R.id.menu_album);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.tvAddAlbum).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.etAlbumName)).setText("Trip");
        add.findViewById(R.id.tvSave).performClick();
        // A photo lands in the listed folder (saved there by another app); then the list binds the row.
        assertTrue(new File(root, "PhotoGallery/Pictures/Trip/a.jpg").createNewFile());
        ListView list = picker.findViewById(R.id.listAlbum);
        int trip = 0;
        while (!"Trip".equals(((Album) list.getAdapter().getItem(trip)).getName())) {
            trip++;
        }
        // A null convertView makes the adapter build and bind a fresh row for Trip.
        View row = list.getAdapter().getView(trip, null, list);
        assertEquals("Trip", ((TextView) row.findViewById(R.id.tvAlbum)).getText().toString());
        // ivDone shows on the row of an album that holds a file.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivDone).getVisibility());
    }

    @Test
    public void moveWhoseCopyFailsKeepsThePhoto() throws Exception {
        AlbumPhotoListActivity screen = openAlbum("Camera");
        File photo = selectFirst(screen);
        shadowOf(screen).clickMenuItem(R.id.menu_album);
        // Holiday is removed outside the app while the picker lists it.
        File holiday = new File(root, "Pictures/Holiday");
        // Holiday is emptied and removed after the picker listed it, so the move's copy into it
        // fails.
        for (File file : holiday.listFiles()) {
            file.delete();
        }
        holiday.delete();
        pickAlbum(ShadowDialog.getLatestDialog(), "Holiday", 0);
        PhoneSetup.settle();
        assertTrue(photo.exists());
        // A failed move keeps the photo on disk and keeps its media row.
        assertEquals(1, PhoneSetup.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo));
    }

    @Test
    public void hideWhoseCopyFailsKeepsThePhoto() throws Exception {
        PhotoDataPrefs.putBoolean(app, AppConfig.securityQuestionSetKey, true);
        PhotoDataPrefs.putString(app, "passwordpin", "1234");
        File hiddenDir = new File(AlbumPhotoListActivity.HIDDEN_PHOTO_DIR);
        AlbumPhotoListActivity screen = openAlbum("Camera");
        // The folder is fixed when the class loads, so files hidden by earlier tests may be there.
        File[] left = hiddenDir.listFiles();
        for (int i = 0; left != null && i < left.length; i++) {
            left[i].delete();
        }
        hiddenDir.delete();
        hiddenDir.getParentFile().mkdirs();
        // A plain file now holds the hidden folder's path, so the copy into it fails.
        hiddenDir.createNewFile();
        try {
            File photo = selectFirst(screen);
            shadowOf(screen).clickMenuItem(R.id.menu_hide);
            PhoneSetup.settle();
            assertTrue(photo.exists());
            // The photo stays in place and its name is not added to the hidden list.
            assertFalse(PhotoListPrefs.getHidePhoto(app).contains(photo.getName()));
        } finally {
            // Puts the folder back as a directory, since later tests use the same fixed path.
            hiddenDir.delete();
            hiddenDir.mkdirs();
        }
    }
}
