/*
 * Exercises ImageSlidingActivity's buttons and "More" menu against the storage and media store
 * seeded by PhoneSetup. setUp turns the media store's image and video rows into JSON lists in
 * PhotoListPrefs. open deserializes one list into the field shown, hands it to setPhotoList and
 * starts the activity at an index. Each test then taps buttons or menu entries and checks files,
 * media store rows, stored lists, shown, toasts and started intents. By the assertions, the image
 * list holds five photos, with IMG_0001.jpg first, beach.jpg at index 3 and hills.jpg last, and
 * the video list holds one video.
 */
package com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.utils.PhotoListPrefs;
import com.example.utils.SettingsPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import devicestub.PhoneSetup;

import model.Album;
import model.PhotoItem;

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
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Type;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The viewer's jobs (issue 10), opened as the photo and video grids open it on a tap. */
@RunWith(RobolectricTestRunner.class)
public class ImageSlidingActivityTest {
    /**
     * Gson needs the full generic type to build PhotoItem objects; with a raw List it would
     * produce maps.
     */
    private static final Type LIST = new TypeToken<List<PhotoItem>>() {
    }.getType();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();
    private File root;
    /**
     * Set by open and kept for the assertions. Checks such as its size dropping from five to four
     * after a move rely on the activity editing this same list.
     */
    private ArrayList<PhotoItem> shown;

