package com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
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
import java.util.HashSet;
import java.util.Set;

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
        assertEquals(PhoneSetup.PHOTOS.length, grid.getChildCount());
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView cell = grid.getChildAt(i).findViewById(R.id.ivPhoto);
            String path = (String) cell.getTag();
            shown.add(path);
            Bitmap file = BitmapFactory.decodeStream(new FileInputStream(path));
            Bitmap thumbnail = ((BitmapDrawable) cell.getDrawable()).getBitmap();
            assertEquals(path, file.getPixel(file.getWidth() / 2, file.getHeight() / 2),
                    thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2));
        }
        Set<String> seeded = new HashSet<>();
        for (String photo : PhoneSetup.PHOTOS) {
            seeded.add(new File(Environment.getExternalStorageDirectory(), photo).getPath());
        }
        assertEquals(seeded, shown);
    }
}
