/*
 * Launches the app as a phone would, waits for the main screen to settle, prints its visible texts
 * and writes a PNG of the whole window under target. Native graphics mode and the fixed 360×640 dp
 * qualifiers give real pixels at a known size.
 */
package com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import devicestub.PhoneSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: `mvn -q -B test -Dtest=StartApp`. Starts the app the way a phone
 * does, prints the main screen's texts and saves it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        PhoneSetup.seed();
        PhoneSetup.connect();
        MainActivity main = PhoneSetup.launchUntil(MainActivity.class);
        PhoneSetup.settle();
        View screen = main.getWindow().getDecorView();
        System.out.println("Main screen texts: " + PhoneSetup.visibleTexts(screen));
        // The size comes from the laid-out decor view; if it were unmeasured, a width or height of
        // 0 would make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File("target/main-screen.png");
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