    /** Storage and media store from PhoneSetup, and the image and video lists the grids store. */
    @Before
    public void setUp() throws Exception {
        PhoneSetup.seed();
        root = Environment.getExternalStorageDirectory();
        // Type "0" marks images and "1" marks videos; a later test checks that a renamed video
        // keeps "1".
        PhotoListPrefs.setImageList(app, gson.toJson(entries(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "0")));
        PhotoListPrefs.setVideoList(app, gson.toJson(entries(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1")));
    }

    private ArrayList<PhotoItem> entries(Uri table, String type) {
        ArrayList<PhotoItem> items = new ArrayList<>();
        // Sorting by _id fixes which index holds which file. getColumnIndexOrThrow throws if any
        // of these columns is missing, and an empty table yields an empty list.
        try (Cursor c = app.getContentResolver().query(table, null, null, null, "_id")) {
            while (c.moveToNext()) {
                PhotoItem item = new PhotoItem();
                item.setPath(c.getString(c.getColumnIndexOrThrow("_data")));
                item.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                item.setDateTaken(c.getString(c.getColumnIndexOrThrow("datetaken")));
                item.setDateModified(c.getString(c.getColumnIndexOrThrow("date_modified")));
                item.setBucketName(c.getString(c.getColumnIndexOrThrow("bucket_display_name")));
                item.setBucketId(c.getString(c.getColumnIndexOrThrow("bucket_id")));
                item.setType(type);
                item.setResolution(c.getString(c.getColumnIndexOrThrow("resolution")));
                item.setDuration(c.getLong(c.getColumnIndexOrThrow("duration")));
                items.add(item);
            }
        }
        return items;
    }

    /** As the grids do on a tap: the shown list through setPhotoList, the tapped index in "position". */
    private ImageSlidingActivity open(String storedList, int position) {
        // A fresh list is deserialized on every call, so pages removed in one viewer do not change
        // a viewer opened later.
        shown = gson.fromJson(storedList, LIST);
        Intent intent = new Intent(app, ImageSlidingActivity.class);
        intent.putExtra("position", position);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ImageSlidingActivity.setPhotoList(shown);
        ImageSlidingActivity activity = Robolectric.buildActivity(ImageSlidingActivity.class, intent).setup().get();
        // idle runs the posted main-thread work, so the pager and title are filled before the test
        // reads them.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvPhotoName)).getText().toString();
    }

    /**
     * A finger drag of 60% of the width (positive goes back a page), then a second of frames so
     * the page settles; frames are drawn by hand as nothing draws the window here.
     */
    private static void swipe(ViewPager pager, float direction) {
        pager.beginFakeDrag();
        // A direction of -1 drags left by 60% of the width, and the tests expect the release to
        // land on the next page; +1 goes back one page.
        pager.fakeDragBy(direction * pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View window = pager.getRootView();
        // The frame is a bitmap the size of the root view. Drawing the window runs the views'
        // scroll computation, which moves the pager onto the page it settled on.
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        window.draw(frame);
        window.draw(frame);
    }

    /** The page on screen: the pager's child at its scroll position. */
    private static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages sit side by side, so the one whose left edge equals the scroll offset fills
            // the screen. For example, on a 480-pixel-wide pager showing index 1, scrollX is 480
            // and the child laid out at 480 is returned. A pager still mid-scroll matches none and
            // fails.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    /** Opens the "More" popup. */
    private static PopupMenu popup(Activity activity) {
        activity.findViewById(R.id.lout_setting).performClick();
        // The shadow returns the most recently shown PopupMenu, so this read must follow the click
        // that shows it.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /** Taps the popup's entry. */
    private static void tap(PopupMenu popup, int id) {
        // The registered listener is called directly with the found item, as if it had been
        // chosen, without the menu being shown.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        idle();
    }

    private static void menu(Activity activity, int id) {
        tap(popup(activity), id);
    }

    /** In the open move or copy dialog, taps the album of that name (if any), then OK. */
    private static void chooseAlbum(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView albums = dialog.findViewById(R.id.listAlbum);
        // With name null no album is tapped, and OK confirms whatever the dialog has selected on
        // its own. Each row is made fresh by the adapter because the matching row need not be laid
        // out, and its index also serves as the id.
        for (int i = 0; name != null && i < albums.getAdapter().getCount(); i++) {
            if (((Album) albums.getAdapter().getItem(i)).getName().equals(name)) {
                albums.performItemClick(albums.getAdapter().getView(i, null, albums), i, i);
            }
        }
        dialog.findViewById(R.id.tvOkay).performClick();
        idle();
    }

    private List<String> storedPaths(String storedList) {
        List<String> paths = new ArrayList<>();
        // Only paths are compared; rotation and other fields of stored entries are checked
        // separately.
        for (PhotoItem item : gson.<List<PhotoItem>>fromJson(storedList, LIST)) {
            paths.add(item.getPath());
        }
        return paths;
    }

    private static Intent chosen(Activity activity) {
        // Share and set-as-wallpaper go out wrapped in a chooser. The action check proves the
        // wrapping, and the wrapped intent is returned for further checks.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void swipeChangesPageAndTitleAndTapsToggleBarsOrPlayVideo() {
        ImageSlidingActivity photos = open(PhotoListPrefs.getImageList(app), 0);
        ViewPager pager = photos.findViewById(R.id.pager);
        assertEquals("IMG_0001.jpg", title(photos));

        // Turns from index 0 to index 1; the title follows with the file name and its extension.
        swipe(pager, -1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("IMG_0002.jpg", title(photos));
        // The rotate button shows for photos, and the video viewer below checks that it is gone
        // there.
        assertEquals(View.VISIBLE, photos.findViewById(R.id.lout_rotate).getVisibility());
        View photo = page(pager).findViewById(R.id.ivPhoto);
        // One tap on the photo hides the back bar and the bottom bar, and a second tap shows them
        // again.
        photo.performClick();
        assertEquals(View.GONE, photos.findViewById(R.id.lout_back).getVisibility());
        assertEquals(View.GONE, photos.findViewById(R.id.loutBottom).getVisibility());
        photo.performClick();
        assertEquals(View.VISIBLE, photos.findViewById(R.id.lout_back).getVisibility());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.loutBottom).getVisibility());

        ImageSlidingActivity videos = open(PhotoListPrefs.getVideoList(app), 0);
        assertEquals(View.GONE, videos.findViewById(R.id.lout_rotate).getVisibility());
        page(videos.findViewById(R.id.pager)).findViewById(R.id.ivPhoto).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("content", play.getData().getScheme());
        assertEquals("video/*", play.getType());
    }

    @Test
    public void shareSendsCurrentFileWithItsType() {
        // Index 3 is beach.jpg, whose name ends the shared stream URI.
        ImageSlidingActivity photos = open(PhotoListPrefs.getImageList(app), 3);
        photos.findViewById(R.id.lout_share).performClick();
        Intent send = chosen(photos);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("beach.jpg", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        ImageSlidingActivity videos = open(PhotoListPrefs.getVideoList(app), 0);
        videos.findViewById(R.id.lout_share).performClick();
        assertEquals("video/*", chosen(videos).getType());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rotateTurnsByQuarterStoresAngleAndRedraws() throws Exception {
        ImageSlidingActivity photos = open(PhotoListPrefs.getImageList(app), 0);
        ViewPager pager = photos.findViewById(R.id.pager);
        // Each tap adds 90 degrees, and the fourth tap wraps 270 back to 0. The angle is saved on
        // the entry at index 0 of the stored image list.
        for (int angle : new int[]{90, 180, 270, 0}) {
            photos.findViewById(R.id.lout_rotate).performClick();
            // settle lets the turned bitmap load before its size is read.
            PhoneSetup.settle();
            List<PhotoItem> stored = gson.fromJson(PhotoListPrefs.getImageList(app), LIST);
            assertEquals(angle, stored.get(0).getRotation());
            Drawable drawn = ((ImageView) page(pager).findViewById(R.id.ivPhoto)).getDrawable();
            // The photos are landscape, so a quarter turn shows them portrait.
            assertEquals(angle % 180 == 0, drawn.getIntrinsicWidth() > drawn.getIntrinsicHeight());
        }
    }

    @Test
    public void moveTakesFileToAlbumAndPageLeavesPager() {
        File beach = new File(root, "Pictures/Holiday/beach.jpg");
        File moved = new File(root, "DCIM/Camera/beach.jpg");
        // Opened on the last photo, then back one page: the page after the moved one must show.
        ImageSlidingActivity photos = open(PhotoListPrefs.getImageList(app), 4);
        // Going back one page moves from index 4 to index 3, which is beach.jpg.
        swipe(photos.findViewById(R.id.pager), 1);
        assertEquals("beach.jpg", title(photos));

        photos.findViewById(R.id.lout_move).performClick();
        chooseAlbum("Camera");

        assertFalse(beach.exists());
        assertTrue(moved.exists());
        assertEquals(0, PhoneSetup.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, beach));
        assertEquals(1, PhoneSetup.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, moved));
        // The stored list keeps the entry at index 3 with its new path. Meanwhile shown drops it,
        // going from five pages to four, and the pager shows the following page, hills.jpg.
        assertEquals(moved.getPath(), storedPaths(PhotoListPrefs.getImageList(app)).get(3));
        assertEquals(4, shown.size());
        assertEquals("hills.jpg", title(photos));
        assertEquals("Photo/Video moved to Camera", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyAddsFileAndEntryAndCopyOntoItselfIsRefused() {
        File copy = new File(root, "Pictures/Holiday/IMG_0001.jpg");
        ImageSlidingActivity photos = open(PhotoListPrefs.getImageList(app), 0);

        // IMG_0001.jpg lives in DCIM/Camera. Copying it to Holiday leaves the original in place
        // and adds a media store row and a stored entry for the copy.
        menu(photos, R.id.menu_copy);
        chooseAlbum("Holiday");
        assertTrue(copy.exists());
        assertTrue(new File(root, "DCIM/Camera/IMG_0001.jpg").exists());
        assertEquals(1, PhoneSetup.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, copy));
        assertTrue(storedPaths(PhotoListPrefs.getImageList(app)).contains(copy.getPath()));
        assertEquals("Photo/Video copied to Holiday", ShadowToast.getTextOfLatestToast());

        menu(photos, R.id.menu_copy);
        // With no album tapped, the copy must be refused, with a toast naming Camera, the photo's
        // own album.
        chooseAlbum(null);
        assertEquals("Photo/Video already exists to Camera", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoMovedThenCopiedKeepsItsDuration() {
        File moved = new File(root, "Pictures/Holiday/VID_0001.mp4");
        // As an album screen hands it on: the video, then the photos.
        List<PhotoItem> album = gson.fromJson(PhotoListPrefs.getVideoList(app), LIST);
        album.addAll(gson.<List<PhotoItem>>fromJson(PhotoListPrefs.getImageList(app), LIST));
        ImageSlidingActivity videos = open(gson.toJson(album), 0);
        videos.findViewById(R.id.lout_move).performClick();
        chooseAlbum("Holiday");
        // PhoneSetup.durations reports two values for the moved file, and both must stay at 5000.
        assertEquals(Arrays.asList(5000L, 5000L), PhoneSetup.durations(moved));

        // Reopened from the stored video list. Copying into Camera must land at PhoneSetup.VIDEO,
        // where the earlier failed-move test shows the video starts out.
        videos = open(PhotoListPrefs.getVideoList(app), 0);
        menu(videos, R.id.menu_copy);
        chooseAlbum("Camera");
        assertEquals(Arrays.asList(5000L, 5000L), PhoneSetup.durations(new File(root, PhoneSetup.VIDEO)));
    }

    /** Taps "Yes" in the delete question. */
    private static void confirm() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void deleteRemovesFileRowAndEntryAndLastPageReturnsList() {
        File beach = new File(root, "Pictures/Holiday/beach.jpg");
        ImageSlidingActivity photos = open(PhotoListPrefs.getImageList(app), 3);
        photos.findViewById(R.id.lout_delete).performClick();
        confirm();
        assertFalse(beach.exists());
        assertEquals(0, PhoneSetup.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, beach));
        assertFalse(storedPaths(PhotoListPrefs.getImageList(app)).contains(beach.getPath()));
        // After index 3 is deleted the next page, hills, is shown; here the expected title has no
        // extension.
        assertEquals("hills", title(photos));

        ImageSlidingActivity videos = open(PhotoListPrefs.getVideoList(app), 0);
        menu(videos, R.id.menu_delete);
        confirm();
        // Deleting the only video finishes the viewer with RESULT_OK and an empty list under
        // "data". The stored video list becomes an empty JSON array.
        assertTrue(videos.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(videos).getResultCode());
        assertEquals(0, ((ArrayList<?>) shadowOf(videos).getResultIntent().getSerializableExtra("data")).size());
        assertEquals("[]", PhotoListPrefs.getVideoList(app));
    }

    @Test
    public void detailsShowDatesAndPath() {
        ImageSlidingActivity photos = open(PhotoListPrefs.getImageList(app), 1);
        menu(photos, R.id.menu_details);
        Dialog details = ShadowDialog.getLatestDialog();
        // The dialog shows the stored date strings unchanged, and the full path rather than the
        // name.
        assertEquals(shown.get(1).getDateTaken(), ((TextView) details.findViewById(R.id.tvCreated)).getText().toString());
        assertEquals(shown.get(1).getDateModified(), ((TextView) details.findViewById(R.id.tvAdded)).getText().toString());
        assertEquals(new File(root, "DCIM/Camera/IMG_0002.jpg").getPath(), ((TextView) details.findViewById(R.id.tvTitle)).getText().toString());
    }

    private static void rename(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etPhotoName)).setText(name);
        dialog.findViewById(R.id.tvSave).performClick();
        idle();
    }

    @Test
    public void renameKeepsExtensionAndUpdatesRowEntryAndTitle() {
        File video = new File(root, "DCIM/Camera/VID_0001.mp4");
        File renamed = new File(root, "DCIM/Camera/clip.mp4");
        ImageSlidingActivity videos = open(PhotoListPrefs.getVideoList(app), 0);
        menu(videos, R.id.menu_rename);
        // The edit box starts with the name minus its extension, and the saved name gets ".mp4"
        // back.
        assertEquals("VID_0001", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.etPhotoName)).getText().toString());
        rename("clip");

        assertFalse(video.exists());
        assertTrue(renamed.exists());
        assertEquals(0, PhoneSetup.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video));
        assertEquals(1, PhoneSetup.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, renamed));
        assertEquals(List.of(renamed.getPath()), storedPaths(PhotoListPrefs.getVideoList(app)));
        assertEquals("clip.mp4", title(videos));
        // The renamed entry stays a video with its resolution.
        assertEquals("1", shown.get(0).getType());
        // Type and resolution survive on the renamed entry in shown.
        assertEquals("96x72", shown.get(0).getResolution());
    }

