package com.example.utils;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Static storage paths, load flags and a preference key shared across screens.
 */
public class AppConfig {

    public static String hiddenDirectory;

    public static boolean albumsLoaded;
    public static String photoDirectory;
    public static boolean photosLoaded;
    /**
     * Preference key for whether the security question is set; SecurityQuestion reads and writes
     * it.
     */
    public static String securityQuestionSetKey = "issecurityquestionset";
    public static boolean videosLoaded;
    /** Set after a hide; the Private tab then rebuilds its hidden grid. */
    public static boolean showHideList;
    /** Set after an unhide; the Photos and Album tabs then reload. */
    public static boolean refreshGallery;
    public static boolean resetOnVisible;
    public static boolean refreshPrivate;
    public static boolean unhideStarted;
    public static boolean hideUnlocked;

    static {
        new ArrayList<>();
        photosLoaded = false;
        videosLoaded = false;
        albumsLoaded = false;
        StringBuilder photoDirectorySb = new StringBuilder();
        photoDirectorySb.append(Environment.getExternalStorageDirectory());
        photoDirectorySb.append("/.PhotoApp/.Photos/");
        photoDirectory = photoDirectorySb.toString();
        StringBuilder hiddenDirectorySb = new StringBuilder();
        hiddenDirectorySb.append(Environment.getExternalStorageDirectory());
        // Both directory strings end in "/", so file names can be appended directly.
        hiddenDirectorySb.append(File.separator);
        hiddenDirectorySb.append(".BestGALLERY123/");
        hiddenDirectory = hiddenDirectorySb.toString();
        StringBuilder purchaseDirectorySb = new StringBuilder();
        purchaseDirectorySb.append(Environment.getExternalStorageDirectory());
        purchaseDirectorySb.append("/img_purchase");
        String purchaseDirectory = purchaseDirectorySb.toString();
    }

    /**
     * The file of that name in dir or, when another file already has the name, the first free
     * "1_name", "2_name", ... there. A given source counts as free, so a file sent to its own
     * folder keeps its path.
     */
    public static File freeFile(String dir, String name, File source) {
        File file = new File(dir + "/" + name);
        for (int n = 1; file.exists() && !file.equals(source); n++) {
            file = new File(dir + "/" + n + "_" + name);
        }
        return file;
    }

    /**
     * Logs the display width and height in pixels under the tag "=>Device Width=>".
     */
    public static void logScreenSize(Context context) {
        Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        String str = "=>Device Width=>";
        StringBuilder sb = new StringBuilder();
        sb.append(displayMetrics.widthPixels);
        sb.append("=> Device Hieght=>");
        sb.append(displayMetrics.heightPixels);
        Log.e(str, sb.toString());
    }
}
