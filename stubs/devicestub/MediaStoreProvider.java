/*
 * Stand-in for the device's system media store (MediaStore's provider), which Robolectric lacks.
 * It is the device's part, not the app's: tests and the start command register it for the
 * "media" authority with Robolectric.setupContentProvider(MediaStoreProvider.class, "media"), and
 * the app's manifest does not declare it.
 *
 * A ContentProvider over an in-memory SQLite database with one table for images and one for video,
 * at content://media/external/images/media and content://media/external/video/media (and their
 * /<id> forms). Query, insert, update and delete take the caller's projection, selection,
 * arguments and order. On insert it fills from _data what the system fills: _display_name, title,
 * bucket_display_name, bucket_id, date_modified, date_added, _size and mime_type. A delete also
 * removes the files, as the media store does with legacy storage.
 */
package devicestub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Keeps its rows in an in-memory SQLite database made in onCreate, so each provider instance
 * starts empty and nothing persists, unlike the system's store. Only the images and video tables
 * exist; any other URI throws IllegalArgumentException from match. getType always returns null,
 * whereas the system provider gives MIME types for these URIs. Width, height, datetaken, duration
 * and orientation are never read from the file as the system's scanner would read them: rows hold
 * only what the caller put, with orientation defaulting to 0.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] TABLES = {"images", "video"};
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
            + " _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, datetaken INTEGER,"
            + " date_added INTEGER, date_modified INTEGER, bucket_id INTEGER,"
            + " bucket_display_name TEXT, orientation INTEGER DEFAULT 0, duration INTEGER,"
            + " resolution TEXT, width INTEGER, height INTEGER)";
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Codes: 0 images, 1 video; +2 for the /<id> form.
        MATCHER.addURI("media", "external/images/media", 0);
        MATCHER.addURI("media", "external/video/media", 1);
        MATCHER.addURI("media", "external/images/media/#", 2);
        MATCHER.addURI("media", "external/video/media/#", 3);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("CREATE TABLE " + table + " " + COLUMNS);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

    /** The caller's selection, narrowed to the row of an /<id> URI; args() gives its arguments. */
    private static String where(Uri uri, String selection) {
        if (match(uri) < 2) {
            return selection;
        }
        return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (match(uri) < 2) {
            return selectionArgs;
        }
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(ContentUris.parseId(uri)));
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(TABLES[match(uri) % 2], projection,
                where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String path = row.getAsString("_data");
        if (path != null) {
            File file = new File(path);
            File parent = file.getParentFile();
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            putIfAbsent(row, "_display_name", name);
            putIfAbsent(row, "title", dot > 0 ? name.substring(0, dot) : name);
            putIfAbsent(row, "mime_type", URLConnection.guessContentTypeFromName(name));
            if (parent != null) {
                putIfAbsent(row, "bucket_display_name", parent.getName());
                putIfAbsent(row, "bucket_id", parent.getPath().toLowerCase(Locale.ROOT).hashCode());
            }
            putIfAbsent(row, "date_modified", file.lastModified() / 1000);
            putIfAbsent(row, "_size", file.length());
        }
        putIfAbsent(row, "date_added", System.currentTimeMillis() / 1000);
        long id = helper.getWritableDatabase().insert(TABLES[match(uri) % 2], null, row);
        if (id < 0) {
            return null;
        }
        Uri inserted = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    private static void putIfAbsent(ContentValues row, String column, Object value) {
        if (!row.containsKey(column) && value != null) {
            if (value instanceof Number) {
                row.put(column, ((Number) value).longValue());
            } else {
                row.put(column, value.toString());
            }
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = TABLES[match(uri) % 2];
        String where = where(uri, selection);
        String[] args = args(uri, selectionArgs);
        SQLiteDatabase db = helper.getWritableDatabase();
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = db.query(table, new String[]{"_data"}, where, args, null, null, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        int count = db.delete(table, where, args);
        for (String path : paths) {
            if (path != null) {
                new File(path).delete();
            }
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(TABLES[match(uri) % 2], values, where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