    @Test
    public void renameOfTurnedPhotoKeepsAngleAndFailureIsReported() {
        ImageSlidingActivity photos = open(PhotoListPrefs.getImageList(app), 0);
        photos.findViewById(R.id.lout_rotate).performClick();
        menu(photos, R.id.menu_rename);
        rename("turned");
        assertEquals(90, shown.get(0).getRotation());

        menu(photos, R.id.menu_rename);
        // A name with slashes points into folders that do not exist, so the rename fails with a
        // toast. The file keeps its previous name, turned.jpg.
        rename("no/such/folder");
        assertEquals("Failed to rename file", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(root, "DCIM/Camera/turned.jpg").exists());
    }

    @Test
    public void setAsWallpaperSendsAttachDataChooser() {
        ImageSlidingActivity photos = open(PhotoListPrefs.getImageList(app), 0);
        menu(photos, R.id.menu_setwallpaper);
        Intent attach = chosen(photos);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals("IMG_0001.jpg", attach.getData().getLastPathSegment());
    }

    @Test
    public void slideshowAdvancesEachIntervalStopsOnStopAndAtLastPage() {
        // With a 2-second interval, 4 seconds bring two ticks: the first shows page 0 and the
        // second moves to page 1.
        SettingsPrefs.putInt(app, "param_valid_slideshow_interval", 2);
        ImageSlidingActivity photos = open(PhotoListPrefs.getImageList(app), 0);
        ViewPager pager = photos.findViewById(R.id.pager);
        menu(photos, R.id.menu_startslideshow);
        // The first tick shows the start page; each later one advances a page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, pager.getCurrentItem());
        PopupMenu running = popup(photos);
        assertEquals("Stop Slideshow", running.getMenu().findItem(R.id.menu_startslideshow).getTitle().toString());
        // After the stop, 10 more seconds leave the pager on page 1.
        tap(running, R.id.menu_startslideshow);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, pager.getCurrentItem());

