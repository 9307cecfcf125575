/*
 * Opens GridLoutActivity on the seeded media store and checks that each grid cell shows the image
 * whose path it carries in its tag. A cell is matched by comparing the centre pixel of the file
 * decoded from disk with the centre pixel of the cell's bitmap, so a photo drawn in another
 * photo's cell fails. The second test adds twenty distinctly coloured photos plus one row with no
 * file. It scrolls a screen down and back before loading ends, then checks the visible cells again
 * after PhoneSetup.settle.
 */
package com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import devicestub.PhoneSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Native graphics mode gives bitmaps real pixels, and the centre-pixel comparisons depend on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridLoutActivityTest {

    @Test
    public void startedByIntentShowsEveryMediaStoreImageInItsOwnCell() throws Exception {
        PhoneSetup.seed();
        GridLoutActivity activity = Robolectric.buildActivity(GridLoutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GridLoutActivity.class)).setup().get();
        PhoneSetup.settle();

        GridView grid = activity.findViewById(R.id.gridAlbum);
        // There is one child per seeded photo. Together with the set comparison below, this means
        // no photo appears twice and none is missing.
        assertEquals(PhoneSetup.PHOTOS.length, grid.getChildCount());
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView cell = grid.getChildAt(i).findViewById(R.id.ivPhoto);
            // The tag holds the absolute path of the shown file, which is read back to decode the
            // original.
            String path = (String) cell.getTag();
            shown.add(path);
            Bitmap file = BitmapFactory.decodeStream(new FileInputStream(path));
            Bitmap thumbnail = ((BitmapDrawable) cell.getDrawable()).getBitmap();
            // The path is the failure message, so a mismatch names the cell whose pixel differs.
            assertEquals(path, file.getPixel(file.getWidth() / 2, file.getHeight() / 2),
                    thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2));
        }
        Set<String> seeded = new HashSet<>();
        for (String photo : PhoneSetup.PHOTOS) {
            // Seeded names are relative to external storage, so they are made absolute before
            // being compared with the tags.
            seeded.add(new File(Environment.getExternalStorageDirectory(), photo).getPath());
        }
        assertEquals(seeded, shown);
    }

    @Test
    public void scrollingAwayAndBackBeforeLoadsEndKeepsEachPhotoInItsCell() throws Exception {
        PhoneSetup.seed();
        // A media store row without a file path, taken first, so it fills the first cell.
        ContentValues values = new ContentValues();
        // Only datetaken is set, so this row has no _data path.
        values.put("datetaken", 0L);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        for (int i = 0; i < 20; i++) {
            File file = new File(Environment.getExternalStorageDirectory(), "Pictures/More/p" + i + ".jpg");
            file.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(96, 72, Bitmap.Config.ARGB_8888);
            // Each photo gets its own colour: i = 0 gives (0, 255, 100) and i = 19 gives (228, 27,
            // 100). The twenty centre pixels all differ, so a photo in the wrong cell is caught.
            new Canvas(bitmap).drawColor(Color.rgb(i * 12, 255 - i * 12, 100));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            values = new ContentValues();
            values.put("_data", file.getPath());
            // Adding i keeps the twenty taken times distinct even when the clock does not move
            // between inserts.
            values.put("datetaken", System.currentTimeMillis() + i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        GridLoutActivity activity = Robolectric.buildActivity(GridLoutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GridLoutActivity.class)).setup().get();
        PhoneSetup.settle();
        GridView grid = activity.findViewById(R.id.gridAlbum);

        // A screen down and straight back up, before the photos of the rows passed have loaded.
        grid.scrollListBy(grid.getHeight());
        // Both scrolls run before settle, so loads started for the first screen are still pending
        // when the grid comes back to it.
        grid.scrollListBy(-grid.getHeight());
        PhoneSetup.settle();

        assertEquals(0, grid.getFirstVisiblePosition());
        // Starting at 1 skips the first cell, which holds the row without a file and has no path
        // to decode.
        for (int i = 1; i < grid.getChildCount(); i++) {
            ImageView cell = grid.getChildAt(i).findViewById(R.id.ivPhoto);
            Bitmap file = BitmapFactory.decodeFile((String) cell.getTag());
            Bitmap thumbnail = ((BitmapDrawable) cell.getDrawable()).getBitmap();
            assertEquals((String) cell.getTag(), file.getPixel(file.getWidth() / 2, file.getHeight() / 2),
                    thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2));
        }
    }
}
