/*
 * Runs MainActivity under Robolectric through the private folder's lock and its hide and unhide
 * jobs. Each test stores the lock, files in AppConfig.photoDirectory and hidden-list entries
 * first, then launches and opens the Private tab with the PIN. It acts only through real views:
 * tab clicks, long-presses, action-mode items, dialogs and the pin pad. It then checks files on
 * external storage, media-store rows, the stored lists and the hidden grid. The helpers read main,
 * so they work only after launch().
 */
package app.photogallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.MainActivity;
import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.R;
import com.example.securityquestion.ForgotPassword;
import com.example.securityquestion.PinLockActivity;
import com.example.securityquestion.PinPad;
import com.example.securityquestion.SecurityQuestion;
import com.example.utils.AppConfig;
import com.example.utils.PhotoDataPrefs;
import com.example.utils.PhotoListPrefs;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import devicestub.PhoneSetup;
import model.HiddenItem;
import model.PhotoItem;

/** The jobs of the private folder and the lock (issue 11), run from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PrivateJobsTest {
    /**
     * Kept so setUpLockFromInstruction can pause and resume the same activity after the lock
     * screens finish.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;

    /**
     * Runs before every test, so each test starts from the seeded phone and inline task execution.
     */
    @Before
    public void setUp() throws IOException {
        PhoneSetup.seed();
        // With this executor the background part of each AsyncTask runs as soon as it is executed.
        // Work it posts back to the main looper still needs idle().
        // tapsDuringUnhideDoNotChangeWhatItMoves swaps in a queue instead to hold a task back.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /**
     * Moves the paused main looper 500 ms ahead, so delayed posts due within that window also run,
     * not only those already due.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    void launch() {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // fragments exist before any helper reads them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
    }

    /** Launches, opens the Private tab and enters the PIN that lock("1234") stored. */
    void openUnlockedPrivateTab() {
        // The PIN must first have been stored with lock("1234"), or the Private tab does not show
        // a pin pad that accepts it.
        launch();
        tab(2);
        PinPad.type(main, "1234");
        idle();
    }

    /**
     * Positions count from 0; the tests use 0 for Photos and 2 for Private.
     */
    void tab(int position) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).view.performClick();
        idle();
    }

    /**
     * The Private tab swaps its screen in R.id.container. The tests find the instruction screen's
     * btn_submit, the pin pad's txt_forgotpassword or the hidden grid there.
     */
    Fragment shownInPrivateTab() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    HiddenPhotosFragment hiddenGrid() {
        // The cast holds only after the right PIN has been entered. Before that the container
        // holds another fragment and this throws ClassCastException.
        return (HiddenPhotosFragment) shownInPrivateTab();
    }

    static void lock(String pin) {
        // Both values are needed: the flag that a lock is set, and the PIN under "passwordpin",
        // which the pin pad and change-PIN tests compare against.
        PhotoDataPrefs.putBoolean(RuntimeEnvironment.getApplication(), AppConfig.securityQuestionSetKey, true);
        PhotoDataPrefs.putString(RuntimeEnvironment.getApplication(), "passwordpin", pin);
    }

    /** A file in the hidden folder, as a hide leaves it. */
    static void hidden(String name) throws IOException {
        // mkdirs first, because the hidden folder does not exist on freshly seeded storage.
        new File(AppConfig.photoDirectory).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(AppConfig.photoDirectory, name))) {
            // Three bytes let unhideBesideAFileOfTheSameNameKeepsBoth tell this file from the
            // 1024-byte file already at the original path.
            out.write(new byte[]{1, 2, 3});
        }
    }

    /** The hidden list's entries of a hide from the given original places. */
    static void hiddenList(HiddenItem... entries) {
        // Replaces the whole stored hidden list with the JSON of these entries. Calling it with no
        // entries stores an empty array, and a file whose name has no entry goes to DCIM on
        // unhide.
        PhotoListPrefs.setHidePhoto(RuntimeEnvironment.getApplication(), new Gson().toJson(Arrays.asList(entries)));
    }

    static HiddenItem entry(File original) {
        HiddenItem entry = new HiddenItem();
        // Path and name come from the original place. Unhide matches the hidden file's name to an
        // entry and restores it to that path.
        entry.setPath(original.getPath());
        entry.setName(original.getName());
        entry.setDateModified("1000");
        return entry;
    }

    /** The thumbnail of the hidden grid's cell that shows the file of that name. */
    View hiddenCell(String name) {
        HiddenPhotosFragment grid = hiddenGrid();
        // Cells are bound only after a measure and layout. Without it
        // findViewHolderForAdapterPosition returns null.
        layOut(grid.photoList);
        // An index into hiddenFiles is used as the adapter position, since this grid has no extra
        // leading cell, unlike the Photos grid.
        for (int i = 0; i < grid.hiddenFiles.size(); i++) {
            if (new File(grid.hiddenFiles.get(i).getPath()).getName().equals(name)) {
                return grid.photoList.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.img_hidephotos);
            }
        }
        // Fails with the file's name instead of a NullPointerException further on.
        throw new AssertionError(name + " is not in the hidden grid");
    }

    static void layOut(RecyclerView list) {
        // 480 by 800 exactly is large enough for every cell these tests use to be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** Taps the item of the action mode's bar. */
    static void tapActionItem(View view, int id) {
        // Depth-first walk from the given view. Only items shown as ActionMenuItemView on the bar
        // are found, and the walk goes on after a match, so every matching item is clicked.
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == id) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tapActionItem(((ViewGroup) view).getChildAt(i), id);
            }
        }
    }

    void unhide() {
        // Starts from the decor view because the action mode's bar belongs to the window, not to
        // the fragment's views.
        tapActionItem(main.getWindow().getDecorView(), R.id.ic_unlock);
        idle();
    }

    void selectAll() {
        tapActionItem(main.getWindow().getDecorView(), R.id.ic_selectall);
        idle();
    }

    int imageRows(File file) {
        return PhoneSetup.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file);
    }

    @Test
    public void setUpLockFromInstruction() {
        launch();
        tab(2);
        shownInPrivateTab().getView().findViewById(R.id.btn_submit).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SecurityQuestion.class.getName(), next.getComponent().getClassName());

        SecurityQuestion question = Robolectric.buildActivity(SecurityQuestion.class, next).setup().get();
        ((Spinner) question.findViewById(R.id.spinner1)).setSelection(2);
        idle();
        ((EditText) question.findViewById(R.id.edt_answer)).setText("Rex");
        question.findViewById(R.id.btn_submit).performClick();
        next = shadowOf(question).getNextStartedActivity();
        PinLockActivity pin = Robolectric.buildActivity(PinLockActivity.class, next).setup().get();
        PinPad.type(pin, "1234");
        PinPad.type(pin, "1234");
        assertTrue(pin.isFinishing());

        // Pausing and resuming makes MainActivity show the Private tab again now that a lock
        // exists. The empty grid shows its no-media image and text.
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, HiddenPhotosFragment.noMediaImage.getVisibility());
        assertEquals(View.VISIBLE, HiddenPhotosFragment.emptyText.getVisibility());
    }

    @Test
    public void wrongPinClearsAndRightPinShowsHiddenFiles() throws IOException {
        lock("1234");
        hidden("a.jpg");
        launch();
        tab(2);
        PinPad.type(main, "9999");
        // The wrong PIN only shows a toast. The idle that follows lets the pad clear before the
        // right PIN is typed.
        assertEquals("Enter correct password", ShadowToast.getTextOfLatestToast());
        idle();
        PinPad.type(main, "1234");
        idle();
        assertEquals(1, hiddenGrid().photoList.getAdapter().getItemCount());
        assertEquals(View.GONE, HiddenPhotosFragment.noMediaImage.getVisibility());
    }

    /**
     * a.jpg has no entry in the hidden list and goes to DCIM; b.jpg goes back to its own folder.
     * c.jpg stays hidden. Then the Photos tab shows the two on the next tab change.
     */
    @Test
    public void unhidePutsFilesBackAndGalleryShowsThem() throws IOException {
        // b.jpg's entry points to Pictures/Trip, while a.jpg has no entry. c.jpg stays unselected,
        // so one cell remains after the unhide.
        lock("1234");
        File original = new File(Environment.getExternalStorageDirectory(), "Pictures/Trip/b.jpg");
        hiddenList(entry(original));
        hidden("a.jpg");
        hidden("b.jpg");
        hidden("c.jpg");
        openUnlockedPrivateTab();

        // The long-press starts selection mode with a.jpg, and the plain click then adds b.jpg.
        hiddenCell("a.jpg").performLongClick();
        hiddenCell("b.jpg").performClick();
        unhide();

        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg");
        assertTrue(dcim.exists());
        assertTrue(original.exists());
        // Exactly one row each: a restored file gets one media row, not none and not two.
        assertEquals(1, imageRows(dcim));
        assertEquals(1, imageRows(original));
        String images = PhotoListPrefs.getImageList(main);
        assertTrue(images.contains(dcim.getPath()));
        assertTrue(images.contains(original.getPath()));
        assertEquals(1, hiddenGrid().photoList.getAdapter().getItemCount());
        assertEquals(View.GONE, HiddenPhotosFragment.noMediaImage.getVisibility());

        tab(0);
        RecyclerView photos = main.findViewById(R.id.content_frame).findViewById(R.id.grid);
        // The ad cell, the seeded photos and the two unhidden ones.
        assertEquals(1 + PhoneSetup.PHOTOS.length + 2, photos.getAdapter().getItemCount());
    }

    @Test
    public void unhiddenVideoGetsItsRowAndListEntry() throws IOException {
        lock("1234");
        File original = new File(Environment.getExternalStorageDirectory(), "Movies/v.mp4");
        HiddenItem entry = entry(original);
        // The stored duration lets the restored file be registered as a video in the video table.
        entry.setDuration("5000");
        hiddenList(entry);
        hidden("v.mp4");
        openUnlockedPrivateTab();

        hiddenCell("v.mp4").performLongClick();
        unhide();

        assertTrue(original.exists());
        assertEquals(1, PhoneSetup.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, original));
        assertTrue(PhotoListPrefs.getVideoList(main).contains(original.getPath()));
    }

    @Test
    public void selectAllUnhidesEachFileOnce() throws IOException {
        lock("1234");
        hidden("a.jpg");
        hidden("b.jpg");
        openUnlockedPrivateTab();

        hiddenCell("a.jpg").performLongClick();
        // Select all in the action mode already holds a.jpg. Each file must still be moved and
        // registered once.
        selectAll();
        unhide();

        assertEquals(1, imageRows(new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg")));
        assertEquals(1, imageRows(new File(Environment.getExternalStorageDirectory(), "DCIM/b.jpg")));
        assertEquals(0, hiddenGrid().photoList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, HiddenPhotosFragment.noMediaImage.getVisibility());
    }

    @Test
    public void unhideWithNothingSelectedAsksForPhoto() throws IOException {
        lock("1234");
        hidden("a.jpg");
        openUnlockedPrivateTab();

        hiddenCell("a.jpg").performLongClick();
        // The second tap deselects a.jpg, leaving the selection empty while the action mode stays
        // open.
        hiddenCell("a.jpg").performClick();
        unhide();

        assertEquals("Select photo", ShadowToast.getTextOfLatestToast());
        // With nothing selected the unhide only toasts, and the hidden file stays in place.
        assertTrue(new File(AppConfig.photoDirectory, "a.jpg").exists());
    }

    @Test
    public void hidingFromPhotosShowsInPrivateTabAgain() throws IOException {
        lock("1234");
        openUnlockedPrivateTab();
        assertEquals(0, hiddenGrid().photoList.getAdapter().getItemCount());

        hideFromPhotos(new File(Environment.getExternalStorageDirectory(), "Pictures/Holiday/beach.jpg"));
        // Coming back to the Private tab must reload the grid. It was loaded empty before the
        // hide.
        tab(2);

        assertEquals(1, hiddenGrid().photoList.getAdapter().getItemCount());
    }

    /** Hides the file from the Photos tab, as the user does: long-press its cell, then Hide. */
    void hideFromPhotos(File file) {
        tab(0);
        RecyclerView photos = main.findViewById(R.id.content_frame).findViewById(R.id.grid);
        layOut(photos);
        PhotoItem probe = new PhotoItem();
        probe.setPath(file.getPath());
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhotoGalleryFragment) {
                // indexOf relies on PhotoItem equality matching an item that carries only the
                // path.
                int index = ((PhotoGalleryFragment) fragment).displayedPhotos.indexOf(probe);
                // Position 0 is the ad cell.
                photos.findViewHolderForAdapterPosition(index + 1).itemView.findViewById(R.id.lay_rel).performLongClick();
            }
        }
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_hide, 0);
        idle();
    }

    /** Two files of one name, hidden and unhidden in turn, each go back to their own folder. */
    @Test
    public void unhideDropsTheEntrySoAFileOfTheSameNameGoesToItsOwnFolder() throws IOException {
        lock("1234");
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0002.jpg");
        File trip = new File(Environment.getExternalStorageDirectory(), "Pictures/Trip/IMG_0002.jpg");
        // Pictures/Trip gets its own IMG_0002.jpg with a current datetaken, beside the seeded
        // camera file of that name.
        ContentValues values = new ContentValues();
        values.put("datetaken", System.currentTimeMillis());
        PhoneSetup.addMedia("Pictures/Trip/IMG_0002.jpg", values);
        openUnlockedPrivateTab();

        hideFromPhotos(camera);
        tab(2);
        hiddenCell(camera.getName()).performLongClick();
        unhide();
        assertTrue(camera.exists());
        // Unhiding must drop the path's entry from the hidden list. Otherwise the second hide of
        // the same name could be sent back to DCIM/Camera.
        assertFalse(PhotoListPrefs.getHidePhoto(main).contains(camera.getPath()));

        hideFromPhotos(trip);
        tab(2);
        hiddenCell(trip.getName()).performLongClick();
        unhide();
        assertTrue(trip.exists());
        // camera.exists() after the second unhide shows the trip file did not land on the camera
        // file's path.
        assertTrue(camera.exists());
    }

    @Test
    public void forgotPasswordFromPinPad() {
        lock("1234");
        // The stored question and answer are what ForgotPassword shows and checks.
        PhotoDataPrefs.putString(RuntimeEnvironment.getApplication(), "securityquestion", "In which city were you born?");
        PhotoDataPrefs.putString(RuntimeEnvironment.getApplication(), "securityanswer", "Rome");
        launch();
        tab(2);
        shownInPrivateTab().getView().findViewById(R.id.txt_forgotpassword).performClick();
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("In which city were you born?", ((EditText) forgot.findViewById(R.id.edt_question)).getText().toString());

        ((EditText) forgot.findViewById(R.id.edt_answer)).setText("Paris");
        forgot.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter correct answer", ShadowToast.getTextOfLatestToast());
        ((EditText) forgot.findViewById(R.id.edt_answer)).setText("rOME");
        forgot.findViewById(R.id.btn_submit).performClick();
        Intent next = shadowOf(forgot).getNextStartedActivity();
        assertEquals(PinLockActivity.class.getName(), next.getComponent().getClassName());
        // The "forgotpassword" type tells PinLockActivity to set a new PIN rather than ask for the
        // old one.
        assertEquals("forgotpassword", next.getStringExtra("type"));
    }

    @Test
    public void changePinFromDrawer() {
        lock("1234");
        launch();
        ListView drawer = main.findViewById(R.id.navdrawerlist);
        // Item 3 of the drawer list is the change-PIN entry. getView builds a row so
        // performItemClick has a view to pass to the listener.
        drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
        Intent next = shadowOf(main).getNextStartedActivity();
        PinLockActivity pin = Robolectric.buildActivity(PinLockActivity.class, next).setup().get();

        PinPad.type(pin, "9999");
        assertEquals("Please Enter Correct Password", ShadowToast.getTextOfLatestToast());
        idle();
        // The old PIN first, then the new one twice, entered and confirmed.
        PinPad.type(pin, "1234");
        PinPad.type(pin, "5678");
        PinPad.type(pin, "5678");
        assertEquals("5678", PhotoDataPrefs.getString(pin, "passwordpin"));
    }

    /** The original folder cannot be made (a file holds its name), so rename and copy fail. */
    @Test
    public void failedUnhideKeepsTheHiddenFileAndItsEntry() throws IOException {
        lock("1234");
        // A plain file named Blocked sits where the original folder would go, so that folder
        // cannot be created.
        File blocked = new File(Environment.getExternalStorageDirectory(), "Blocked");
        new FileOutputStream(blocked).close();
        File original = new File(blocked, "b.jpg");
        hiddenList(entry(original));
        hidden("b.jpg");
        openUnlockedPrivateTab();

        hiddenCell("b.jpg").performLongClick();
        unhide();

        assertTrue(new File(AppConfig.photoDirectory, "b.jpg").exists());
        assertEquals(0, imageRows(original));
        // A failed move keeps the entry as well as the file, so a later unhide can still find
        // where it belongs.
        assertTrue(PhotoListPrefs.getHidePhoto(main).contains(original.getPath()));
    }

    /** Select all, leave the selection, then a new selection's select all selects all again. */
    @Test
    public void selectAllWorksAgainInANewSelection() throws IOException {
        lock("1234");
        hidden("a.jpg");
        hidden("b.jpg");
        openUnlockedPrivateTab();

        hiddenCell("a.jpg").performLongClick();
        selectAll();
        // Closing the action mode ends the selection. The next select all must start from the new
        // selection, not from state left by the old one.
        main.findViewById(androidx.appcompat.R.id.action_mode_close_button).performClick();
        idle();
        hiddenCell("b.jpg").performLongClick();
        selectAll();
        unhide();

        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg").exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/b.jpg").exists());
    }

    /** The user backs out of the progress dialog and taps a cell while the unhide runs. */
    @Test
    public void tapsDuringUnhideDoNotChangeWhatItMoves() throws IOException {
        lock("1234");
        hidden("a.jpg");
        hidden("b.jpg");
        openUnlockedPrivateTab();
        hiddenCell("a.jpg").performLongClick();
        hiddenCell("b.jpg").performClick();
        List<Runnable> running = new ArrayList<>();
        // From here tasks are queued instead of run, so the unhide waits while the taps below
        // happen.
        ShadowPausedAsyncTask.overrideExecutor(running::add);

        unhide();
        // Cancelling the progress dialog does not stop the queued task.
        ShadowDialog.getLatestDialog().cancel();
        // This tap would deselect b.jpg if the task read the live selection. Both files moving
        // shows it works on the selection taken when unhide began.
        hiddenCell("b.jpg").performClick();
        // The first queued task is the unhide. idle() then delivers what it posts to the main
        // looper.
        running.get(0).run();
        idle();

        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg").exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/b.jpg").exists());
        assertEquals(0, hiddenGrid().photoList.getAdapter().getItemCount());
    }

    /** As unhide saves an entry when the media store gives no row for the restored path. */
    @Test
    public void entryWithoutMediaRowLeavesStoredListsAsTheyWere() {
        lock("1234");
        openUnlockedPrivateTab();
        String images = PhotoListPrefs.getImageList(main);
        String videos = PhotoListPrefs.getVideoList(main);
        File missing = new File(Environment.getExternalStorageDirectory(), "DCIM/none");

        // No media row exists for these paths. With nothing to record, both stored lists must come
        // back unchanged string for string.
        hiddenGrid().adapter.saveImageEntry(missing.getPath() + ".jpg", 0);
        hiddenGrid().adapter.saveVideoEntry(missing.getPath() + ".mp4", missing.getPath());

        assertEquals(images, PhotoListPrefs.getImageList(main));
        assertEquals(videos, PhotoListPrefs.getVideoList(main));
    }

    /** The original folder has a new file of the hidden file's name: unhide keeps both. */
    @Test
    public void unhideBesideAFileOfTheSameNameKeepsBoth() throws IOException {
        lock("1234");
        // addMedia writes a file and its media row at the path the hidden b.jpg's entry points to.
        PhoneSetup.addMedia("Pictures/Trip/b.jpg", new ContentValues());
        File original = new File(Environment.getExternalStorageDirectory(), "Pictures/Trip/b.jpg");
        hiddenList(entry(original));
        hidden("b.jpg");
        openUnlockedPrivateTab();

        hiddenCell("b.jpg").performLongClick();
        unhide();

        assertEquals(1024, original.length());
        // The existing 1024-byte file keeps its name and content. The restored three-byte file
        // sits beside it under another name, so the folder holds two files.
        assertEquals(2, original.getParentFile().list().length);
    }
}