        menu(photos, R.id.menu_startslideshow);
        // Restarted at page 1, the slideshow reaches the last page, index 4, within 6 seconds. The
        // 30 seconds leave room to show that it stops there, and the menu entry then reads Start
        // Slideshow again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(4, pager.getCurrentItem());
        assertEquals("Start Slideshow", popup(photos).getMenu().findItem(R.id.menu_startslideshow).getTitle().toString());
    }

    @Test
    public void settingsEntryOpensSettingActivity() {
        ImageSlidingActivity photos = open(PhotoListPrefs.getImageList(app), 0);
        menu(photos, R.id.menu_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(photos).getNextStartedActivity().getComponent().getClassName());
    }

    /** A folder in the target album holds the file's name, so both the rename and the copy fail. */
    @Test
    public void moveWhoseCopyFailsKeepsPhotoAndVideo() {
        File beach = new File(root, "Pictures/Holiday/beach.jpg");
        // A directory at the target path blocks a file of the same name from being created there.
        new File(root, "DCIM/Camera/beach.jpg").mkdirs();
        ImageSlidingActivity photos = open(PhotoListPrefs.getImageList(app), 3);
        photos.findViewById(R.id.lout_move).performClick();
        chooseAlbum("Camera");
        assertTrue(beach.exists());
        assertEquals(1, PhoneSetup.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, beach));
        // Nothing leaves the pager: shown still holds five pages.
        assertEquals(5, shown.size());

        File video = new File(root, PhoneSetup.VIDEO);
        new File(root, "Pictures/Holiday/VID_0001.mp4").mkdirs();
        ImageSlidingActivity videos = open(PhotoListPrefs.getVideoList(app), 0);
        videos.findViewById(R.id.lout_move).performClick();
        chooseAlbum("Holiday");
        assertTrue(video.exists());
        assertEquals(1, PhoneSetup.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video));
    }

    /**
     * Before the grids store any list (the picker then offers only the app's empty album folders):
     * moves, a copy and a rename store none and update the pages.
     */
    @Test
    public void moveCopyAndRenameWithNoStoredListsStoreNone() {
        File albums = new File(root, "PhotoGallery/Pictures");
        for (String name : new String[]{"Trip", "Party", "Zoo"}) {
            new File(albums, name).mkdirs();
        }
        // The path list names the app's albums folder, so the picker offers Trip, Party and Zoo.
        PhotoListPrefs.setPathList(app, gson.toJson(List.of(albums.getPath())));
        // As an album screen hands it on: the video, then the photos.
        List<PhotoItem> album = gson.fromJson(PhotoListPrefs.getVideoList(app), LIST);
        album.addAll(gson.<List<PhotoItem>>fromJson(PhotoListPrefs.getImageList(app), LIST));
        PhotoListPrefs.setImageList(app, "");
        PhotoListPrefs.setVideoList(app, "");
        ImageSlidingActivity viewer = open(gson.toJson(album), 0);
        viewer.findViewById(R.id.lout_move).performClick();
        // Index 0 is the video, so it goes to Trip and leaves the pager. IMG_0001.jpg then goes to
        // Party, and the copy to Zoo takes the new page 0, IMG_0002.jpg, which is the file
        // checked.
        chooseAlbum("Trip");
        viewer.findViewById(R.id.lout_move).performClick();
        chooseAlbum("Party");
        menu(viewer, R.id.menu_copy);
        chooseAlbum("Zoo");
        assertTrue(new File(albums, "Zoo/IMG_0002.jpg").exists());
        assertEquals("", PhotoListPrefs.getImageList(app));
        assertEquals("", PhotoListPrefs.getVideoList(app));

        menu(viewer, R.id.menu_rename);
        rename("renamed");
        // The rename acts on IMG_0002.jpg, which lives in DCIM/Camera, and shown takes its new
        // path.
        assertEquals("renamed.jpg", title(viewer));
        assertEquals(new File(root, "DCIM/Camera/renamed.jpg").getPath(), shown.get(0).getPath());
    }

    @Test
    public void closingDetailsShowsBarsAgain() {
        ImageSlidingActivity photos = open(PhotoListPrefs.getImageList(app), 0);
        menu(photos, R.id.menu_details);
        // Cancelling the details dialog, rather than pressing a button, must also bring both bars
        // back.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals(View.VISIBLE, photos.findViewById(R.id.lout_back).getVisibility());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.loutBottom).getVisibility());
    }

    @Test
    public void renamedVideoKeepsItsDuration() {
        ImageSlidingActivity videos = open(PhotoListPrefs.getVideoList(app), 0);
        menu(videos, R.id.menu_rename);
        rename("clip");
        assertEquals(Arrays.asList(5000L, 5000L), PhoneSetup.durations(new File(root, "DCIM/Camera/clip.mp4")));
        // The duration also stays on the renamed entry in shown.
        assertEquals(5000L, shown.get(0).getDuration());
    }

    /** Adding an album whose folder already holds photos makes it the target, as a new one would. */
    @Test
    public void moveIntoAddedAlbumThatAlreadyHoldsFiles() throws Exception {
        File trip = new File(root, "PhotoGallery/Pictures/Trip");
        trip.mkdirs();
        new File(trip, "old.jpg").createNewFile();
        ImageSlidingActivity photos = open(PhotoListPrefs.getImageList(app), 0);
        photos.findViewById(R.id.lout_move).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Adding an album named Trip, whose folder already holds old.jpg, must still select it, so
        // OK moves IMG_0001.jpg into it.
        picker.findViewById(R.id.tvAddAlbum).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.etAlbumName)).setText("Trip");
        add.findViewById(R.id.tvSave).performClick();
        picker.findViewById(R.id.tvOkay).performClick();
        idle();
        assertTrue(new File(trip, "IMG_0001.jpg").exists());
        assertEquals("Photo/Video moved to Trip", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A turned video's page loads (its frame given by the image loader) without a crash, and a
     * tap lets the player read it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void turnedVideoPageLoadsAndTapGrantsPlayerRead() throws Exception {
        // Every file descriptor the retriever is given maps to the key "video", so the frame added
        // below is returned for the video whatever its path.
        DataSource.setFileDescriptorTransform((fd, offset) -> "video");
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource("video"), -1, Bitmap.createBitmap(96, 72, Bitmap.Config.ARGB_8888));
        List<PhotoItem> videos = gson.fromJson(PhotoListPrefs.getVideoList(app), LIST);
        // The turn is set on the entry before the viewer opens, so the page loads an already
        // rotated video.
        videos.get(0).setRotation(90);
        ImageSlidingActivity viewer = open(gson.toJson(videos), 0);
        PhoneSetup.settle();

        page(viewer.findViewById(R.id.pager)).findViewById(R.id.ivPhoto).performClick();
        Intent play = shadowOf(viewer).getNextStartedActivity();
        // Only the read-grant bit is checked; other flags on the intent are ignored.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
