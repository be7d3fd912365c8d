/*
 * Runs the start-up path with native graphics, so drawing the screen yields real pixels; it goes
 * from the splash, through the intent the splash starts, to the main screen, then reads the main
 * screen's list and draws its window.
 */
package com.elmedor.ivisit3d;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;

/**
 * The start command (README): runs the launcher activity as a device would, on the storage folder
 * given by -Dstorage, prints what the main screen lists and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Without -Dstorage the folder is target/storage; the path is made absolute before it
        // becomes the external storage root.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("storage", "target/storage")).toAbsolutePath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        // This advances the paused main looper by 600 ms, so work the splash posted with a delay
        // within that window runs and its started intent can then be read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The main screen is built from that intent, so whatever the splash put in it reaches the
        // activity.
        iVisit3DActivity main = Robolectric.buildActivity(iVisit3DActivity.class, next).setup().get();
        // This runs what the main screen posted during setup before its list is read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Main screen, " + main.fileList.size() + " file(s):");
        for (HashMap<String, String> file : main.fileList) {
            System.out.println("  " + file.get("name") + "  " + file.get("description") + "  " + file.get("path"));
        }
        View screen = main.getWindow().getDecorView();
        // The bitmap is sized from the laid-out decor view; Bitmap.createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
