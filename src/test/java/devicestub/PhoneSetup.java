/*
 * Plays the device's part around the app in Robolectric tests. seed builds fresh storage,
 * registers MediaStoreProvider, inserts a row for each file and then grants permissions. connect,
 * launchUntil and settle drive broadcasts, activity starts and the main looper, and rows,
 * durations, storedEntry and visibleTexts read back what the app left. The class holds no state of
 * its own: everything lives in Robolectric's application, storage and looper. seed must run before
 * the helpers that query the media authority, because seed registers it.
 */
package devicestub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.example.utils.AppConfig;
import com.example.utils.PhotoListPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.PhotoItem;

/**
 * Does the phone's part for tests and the start command: storage with photos and a video, the
 * media store that lists them, the user's permission grants, the connectivity broadcast, and the
 * system's starting of the activities the app asks for.
 */
public final class PhoneSetup {
    /** Photos put on external storage, in two folders, newest first. */
    public static final String[] PHOTOS = {"DCIM/Camera/IMG_0001.jpg", "DCIM/Camera/IMG_0002.jpg",
            "DCIM/Camera/IMG_0003.jpg", "Pictures/Holiday/beach.jpg", "Pictures/Holiday/hills.jpg"};
    public static final String VIDEO = "DCIM/Camera/VID_0001.mp4";
    /**
     * Photo i is painted COLOURS[i % 5], so the five photos differ; beach.jpg, at index 3, is
     * yellow.
     */
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA};

    private PhoneSetup() {
    }

    /**
     * Mounted external storage holding PHOTOS (generated JPEGs) and VIDEO, registered in the
     * media store stand-in as the system's scanner would, and the storage and camera permissions
     * granted as the user would.
     */
    public static void seed() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each test gets new storage, but FileProvider keeps the roots it read first, and the
        // hidden folder is fixed when AppConfig loads.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // The photo directory outlives each test, so files an earlier test left there are deleted.
        // listFiles gives null when the folder is absent, which the loop guard allows. A non-empty
        // subfolder stays, because File.delete removes only empty folders.
        File[] left = new File(AppConfig.photoDirectory).listFiles();
        for (int i = 0; left != null && i < left.length; i++) {
            left[i].delete();
        }
        // Each call makes a new provider over a new in-memory database, so the tables start empty;
        // it has to be registered before the inserts below.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File root = Environment.getExternalStorageDirectory();
        long now = System.currentTimeMillis();
        for (int i = 0; i < PHOTOS.length; i++) {
            File file = new File(root, PHOTOS[i]);
            file.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(96, 72, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawColor(COLOURS[i % COLOURS.length]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ContentValues values = new ContentValues();
            values.put("_data", file.getPath());
            // Photo i is dated i minutes before now, so IMG_0001 is the newest and hills.jpg, at i
            // = 4, is 240000 ms older.
            values.put("datetaken", now - i * 60000L);
            values.put("width", 96);
            values.put("height", 72);
            values.put("orientation", 0);
            // Only path, date, pixel size and orientation are given; the provider derives name,
            // folder, bucket, byte size and file dates from _data.
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The video row shares the newest photo's date and lasts 5000 ms; addMedia adds _data and
        // picks the video table from the .mp4 ending.
        ContentValues values = new ContentValues();
        values.put("datetaken", now);
        values.put("duration", 5000L);
        values.put("resolution", "96x72");
        addMedia(VIDEO, values);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * A media file of the test's own (1 KB of zeros) under external storage, registered in the
     * media store with the given values: a video table row for .mp4, an image row otherwise.
     */
    public static void addMedia(String path, ContentValues values) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 1024 zero bytes, so the provider records a _size of 1024; the file holds no real
            // media.
            out.write(new byte[1024]);
        }
        // This writes _data into the caller's ContentValues, so the object passed in is changed.
        values.put("_data", file.getPath());
        // The suffix test is case-sensitive, so a name ending in .MP4 goes to the image table.
        RuntimeEnvironment.getApplication().getContentResolver().insert(path.endsWith(".mp4")
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** How many rows of the media store table list the file. */
    public static int rows(Uri table, File file) {
        // Matches _data exactly; the count is 0 for an unlisted file and above 1 when the file has
        // duplicate rows.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, "_data=?",
                new String[]{file.getPath()}, null)) {
            return cursor.getCount();
        }
    }

    /** The duration of the video's media store row, then that of its entry in the stored video list. */
    public static List<Long> durations(File video) {
        List<Long> durations = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"duration"}, "_data=?", new String[]{video.getPath()}, null)) {
            // Only the first matching row is read; the video must already be registered, as seed
            // does for VIDEO.
            cursor.moveToFirst();
            durations.add(cursor.getLong(0));
        }
        // Index 0 holds the media store's duration and index 1 the app's stored copy, so a test
        // can compare the two.
        durations.add(storedEntry(PhotoListPrefs.getVideoList(RuntimeEnvironment.getApplication()), video).getDuration());
        return durations;
    }

    /** The file's entry in a stored image or video list. */
    public static PhotoItem storedEntry(String storedList, File file) {
        List<PhotoItem> list = new Gson().fromJson(storedList, new TypeToken<List<PhotoItem>>() {
        }.getType());
        // The probe carries only the path and is found through PhotoItem's path equality; for a
        // file not in the list, indexOf gives -1 and list.get throws IndexOutOfBoundsException.
        PhotoItem entry = new PhotoItem();
        entry.setPath(file.getPath());
        return list.get(list.indexOf(entry));
    }

    /** The system's connectivity broadcast; sticky, so each new receiver gets it at once. */
    public static void connect() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the main looper so that receivers already registered handle the broadcast before
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Launches the manifest's launcher activity and starts each activity the app asks to start,
     * destroying the ones that finished, until an activity of the given class shows.
     */
    public static <T extends Activity> T launchUntil(Class<T> target) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity; the loop then never runs and the
        // AssertionError below names null.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            // setup() creates, starts, resumes and shows an instance of the intent's component
            // class.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            activity = controller.get();
            if (target.isInstance(activity)) {
                return target.cast(activity);
            }
            // Only the first activity that each activity started is followed; null ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
            // A finished activity is taken through pause, stop and destroy; an unfinished one
            // stays resumed.
            if (activity.isFinishing()) {
                controller.pause().stop().destroy();
            }
        }
        throw new AssertionError(target.getSimpleName() + " was not started; the last activity was " + activity);
    }

    /**
     * Lets background work (AsyncTasks, image loads) end and the main looper run what they post,
     * advancing its clock so that layout and drawing frames run too.
     */
    public static void settle() throws InterruptedException {
        // Twenty rounds move the looper clock 2 seconds in all and sleep about as long in real
        // time. Background threads can finish, and their posted results, including delayed ones,
        // then run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts on screen under the view, as displayed (e.g. all caps). */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown needs every ancestor visible and getGlobalVisibleRect needs some part on screen,
        // so hidden or clipped-away texts are left out.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            TextView textView = (TextView) view;
            TransformationMethod method = textView.getTransformationMethod();
            CharSequence text = method == null ? textView.getText() : method.getTransformation(textView.getText(), textView);
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        // Depth-first: a view's own text comes before its children's, in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
