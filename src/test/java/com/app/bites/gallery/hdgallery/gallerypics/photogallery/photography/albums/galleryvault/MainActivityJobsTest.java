/*
 * Robolectric tests that drive MainActivity the way a user would, through grid cells, the toolbar
 * menu, the navigation drawer and dialogs, and then check the results in external storage, media
 * store rows, the lists kept by PhotoListPrefs, toasts, the action bar title and started intents.
 * Before each test, seed() runs PhoneSetup.seed and records the storage root. A test may then
 * change preferences or media rows, and only after that calls launch(). Every interaction helper
 * ends with PhoneSetup.settle, so assertions read state only after that call returns. The fields
 * main and root are shared by all helpers, and any helper that touches main needs launch() to have
 * run first.
 */
package com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.photogallery.PhotoGalleryFragment;
import com.example.securityquestion.SecurityQuestion;
import com.example.utils.AppConfig;
import com.example.utils.PhotoDataPrefs;
import com.example.utils.PhotoListPrefs;
import com.example.utils.SettingsPrefs;
import devicestub.PhoneSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The jobs of the main screen, the Photos tab and Videos (issue 8), run from MainActivity with the
 * media store stand-in seeded by PhoneSetup.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {
    /**
     * Content URIs for the image and video tables; rows() queries them, and several tests update
     * or insert rows in them directly before launch.
     */
    static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * Assigned only by launch(), so it stays null until a test calls launch(); helpers that read
     * it would throw before then.
     */
    MainActivity main;
    /**
     * External storage directory, read after PhoneSetup.seed; every expected file path in the
     * tests is built relative to it.
     */
    File root;

    @Before
    public void seed() throws Exception {
        // Runs before each test, so a test's own changes to preferences or rows must come after
        // this and before launch() for start-up to see them.
        PhoneSetup.seed();
        root = Environment.getExternalStorageDirectory();
    }

    void launch() throws InterruptedException {
        // setup() takes the activity through create, start and resume, so the grids and menu exist
        // once settle returns.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PhoneSetup.settle();
    }

    /**
     * Invokes a toolbar menu item by id as a tap would, which runs the activity's options
     * handling, then settles.
     */
    void menu(int id) throws InterruptedException {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        PhoneSetup.settle();
    }

    /** The cell at an adapter position of the grid in the given frame (photos: 0 is the ad). */
    View cell(int frame, int position) {
        // The search starts at the given frame because both the photo frame and the video frame
        // contain a view with id grid.
        RecyclerView grid = main.findViewById(frame).findViewById(R.id.grid);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers may only pass positions currently on screen; lay_rel is the view that carries
        // the cell's click handlers.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lay_rel);
    }

    void longPress(int frame, int position) throws InterruptedException {
        cell(frame, position).performLongClick();
        PhoneSetup.settle();
    }

    void tap(int frame, int position) throws InterruptedException {
        cell(frame, position).performClick();
        PhoneSetup.settle();
    }

    /**
     * Collects file names from every PhotoGalleryFragment's displayedPhotos, in fragment-manager
     * order; only names are kept, so two files with one name in different folders look alike here.
     */
    List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhotoGalleryFragment) {
                for (int i = 0; i < ((PhotoGalleryFragment) fragment).displayedPhotos.size(); i++) {
                    names.add(new File(((PhotoGalleryFragment) fragment).displayedPhotos.get(i).getPath()).getName());
                }
            }
        }
        return names;
    }

    List<String> rows(Uri uri) {
        List<String> paths = new ArrayList<>();
        // Only the _data column is requested and no selection is passed, so every row's path is
        // returned; try-with-resources closes the cursor even if an assertion throws later.
        try (Cursor cursor = main.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    String title() {
        // String.valueOf turns a null title into "null" instead of throwing, so a comparison fails
        // with a readable message.
        return String.valueOf(main.getSupportActionBar().getTitle());
    }

    /** A security question and PIN stored, as the lock screens leave them. */
    void setLock() {
        // Both values are stored before launch, so the hide action sees a configured lock and does
        // not send the user to the security question screen.
        PhotoDataPrefs.putBoolean(RuntimeEnvironment.getApplication(), AppConfig.securityQuestionSetKey, true);
        PhotoDataPrefs.putString(RuntimeEnvironment.getApplication(), "passwordpin", "1234");
    }

    void confirm() throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PhoneSetup.settle();
    }

    String lastProgress() {
        // Stays null when no progress dialog has been shown.
        String message = null;
        // Walks every shown dialog and keeps the last ProgressDialog it finds, because
        // non-progress dialogs may have been shown after it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                message = String.valueOf(shadowOf((ProgressDialog) dialog).getMessage());
            }
        }
        return message;
    }

    /** Opens the viewer with the intent the app started and shows its details dialog. */
    String viewerDateTaken() throws InterruptedException {
        // getNextStartedActivity removes the intent from the queue, so this helper can be used
        // only once per tap that opened the viewer.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ImageSlidingActivity viewer = Robolectric.buildActivity(ImageSlidingActivity.class, intent).setup().get();
        // The settings button opens a popup menu, and its details item opens the dialog whose
        // tvCreated field holds the formatted date taken.
        viewer.findViewById(R.id.lout_setting).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_details, 0);
        PhoneSetup.settle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvCreated)).getText().toString();
    }

    @Test
    public void photoGridShowsEveryPhotoInTheStoredSortOrder() throws Exception {
        // Sort value 1 is stored before launch so the first load uses it; the expected list on the
        // next line is the order it must produce.
        SettingsPrefs.putInt(RuntimeEnvironment.getApplication(), "param_valid_sort", 1);
        launch();
        assertEquals(Arrays.asList("IMG_0003.jpg", "IMG_0002.jpg", "IMG_0001.jpg", "hills.jpg", "beach.jpg"), shownNames());
        RecyclerView grid = main.findViewById(R.id.content_frame).findViewById(R.id.grid);
        // Six adapter items for five photos, because adapter position 0 of the photo grid is the
        // ad cell.
        assertEquals(6, grid.getAdapter().getItemCount());
    }

    @Test
    public void eachSortOrderReordersTheGridAndIsChecked() throws Exception {
        // date_modified (seconds) in an order of its own: hills newest, IMG_0003 oldest.
        String[] byModified = {"hills", "IMG_0002", "beach", "IMG_0001", "IMG_0003"};
        // Gives each title its own date_modified, one hour apart: i=0 hills gets 1700000000, and
        // i=4 IMG_0003 gets 1700000000 - 4*3600 = 1699985600.
        for (int i = 0; i < byModified.length; i++) {
            ContentValues values = new ContentValues();
            values.put("date_modified", 1700000000L - i * 3600);
            // Rows are matched by title, which is the file name without its extension.
            RuntimeEnvironment.getApplication().getContentResolver().update(IMAGES, values, "title=?", new String[]{byModified[i]});
        }
        launch();
        int[] items = {R.id.sort_asc, R.id.sort_desc, R.id.sort_newest_created, R.id.sort_oldest_created, R.id.sort_newest_added, R.id.sort_oldest_added};
        // Rows line up with items by index; the newest-created row repeats byModified, and the
        // oldest-created row is its reverse, so the created sorts follow date_modified here.
        String[][] orders = {
                {"beach", "hills", "IMG_0001", "IMG_0002", "IMG_0003"},
                {"IMG_0003", "IMG_0002", "IMG_0001", "hills", "beach"},
                {"hills", "IMG_0002", "beach", "IMG_0001", "IMG_0003"},
                {"IMG_0003", "IMG_0001", "beach", "IMG_0002", "hills"},
                {"IMG_0001", "IMG_0002", "IMG_0003", "beach", "hills"},
                {"hills", "beach", "IMG_0003", "IMG_0002", "IMG_0001"}};
        // Each pass starts from whatever order the previous item left, so every expected list must
        // hold no matter what came before.
        for (int i = 0; i < items.length; i++) {
            menu(items[i]);
            List<String> expected = new ArrayList<>();
            for (String name : orders[i]) {
                expected.add(name + ".jpg");
            }
            assertEquals(expected, shownNames());
            // The chosen sort item must also show as checked, so the menu reflects the active
            // order.
            assertTrue(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(items[i]).isChecked());
        }
    }

    @Test
    public void selectionCountsTapsAndSelectAllAndReturnsHomeAtZero() throws Exception {
        launch();
        // Position 1 is the first photo, since 0 is the ad; a long press starts selection and the
        // title becomes the selected count.
        longPress(R.id.content_frame, 1);
        assertEquals("1", title());
        assertTrue(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_delete).isVisible());
        // While selection is active, a tap toggles a cell instead of opening the viewer, so the
        // count goes from 1 to 2.
        tap(R.id.content_frame, 2);
        assertEquals("2", title());
        // Select all with five photos gives 5; choosing it again clears the selection, and the
        // title returns to the app name.
        menu(R.id.menu_selectall);
        assertEquals("5", title());
        menu(R.id.menu_selectall);
        assertEquals(main.getString(R.string.app_name), title());
        // A long press and then a tap on the same cell selects and unselects it, so the count
        // drops to zero and the screen leaves selection mode, hiding delete.
        longPress(R.id.content_frame, 3);
        tap(R.id.content_frame, 3);
        assertEquals(main.getString(R.string.app_name), title());
        assertFalse(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_delete).isVisible());
    }

    @Test
    public void deleteSelectedRemovesFilesRowsAndListEntries() throws Exception {
        launch();
        // Under the default order, position 1 is beach, which the remaining list on the last line
        // confirms by no longer holding it.
        File beach = new File(root, "Pictures/Holiday/beach.jpg");
        longPress(R.id.content_frame, 1);
        menu(R.id.menu_delete);
        confirm();
        assertFalse(beach.exists());
        assertFalse(rows(IMAGES).contains(beach.getPath()));
        // getImageList returns stored text, so contains is a substring check on the serialized
        // list, not a list lookup.
        assertFalse(PhotoListPrefs.getImageList(main).contains(beach.getPath()));
        assertEquals(4, rows(IMAGES).size());
        assertEquals("Photos deleted", ShadowToast.getTextOfLatestToast());
        // The progress text reads done/total, so one selected photo gives 1/1.
        assertEquals("1/1  Delete Photos... ", lastProgress());
        assertEquals(Arrays.asList("hills.jpg", "IMG_0001.jpg", "IMG_0002.jpg", "IMG_0003.jpg"), shownNames());
    }

    @Test
    public void moveToAlbumMovesTheFileAndTheRowsAndListsFollow() throws Exception {
        launch();
        File from = new File(root, "DCIM/Camera/IMG_0001.jpg");
        File to = new File(root, "Pictures/Holiday/IMG_0001.jpg");
        // Position 3 holds IMG_0001, the same cell the viewer test opens.
        longPress(R.id.content_frame, 3);
        menu(R.id.menu_album);
        pickAlbum(ShadowDialog.getLatestDialog(), "Holiday", 0);
        assertTrue(to.exists());
        assertFalse(from.exists());
        assertTrue(rows(IMAGES).contains(to.getPath()));
        assertFalse(rows(IMAGES).contains(from.getPath()));
        assertTrue(PhotoListPrefs.getImageList(main).contains(to.getPath()));
        assertFalse(PhotoListPrefs.getImageList(main).contains(from.getPath()));
        // The entry stored for the new path keeps type "0" after the move.
        assertEquals("0", PhoneSetup.storedEntry(PhotoListPrefs.getImageList(main), to).getType());
        assertEquals("Photos moved to Holiday", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the named album in the picker, then Move (0) or Copy (1). */
    void pickAlbum(Dialog picker, String album, int moveOrCopy) throws InterruptedException {
        // Only laid-out children are searched, so the album has to be among the visible rows;
        // every child whose visible texts include the name gets clicked with position and id both
        // i.
        ListView albums = picker.findViewById(R.id.listAlbum);
        for (int i = 0; i < albums.getChildCount(); i++) {
            if (PhoneSetup.visibleTexts(albums.getChildAt(i)).contains(album)) {
                albums.performItemClick(albums.getChildAt(i), i, i);
            }
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, moveOrCopy, moveOrCopy);
        PhoneSetup.settle();
    }

    @Test
    public void addAlbumInThePickerThenCopyIntoIt() throws Exception {
        launch();
        File from = new File(root, "DCIM/Camera/IMG_0001.jpg");
        // Albums made in the app are created under PhotoGallery/Pictures in external storage.
        File to = new File(root, "PhotoGallery/Pictures/Trips/IMG_0001.jpg");
        longPress(R.id.content_frame, 3);
        menu(R.id.menu_album);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Adds the album from inside the picker; the picker itself stays open and is used again
        // below.
        picker.findViewById(R.id.tvAddAlbum).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.etAlbumName)).setText("Trips");
        add.findViewById(R.id.tvSave).performClick();
        PhoneSetup.settle();
        // The folder has to exist right after Save, before any photo is copied into it.
        assertTrue(to.getParentFile().isDirectory());
        // The picker captured before the add is reused, so the new album must appear in the
        // already open picker.
        pickAlbum(picker, "Trips", 1);
        assertTrue(to.exists());
        assertTrue(from.exists());
        // A copy keeps the source row and adds one for the new path, and both paths appear in the
        // stored list.
        assertTrue(rows(IMAGES).containsAll(Arrays.asList(from.getPath(), to.getPath())));
        assertTrue(PhotoListPrefs.getImageList(main).contains(to.getPath()));
        assertTrue(PhotoListPrefs.getImageList(main).contains(from.getPath()));
        assertEquals("0", PhoneSetup.storedEntry(PhotoListPrefs.getImageList(main), to).getType());
        assertEquals("Photos Copied to Trips", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addAlbumCreatesTheFolderAndAnEmptyNameKeepsTheDialog() throws Exception {
        launch();
        menu(R.id.action_add_folder);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.etAlbumName);
        // Saving with an empty name sets an error on the field and keeps the dialog showing.
        dialog.findViewById(R.id.tvSave).performClick();
        assertEquals("Enter Album name", String.valueOf(name.getError()));
        assertTrue(dialog.isShowing());
        name.setText("Trips");
        // A non-empty name creates the folder under PhotoGallery/Pictures and closes the dialog.
        dialog.findViewById(R.id.tvSave).performClick();
        assertTrue(new File(root, "PhotoGallery/Pictures/Trips").isDirectory());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void hideWithALockMovesThePhotoIntoTheHiddenList() throws Exception {
        // The lock is stored before launch, so hide proceeds straight to moving files.
        setLock();
        launch();
        File beach = new File(root, "Pictures/Holiday/beach.jpg");
        // A video left selected in Videos, then back to Photos through the drawer: it stays.
        openVideos();
        longPress(R.id.video_frame, 0);
        openFromDrawer(0);
        longPress(R.id.content_frame, 1);
        menu(R.id.menu_hide);
        assertTrue(new File(root, PhoneSetup.VIDEO).exists());
        assertFalse(beach.exists());
        // Hidden photos go to AppConfig.photoDirectory under their own file name, and their
        // original path is recorded in the hidden list.
        assertTrue(new File(AppConfig.photoDirectory, "beach.jpg").exists());
        assertFalse(rows(IMAGES).contains(beach.getPath()));
        assertFalse(PhotoListPrefs.getImageList(main).contains(beach.getPath()));
        assertTrue(PhotoListPrefs.getHidePhoto(main).contains(beach.getPath()));
    }

    @Test
    public void hideWithoutALockOffersTheSecurityQuestionScreen() throws Exception {
        // No lock is stored here, so hide has to offer the security question screen instead of
        // moving anything.
        launch();
        longPress(R.id.content_frame, 1);
        menu(R.id.menu_hide);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Set your security lock for hide photos !", String.valueOf(shadowOf(dialog).getMessage()));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PhoneSetup.settle();
        // The positive button starts SecurityQuestion, and the selected photo is still at its old
        // path.
        assertEquals(SecurityQuestion.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new File(root, "Pictures/Holiday/beach.jpg").exists());
    }

    @Test
    public void shareSendsContentUrisOfTheSelectionOrAsksForOne() throws Exception {
        launch();
        // Sharing with nothing selected only shows a toast and starts no activity.
        menu(R.id.menu_share);
        assertEquals("Please select at least one photo first!..", ShadowToast.getTextOfLatestToast());
        longPress(R.id.content_frame, 1);
        tap(R.id.content_frame, 2);
        menu(R.id.menu_share);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        // The stream extra carries content URIs, not file paths, in selection order: beach from
        // position 1, then hills from position 2.
        ArrayList<Uri> uris = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("content", uris.get(0).getScheme());
        assertTrue(uris.get(0).getPath().endsWith("beach.jpg"));
        assertTrue(uris.get(1).getPath().endsWith("hills.jpg"));
    }

    @Test
    public void tappingAPhotoOpensTheViewerAtThatPhoto() throws Exception {
        launch();
        // Tapping outside selection mode opens ImageSlidingActivity, and the name shown must be
        // the tapped file, IMG_0001 at position 3.
        tap(R.id.content_frame, 3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageSlidingActivity.class.getName(), intent.getComponent().getClassName());
        ImageSlidingActivity viewer = Robolectric.buildActivity(ImageSlidingActivity.class, intent).setup().get();
        assertEquals("IMG_0001.jpg", ((TextView) viewer.findViewById(R.id.tvPhotoName)).getText().toString());
    }

    /** Taps the drawer's item: 0 Photos, 1 Videos. */
    void openFromDrawer(int position) throws InterruptedException {
        ListView drawer = main.findViewById(R.id.navdrawerlist);
        // Only the drawer's laid-out children can be clicked this way, and position and id are
        // both passed as the index.
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        PhoneSetup.settle();
    }

    void openVideos() throws InterruptedException {
        openFromDrawer(1);
    }

    @Test
    public void videosShowDurationsAndATapOpensTheViewer() throws Exception {
        launch();
        openVideos();
        // Opening Videos from the drawer makes the video frame visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.video_frame).getVisibility());
        // The duration label shows hours, minutes and seconds without zero padding, so a 5000 ms
        // video reads 0:0:5.
        assertEquals("0:0:5", ((TextView) cell(R.id.video_frame, 0).findViewById(R.id.tvDuration)).getText().toString());
        tap(R.id.video_frame, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ImageSlidingActivity viewer = Robolectric.buildActivity(ImageSlidingActivity.class, intent).setup().get();
        assertEquals("VID_0001.mp4", ((TextView) viewer.findViewById(R.id.tvPhotoName)).getText().toString());
    }

    @Test
    public void videoSelectionSharesAsVideosAndDeletes() throws Exception {
        launch();
        openVideos();
        File video = new File(root, PhoneSetup.VIDEO);
        longPress(R.id.video_frame, 0);
        assertEquals("1", title());
        menu(R.id.menu_share);
        Intent sent = shadowOf(main).getNextStartedActivity();
        // With the Videos view active, the share intent uses the video MIME type.
        assertEquals("video/*", sent.getType());
        menu(R.id.menu_delete);
        confirm();
        assertFalse(video.exists());
        assertTrue(rows(VIDEOS).isEmpty());
        assertFalse(PhotoListPrefs.getVideoList(main).contains(video.getPath()));
        assertEquals("Video deleted", ShadowToast.getTextOfLatestToast());
        // Delete in Videos uses its own progress text and toast, again as done/total, here 1/1.
        assertEquals("1/1  Delete Video... ", lastProgress());
    }

    @Test
    public void newestCreatedOrderShowsTheDateTakenInTheViewer() throws Exception {
        // dateTaken is stored in milliseconds; read as seconds it would land tens of millennia on.
        SettingsPrefs.putInt(RuntimeEnvironment.getApplication(), "param_valid_sort", 2);
        // Spaces around the year make the check match the year as a separate word of the date
        // text, not digits inside another number.
        String year = " " + Calendar.getInstance().get(Calendar.YEAR) + " ";
        launch();
        // With sort 2 stored before launch, position 1 is the newest photo by date taken, and its
        // details must show the current year.
        tap(R.id.content_frame, 1);
        assertTrue(viewerDateTaken().contains(year));
        // The same date check runs for the first video, through a fresh viewer built from the next
        // started intent.
        openVideos();
        tap(R.id.video_frame, 0);
        assertTrue(viewerDateTaken().contains(year));
    }

    @Test
    public void aVideoRowThatFailsDoesNotSkipTheNextOne() throws Exception {
        // A newer row whose resolution is a BLOB: reading it as a string throws in scanMedia.
        ContentValues values = new ContentValues();
        // No file is created for this row; datetaken one minute in the future makes it the newest
        // row, and its BLOB resolution is what a string read trips on.
        values.put("_data", new File(root, "DCIM/Camera/VID_0002.mp4").getPath());
        values.put("datetaken", System.currentTimeMillis() + 60000);
        values.put("resolution", new byte[]{1, 2});
        RuntimeEnvironment.getApplication().getContentResolver().insert(VIDEOS, values);
        launch();
        // The seeded video still reaches the stored list, so one unreadable row does not end or
        // skip the scan.
        assertTrue(PhotoListPrefs.getVideoList(main).contains(new File(root, PhoneSetup.VIDEO).getPath()));
    }

    @Test
    public void videoSelectAllThenHideWithALock() throws Exception {
        File second = new File(root, "DCIM/Camera/VID_0002.mp4");
        // The second video gets a real empty file and a row dated one minute in the past with a
        // 65000 ms duration, so the seeded video sorts ahead of it.
        second.createNewFile();
        ContentValues values = new ContentValues();
        values.put("_data", second.getPath());
        values.put("datetaken", System.currentTimeMillis() - 60000);
        values.put("duration", 65000L);
        RuntimeEnvironment.getApplication().getContentResolver().insert(VIDEOS, values);
        setLock();
        launch();
        openVideos();
        longPress(R.id.video_frame, 0);
        assertEquals("1", title());
        // Select all in Videos counts both videos, raising the title from 1 to 2.
        menu(R.id.menu_selectall);
        assertEquals("2", title());
        menu(R.id.menu_hide);
        assertFalse(second.exists());
        assertTrue(new File(AppConfig.photoDirectory, "VID_0002.mp4").exists());
        assertTrue(rows(VIDEOS).isEmpty());
        // With both videos hidden, the stored video list becomes exactly "[]" and both original
        // paths are in the hidden list.
        assertEquals("[]", PhotoListPrefs.getVideoList(main));
        assertTrue(PhotoListPrefs.getHidePhoto(main).contains(second.getPath()));
        assertTrue(PhotoListPrefs.getHidePhoto(main).contains(new File(root, PhoneSetup.VIDEO).getPath()));
    }

    @Test
    public void videoMovedThenCopiedKeepsItsDuration() throws Exception {
        launch();
        openVideos();
        File from = new File(root, PhoneSetup.VIDEO);
        File to = new File(root, "Pictures/Holiday/VID_0001.mp4");
        longPress(R.id.video_frame, 0);
        menu(R.id.menu_album);
        // Move (0) into Holiday: afterwards only the new path has a row, and the stored list
        // follows it.
        pickAlbum(ShadowDialog.getLatestDialog(), "Holiday", 0);
        assertTrue(to.exists());
        assertFalse(from.exists());
        assertEquals(Arrays.asList(to.getPath()), rows(VIDEOS));
        assertTrue(PhotoListPrefs.getVideoList(main).contains(to.getPath()));
        assertFalse(PhotoListPrefs.getVideoList(main).contains(from.getPath()));
        assertEquals("Videos moved to Holiday", ShadowToast.getTextOfLatestToast());
        // PhoneSetup.durations reports two values for the moved file, and both must still be the
        // original 5000 ms.
        assertEquals(Arrays.asList(5000L, 5000L), PhoneSetup.durations(to));

        // The moved video is then copied back to Camera, and that copy must also keep 5000 ms.
        longPress(R.id.video_frame, 0);
        menu(R.id.menu_album);
        pickAlbum(ShadowDialog.getLatestDialog(), "Camera", 1);
        assertEquals(Arrays.asList(5000L, 5000L), PhoneSetup.durations(from));
    }

    @Test
    public void albumPickerOpensWhenASavedStoragePathIsAPlainFile() throws Exception {
        File notAFolder = new File(root, "PhotoGallery/Pictures");
        // A plain file is put where the app keeps albums, and its path is saved as the stored path
        // list in JSON array form before launch.
        notAFolder.getParentFile().mkdirs();
        notAFolder.createNewFile();
        PhotoListPrefs.setPathList(RuntimeEnvironment.getApplication(), "[\"" + notAFolder.getPath() + "\"]");
        launch();
        longPress(R.id.content_frame, 3);
        menu(R.id.menu_album);
        // The picker still has to open and list the other albums, such as Holiday.
        assertTrue(PhoneSetup.visibleTexts(ShadowDialog.getLatestDialog().findViewById(R.id.listAlbum)).contains("Holiday"));
    }

    @Test
    public void aFailedMoveKeepsThePhotoAndAnAlbumThatGotFilesStillTakesTheCopy() throws Exception {
        launch();
        // Holiday is deleted outside the app, so the move can neither rename nor copy there.
        File holiday = new File(root, "Pictures/Holiday");
        // listFiles works here because Holiday exists after seeding; the folder is emptied first,
        // since File.delete only removes an empty directory.
        for (File file : holiday.listFiles()) {
            file.delete();
        }
        holiday.delete();
        File from = new File(root, "DCIM/Camera/IMG_0002.jpg");
        // Position 4 is IMG_0002; a move to a missing folder must leave its file, row and list
        // entry in place.
        longPress(R.id.content_frame, 4);
        menu(R.id.menu_album);
        pickAlbum(ShadowDialog.getLatestDialog(), "Holiday", 0);
        assertTrue(from.exists());
        assertTrue(rows(IMAGES).contains(from.getPath()));
        assertTrue(PhotoListPrefs.getImageList(main).contains(from.getPath()));
        // Trips is listed while empty and holds a file by the time it is picked.
        menu(R.id.action_add_folder);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.etAlbumName)).setText("Trips");
        add.findViewById(R.id.tvSave).performClick();
        longPress(R.id.content_frame, 3);
        menu(R.id.menu_album);
        File trips = new File(root, "PhotoGallery/Pictures/Trips");
        new File(trips, "saved.jpg").createNewFile();
        pickAlbum(ShadowDialog.getLatestDialog(), "Trips", 1);
        // The copy still goes to Trips even though the folder gained a file after it was listed.
        assertTrue(new File(trips, "IMG_0001.jpg").exists());
    }

    @Test
    public void hidingTwoPhotosWithOneNameKeepsBothForUnhide() throws Exception {
        ContentValues values = new ContentValues();
        // A second beach.jpg in Trips, dated ten minutes back, so positions 1 and 2 under the
        // default order select both beaches.
        values.put("datetaken", System.currentTimeMillis() - 600000);
        PhoneSetup.addMedia("Pictures/Trips/beach.jpg", values);
        setLock();
        launch();
        longPress(R.id.content_frame, 1);
        tap(R.id.content_frame, 2);
        menu(R.id.menu_hide);
        // Two files in the hidden folder show that neither overwrote the other.
        String[] hidden = new File(AppConfig.photoDirectory).list();
        assertEquals(2, hidden.length);
        for (String name : hidden) {
            // Each file name in the hidden folder must appear as a name field in the hidden list's
            // JSON, so unhide can find both.
            assertTrue(PhotoListPrefs.getHidePhoto(main).contains("\"name\":\"" + name + "\""));
        }
    }

    @Test
    public void copyIntoAnAlbumWithAPhotoOfTheSameNameKeepsBoth() throws Exception {
        ContentValues values = new ContentValues();
        values.put("datetaken", System.currentTimeMillis() - 600000);
        // Holiday already holds an IMG_0001.jpg before the copy from Camera.
        PhoneSetup.addMedia("Pictures/Holiday/IMG_0001.jpg", values);
        launch();
        longPress(R.id.content_frame, 3);
        menu(R.id.menu_album);
        pickAlbum(ShadowDialog.getLatestDialog(), "Holiday", 1);
        // The existing file is checked by its length, and the copy is stored under the 1_ prefix
        // instead of overwriting it.
        assertEquals(1024, new File(root, "Pictures/Holiday/IMG_0001.jpg").length());
        assertTrue(new File(root, "Pictures/Holiday/1_IMG_0001.jpg").exists());
    }

    @Test
    public void videoMoveWhoseCopyFailsKeepsTheVideo() throws Exception {
        launch();
        openVideos();
        File from = new File(root, PhoneSetup.VIDEO);
        longPress(R.id.video_frame, 0);
        menu(R.id.menu_album);
        // The album's folder goes (its card is taken out) while the picker lists it.
        File holiday = new File(root, "Pictures/Holiday");
        for (File file : holiday.listFiles()) {
            file.delete();
        }
        holiday.delete();
        pickAlbum(ShadowDialog.getLatestDialog(), "Holiday", 0);
        assertTrue(from.exists());
        // The failed move leaves the original file, its single row and its stored list entry
        // unchanged.
        assertEquals(Arrays.asList(from.getPath()), rows(VIDEOS));
        assertTrue(PhotoListPrefs.getVideoList(main).contains(from.getPath()));
    }

    @Test
    public void videoMovedIntoAnAlbumHoldingItsNameKeepsBothFiles() throws Exception {
        File other = new File(root, "Pictures/Holiday/VID_0001.mp4");
        // A 3-byte file with the video's name is already in Holiday before launch.
        Files.write(other.toPath(), new byte[]{1, 2, 3});
        launch();
        openVideos();
        longPress(R.id.video_frame, 0);
        menu(R.id.menu_album);
        pickAlbum(ShadowDialog.getLatestDialog(), "Holiday", 0);
        // After the move the existing file still has its 3 bytes, the moved video is stored as
        // 1_VID_0001.mp4, and the source is gone.
        assertEquals(3, other.length());
        assertTrue(new File(root, "Pictures/Holiday/1_VID_0001.mp4").exists());
        assertFalse(new File(root, PhoneSetup.VIDEO).exists());
    }

    /** A file where the hidden folder goes: rename and copy into it fail, as on a full volume. */
    @Test
    public void videoHideWhoseCopyFailsKeepsTheVideo() throws Exception {
        File hidden = new File(AppConfig.photoDirectory);
        // The hidden folder is replaced by a plain file of the same path, so nothing can be placed
        // inside it.
        hidden.delete();
        hidden.createNewFile();
        // finally puts the directory back, because AppConfig.photoDirectory is one path shared by
        // every test in the run.
        try {
            setLock();
            launch();
            openVideos();
            File video = new File(root, PhoneSetup.VIDEO);
            longPress(R.id.video_frame, 0);
            menu(R.id.menu_hide);
            assertTrue(video.exists());
            assertEquals(Arrays.asList(video.getPath()), rows(VIDEOS));
            assertTrue(PhotoListPrefs.getVideoList(main).contains(video.getPath()));
            // The video keeps its file, row and list entry, and its path never enters the hidden
            // list.
            assertFalse(PhotoListPrefs.getHidePhoto(main).contains(video.getPath()));
        } finally {
            hidden.delete();
            hidden.mkdirs();
        }
    }

    @Test
    public void videosOfOneNameFromTwoFoldersAreBothHidden() throws Exception {
        ContentValues values = new ContentValues();
        values.put("datetaken", System.currentTimeMillis() - 60000);
        // A second VID_0001.mp4 in Movies, one minute older, so select all covers two videos with
        // one name.
        PhoneSetup.addMedia("Movies/VID_0001.mp4", values);
        setLock();
        launch();
        openVideos();
        longPress(R.id.video_frame, 0);
        menu(R.id.menu_selectall);
        menu(R.id.menu_hide);
        assertTrue(new File(AppConfig.photoDirectory, "VID_0001.mp4").exists());
        // The second hidden video gets the 1_ prefix, and the hidden list records that prefixed
        // name.
        assertTrue(new File(AppConfig.photoDirectory, "1_VID_0001.mp4").exists());
        assertTrue(PhotoListPrefs.getHidePhoto(main).contains("\"name\":\"1_VID_0001.mp4\""));
    }

    /** From now on the media store keeps no row for a new video, as when its insert fails. */
    void insertsKeepNoRow(Uri table) {
        // Registered with descendants true, so it hears about single-row URIs under the table as
        // well as the table itself.
        RuntimeEnvironment.getApplication().getContentResolver().registerContentObserver(table, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // Acts only on URIs ending in a numeric id, which are single rows, not on
                // notifications for the whole table.
                if (uri.getLastPathSegment().matches("\\d+")) {
                    ContentValues values = new ContentValues();
                    values.putNull("_data");
                    // The IS NOT NULL guard makes the update return 0 for a row already cleared or
                    // deleted, so the observer's own update and delete do not start it over again.
                    if (main.getContentResolver().update(uri, values, "_data IS NOT NULL", null) > 0) {
                        main.getContentResolver().delete(uri, null, null);
                    }
                }
            }
        });
    }

    @Test
    public void videoCopiedThenMovedWithoutANewRowKeepsTheStoredList() throws Exception {
        launch();
        openVideos();
        File from = new File(root, PhoneSetup.VIDEO);
        // Set after launch, so the seeded rows stay intact and only rows added by the copy and
        // move below are removed.
        insertsKeepNoRow(VIDEOS);
        longPress(R.id.video_frame, 0);
        menu(R.id.menu_album);
        pickAlbum(ShadowDialog.getLatestDialog(), "Holiday", 1);
        // The copy gets no row of its own, and the stored list must still hold the original path.
        assertTrue(PhotoListPrefs.getVideoList(main).contains(from.getPath()));
        longPress(R.id.video_frame, 0);
        menu(R.id.menu_album);
        // A move whose new row is dropped must also leave the original path in the stored list.
        pickAlbum(ShadowDialog.getLatestDialog(), "Holiday", 0);
        assertTrue(PhotoListPrefs.getVideoList(main).contains(from.getPath()));
        RecyclerView grid = main.findViewById(R.id.video_frame).findViewById(R.id.grid);
        // The grid still shows exactly one video after both operations.
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void videoMovedIntoAListedFolderThatHoldsAFileByNow() throws Exception {
        launch();
        menu(R.id.action_add_folder);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.etAlbumName)).setText("Trips");
        // Trips is made before opening Videos, so it is listed as an empty album in the picker.
        add.findViewById(R.id.tvSave).performClick();
        openVideos();
        longPress(R.id.video_frame, 0);
        menu(R.id.menu_album);
        File trips = new File(root, "PhotoGallery/Pictures/Trips");
        // Saved there by another app while the picker lists the folder as empty.
        new File(trips, "notes.txt").createNewFile();
        pickAlbum(ShadowDialog.getLatestDialog(), "Trips", 0);
        assertTrue(new File(trips, "VID_0001.mp4").exists());
        assertEquals("Videos moved to Trips", ShadowToast.getTextOfLatestToast());
    }

    /** Thumbnails still being made when the grid is scrolled down and back land on their own video. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void videoThumbnailsStayOnTheirCellsAfterScrolling() throws Exception {
        // Thirty videos V00 to V29, each 64 by 64 with its own frame at time 1000; the red level
        // is 8 + i*8, so V00 is 8 and V29 is 240, all distinct and within 255.
        for (int i = 0; i < 30; i++) {
            String name = String.format("Movies/V%02d.mp4", i);
            PhoneSetup.addMedia(name, new ContentValues());
            String path = new File(root, name).getPath();
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2");
            Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(8 + i * 8, 0, 0));
            ShadowMediaMetadataRetriever.addFrame(path, 1000, frame);
        }
        // Sort 0 is stored; the check below relies on it putting the video with index p at adapter
        // position p.
        SettingsPrefs.putInt(RuntimeEnvironment.getApplication(), "param_valid_sort", 0);
        launch();
        openVideos();
        RecyclerView grid = main.findViewById(R.id.video_frame).findViewById(R.id.grid);
        // Scrolling far down and back recycles the first cells while their thumbnail loads may
        // still be pending.
        grid.scrollBy(0, 100000);
        grid.scrollBy(0, -100000);
        PhoneSetup.settle();
        for (int p = 0; p < 6; p++) {
            ImageView thumb = grid.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.ivPhoto);
            // None (the stand-in hands out each frame once, so a redone thumbnail is empty) is
            // fine here; another video's frame is not.
            Bitmap shown = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
            // Sampling one pixel at (40, 40) is enough, because each frame is filled with a single
            // color.
            assertTrue(shown == null || Color.red(shown.getPixel(40, 40)) == 8 + p * 8);
        }
    }

    @Test
    public void photoHideWhoseCopyFailsKeepsThePhoto() throws Exception {
        File hidden = new File(AppConfig.photoDirectory);
        hidden.delete();
        // The parent is created first so createNewFile can put a plain file at the hidden folder's
        // path.
        hidden.getParentFile().mkdirs();
        hidden.createNewFile();
        try {
            setLock();
            launch();
            File beach = new File(root, "Pictures/Holiday/beach.jpg");
            longPress(R.id.content_frame, 1);
            menu(R.id.menu_hide);
            assertTrue(beach.exists());
            assertTrue(rows(IMAGES).contains(beach.getPath()));
            // The photo keeps its file and row, and its path never enters the hidden list.
            assertFalse(PhotoListPrefs.getHidePhoto(main).contains(beach.getPath()));
        } finally {
            hidden.delete();
            hidden.mkdirs();
        }
    }

    @Test
    public void photoCopiedThenMovedWithoutANewRowKeepsTheStoredList() throws Exception {
        launch();
        File from = new File(root, "DCIM/Camera/IMG_0001.jpg");
        // Only rows added after this point are dropped, so the copy and move below get no rows of
        // their own.
        insertsKeepNoRow(IMAGES);
        longPress(R.id.content_frame, 3);
        menu(R.id.menu_album);
        pickAlbum(ShadowDialog.getLatestDialog(), "Holiday", 1);
        assertTrue(PhotoListPrefs.getImageList(main).contains(from.getPath()));
        longPress(R.id.content_frame, 3);
        menu(R.id.menu_album);
        pickAlbum(ShadowDialog.getLatestDialog(), "Holiday", 0);
        // After the copy and then the move, the stored list still holds the path built from
        // PhoneSetup.PHOTOS[4].
        assertTrue(PhotoListPrefs.getImageList(main).contains(new File(root, PhoneSetup.PHOTOS[4]).getPath()));
    }
}
