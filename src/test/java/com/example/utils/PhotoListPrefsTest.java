/*
 * Stores a Gson JSON list of PhotoItem entries through PhotoListPrefs and checks two readers of
 * it: a round trip where lookup goes by path alone, and AlbumLoader grouping the entries by
 * folder.
 */
package com.example.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import model.Album;
import model.PhotoItem;

@RunWith(RobolectricTestRunner.class)
public class PhotoListPrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds an entry with path /sdcard/<folder>/<name> and the folder's String hash as bucket id,
     * so entries of one folder share it; date and type are fixed strings.
     */
    static PhotoItem item(String folder, String name) {
        PhotoItem item = new PhotoItem();
        item.setPath("/sdcard/" + folder + "/" + name);
        item.setTitle(name);
        item.setBucketName(folder);
        item.setBucketId(String.valueOf(folder.hashCode()));
        item.setDateModified("100");
        item.setType("0");
        return item;
    }

    @Test
    public void storedListReadsBackAndIsSearchedByPathOnly() {
        ArrayList<PhotoItem> list = new ArrayList<>();
        list.add(item("Camera", "a.jpg"));
        list.add(item("Camera", "b.jpg"));
        PhotoListPrefs.setImageList(context, new Gson().toJson(list));

        List<PhotoItem> read = new Gson().fromJson(PhotoListPrefs.getImageList(context),
                new TypeToken<List<PhotoItem>>() {
                }.getType());
        PhotoItem probe = new PhotoItem();
        probe.setPath("/sdcard/Camera/b.jpg");
        // The probe carries only a path, so finding it at index 1 shows that PhotoItem equality,
        // which indexOf uses, goes by path alone.
        assertEquals(1, read.indexOf(probe));
        assertEquals("b.jpg", read.get(1).getTitle());
    }

    @Test
    public void albumLoaderMakesOneAlbumPerFolder() {
        ArrayList<PhotoItem> list = new ArrayList<>();
        list.add(item("Camera", "a.jpg"));
        list.add(item("Camera", "b.jpg"));
        list.add(item("Trips", "c.jpg"));
        PhotoListPrefs.setImageList(context, new Gson().toJson(list));

        // Three entries in two folders are expected to give two albums, in the order the folders
        // first appear in the stored list: Camera, then Trips.
        ArrayList<Album> albums = new AlbumLoader().loadAlbums(context);
        assertEquals(2, albums.size());
        assertEquals("Camera", albums.get(0).getName());
        assertEquals("Trips", albums.get(1).getName());
    }
}
