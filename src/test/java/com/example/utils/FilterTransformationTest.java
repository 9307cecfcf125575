/*
 * Checks under Robolectric that FilterTransformation with brightness 0.1 returns a bitmap of the
 * input's size, with each channel of a mid-grey pixel made lighter.
 */
package com.example.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterTransformationTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void brightnessFilterMakesGreyBitmapLighterAtSameSize() {
        // A flat 40 by 30 grey of 100 on each channel, so any pixel starts at 100 and a rise has
        // to show on all three channels.
        Bitmap grey = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(100, 100, 100));

        // The thumbnails and the viewer load with FilterTransformation(ctx, 0.1f).
        Resource<Bitmap> result = new FilterTransformation(context, 0.1f)
                .transform(context, BitmapResource.obtain(grey, Glide.get(context).getBitmapPool()), 40, 30);

        Bitmap lighter = result.get();
        assertEquals(40, lighter.getWidth());
        assertEquals(30, lighter.getHeight());
        // (20, 15) is the centre of the 40 by 30 bitmap, away from every edge.
        int pixel = lighter.getPixel(20, 15);
        assertTrue(Color.red(pixel) > 100 && Color.green(pixel) > 100 && Color.blue(pixel) > 100);
    }
}
