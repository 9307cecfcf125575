package com.example.utils;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;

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
        photosLoaded = false;
        videosLoaded = false;
        albumsLoaded = false;
        photoDirectory = Environment.getExternalStorageDirectory() + "/.PhotoApp/.Photos/";
        // Both directory strings end in "/", so file names can be appended directly.
        hiddenDirectory = Environment.getExternalStorageDirectory() + File.separator + ".BestGALLERY123/";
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
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        Log.e("=>Device Width=>", displayMetrics.widthPixels + "=> Device Hieght=>" + displayMetrics.heightPixels);
    }
}
