/*
 * Builds the gallery's album list from JSON lists cached in PhotoListPrefs, and separately finds
 * writable external volumes from mount output. loadAlbums turns the cached image items and then
 * the video items into albums, tagged type "0" and "1". It replaces each album's count with a
 * fresh MediaStore row count from countImages or countVideos. It then adds the empty subfolders of
 * each stored path and sorts the result by date. getExternalVolumes is static and shares no state
 * with the rest.
 */
package com.example.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import model.Album;
import model.PhotoItem;

public class AlbumLoader {

    /**
     * Runs the mount command and keeps the lines that match reg and do not mention asec. From each
     * such line it collects the space-separated fields that start with "/" but do not contain
     * "vold". Example: the line "/dev/block/vold/179:1 /mnt/media_rw/sdcard1 vfat rw,dirsync 0 0"
     * matches; its first field holds "vold" and is skipped, so "/mnt/media_rw/sdcard1" is added.
     * If the command fails, s stays empty and the set comes back empty.
     */
    public static HashSet<String> getExternalVolumes() {
        HashSet<String> out = new HashSet<String>();
        // The pattern is case-insensitive and must match the whole line, so "vold" has to come
        // before the file system name and "rw" after it.
        String reg = "(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*";
        String s = "";
        try {
            final Process process = new ProcessBuilder().command("mount").redirectErrorStream(true).start();

            final InputStream is = process.getInputStream();
            final byte[] buffer = new byte[1024];

            int read;
            while ((read = is.read(buffer)) != -1) {
                s = s + new String(buffer, 0, read);
            }

            is.close();
            // Output is read to its end before waiting, so a full pipe cannot stall the process.
            process.waitFor();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        final String[] lines = s.split("\n");

        for (String line : lines) {
            if (!line.toLowerCase(Locale.US).contains("asec")) {
                // Only writable vold mounts with a common file system
                if (line.matches(reg)) {
                    String[] parts = line.split(" ");
                    for (String part : parts) {
                        if (part.startsWith("/"))
                            if (!part.toLowerCase(Locale.US).contains("vold")) {
                                // Because the result is a HashSet, a mount point listed twice
                                // appears only once.
                                out.add(part);
                            }
                    }
                }
            }
        }
        return out;
    }

    public ArrayList<Album> loadAlbums(Context context) {
        Gson gson = new Gson();
        ArrayList<PhotoItem> photoItems;
        ArrayList<Album> albums = new ArrayList();
        Type type = new TypeToken<List<PhotoItem>>() {
        }.getType();
        // PhotoListPrefs returns an empty string when nothing is stored, and that case means no
        // images.
        if (PhotoListPrefs.getImageList(context).equals("")) {
            photoItems = new ArrayList<PhotoItem>();
        } else {
            // The element type comes from the TypeToken, because Gson needs it to build PhotoItem
            // objects rather than generic maps.
            photoItems = (ArrayList<PhotoItem>) gson.
                    fromJson(PhotoListPrefs.getImageList(context), type);
        }
        if (photoItems.size() > 0) {
            for (int i = 0; i < photoItems.size(); i++) {
                Album album = new Album();
                album.setBucketId(photoItems.get(i).getBucketId());
                album.setBucketName(photoItems.get(i).getBucketName());
                album.setPath(photoItems.get(i).getPath());
                album.setDate(photoItems.get(i).getDateModified());
                album.setCount(photoItems.get(i).getCount());
                // contains relies on Album.equals, so that method decides which items merge into
                // one album; only the first item of each album supplies its path, name and date.
                if (!albums.contains(album)) {
                    // The count copied from the item above is overwritten by a live MediaStore
                    // count for the bucket.
                    int countImages = countImages(album.getBucketId(), context);
                    album.setCount(countImages);
                    album.setType("0");
                    albums.add(album);
                }
            }
        }
        // Videos go into the same list, so a video album equal to an image album already added is
        // skipped.
        if (PhotoListPrefs.getVideoList(context).equals("")) {
            photoItems = new ArrayList();
        } else {
            photoItems = (ArrayList<PhotoItem>) gson.fromJson(PhotoListPrefs.getVideoList(context), type);
        }
        if (photoItems.size() > 0) {
            for (int i = 0; i < photoItems.size(); i++) {
                Album album = new Album();
                album.setBucketId(photoItems.get(i).getBucketId());
                album.setBucketName(photoItems.get(i).getBucketName());
                album.setPath(photoItems.get(i).getPath());
                album.setDate(photoItems.get(i).getDateModified());
                album.setCount(photoItems.get(i).getCount());
                if (!albums.contains(album)) {
                    int countVideos = countVideos(album.getBucketId(), context);
                    album.setCount(countVideos);
                    album.setType("1");
                    albums.add(album);
                }
            }
        }
        ArrayList pathList;
        // The stored path list is a JSON array of directory paths.
        if (PhotoListPrefs.getPathList(context).equals("")) {
            pathList = new ArrayList<String>();
        } else {
            Type type3 = new TypeToken<List<String>>() {
            }.getType();
            pathList = (ArrayList<String>) new Gson().fromJson(PhotoListPrefs.getPathList(context), type3);
        }
        if (pathList.size() > 0) {
            for (int i = 0; i < pathList.size(); i++) {
                String path = (String) pathList.get(i);
                Log.e("Filespath", "" + path);
                File dir = new File(path);
                if (dir.exists()) {

                    File[] files = dir.listFiles();

                    if (files != null && files.length != 0) {
                        Album album;
                        // Empty folders are listed as albums too
                        for (int j = 0; j < files.length; j++) {
                            Log.e("Files", "" + files[j].getPath());
                            if (files[j].isDirectory()) {
                                File[] inner = files[j].listFiles();
                                // Only direct subfolders with no entries become albums; a folder
                                // whose listing fails returns null and is skipped.
                                if (inner != null && inner.length == 0) {
                                    album = new Album();
                                    // An empty bucket id and a zero count mark these folder
                                    // albums; the date is the folder's last-modified time as text.
                                    album.setBucketId("");
                                    album.setBucketName(files[j].getName());
                                    album.setPath(files[j].getPath());
                                    album.setDate(String.valueOf(files[j].lastModified()));
                                    album.setCount(0);
                                    Log.e("absolute path", "" + files[j].lastModified());
                                    albums.add(album);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Dates are compared as strings, album2 against album1, which gives descending String
        // order.
        Collections.sort(albums, new Comparator<Album>() {
            public int compare(Album album1, Album album2) {
                return album2.getDate().
                        compareTo(album1.getDate());
            }
        });
        return albums;
    }

    public int countImages(String str, Context context) {
        try {
            Cursor query = context.getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    "bucket_id = ?",
                            new String[]{str},
                            "datetaken DESC");
            // The result is the number of MediaStore image rows whose bucket_id equals str; the
            // sort order does not change it. Any exception, including one from a null cursor,
            // gives 0.
            if (query.getCount() > 0) {
                int count = query.getCount();
                query.close();
                return count;
            }
            query.close();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int countVideos(String str, Context context) {
        try {
            // Works the same way as countImages, but against the video table.
            Cursor query = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "bucket_id = ?", new String[]{str}, "datetaken DESC");

            if (query.getCount() > 0) {
                int count = query.getCount();
                query.close();
                return count;
            }
            query.close();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
