/*
 * Sets up preferences and skin files, starts the main screen and waits for its list to load. It
 * then lays the screen out at 480x800 to print the rows and save a PNG of it.
 */
package com.zennera.minecrafthub;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SkinDirectories;

/**
 * The app's start, not a test (the README's start command runs it; the test run leaves it out):
 * launches MainActivity under Robolectric, prints what its list shows and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // What a licensed device holds; the check itself stays in MainActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("mainPreferences", 0).edit()
                .putBoolean("isLicensed", true).commit();
        // Reads the folder named by the skins property, which is "-" when unset. When listFiles
        // gives null, as for any path that is not a folder, nothing is copied.
        File[] given = new File(System.getProperty("skins", "-")).listFiles();
        File folder = SkinDirectories.getDefaultDirectory(RuntimeEnvironment.getApplication());
        for (int i = 0; given != null && i < given.length; i++) {
            Files.copy(given[i].toPath(), new File(folder, given[i].getName()).toPath());
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits at most 500 x 10 ms, about 5 s, for the background load, running what it posts to
        // the main thread.
        for (int i = 0; i < 500 && activity.refresher.isRefreshing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // An exact 480x800 layout gives the recycler view its rows and the drawing its size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("Folder: " + activity.skinDirectory);
        // Only rows laid out within the 800 px height are children, so a long list prints only its
        // visible part.
        for (int i = 0; i < activity.recyclerView.getChildCount(); i++) {
            View row = activity.recyclerView.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.skin_row_name)).getText());
        }
        if (activity.errorLayout.getVisibility() == View.VISIBLE) {
            System.out.println("  (no skins: the empty layout shows and the create dialog opens)");
        }
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory.
        File out = new File("target/main-activity.png");
        FileOutputStream stream = new FileOutputStream(out);
        shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
