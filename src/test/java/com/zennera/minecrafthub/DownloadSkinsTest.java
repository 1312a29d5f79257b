/*
 * Tests the download screen against a local HTTP server started for each test. It covers fetching
 * a skin by username, saving it into the folder from the skinDirectory extra, refusing blank
 * names, reporting unknown ones, and the random-name button. The server serves the files in a
 * temporary folder and knows one account from an accounts file.
 */
package com.zennera.minecrafthub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadSkinsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    File served;
    HttpServer server;

    /** Starts the skin server stand-in on the port skin_server_url names, account steve=secret. */
    static HttpServer startServer(File served, File accounts) throws Exception {
        try (FileWriter w = new FileWriter(accounts)) { w.write("steve=secret\n"); }
        // Using the port in skin_server_url makes the app's requests reach this server;
        // concatenating with the empty string turns the int into text.
        String port = "" + Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.skin_server_url)).getPort();
        // The server class is found by name at run time, and its static start(String[]) takes the
        // served folder, port and accounts file. The (Object) cast passes the array as the single
        // argument instead of spreading it as the varargs array.
        return (HttpServer) Class.forName("SkinServer").getMethod("start", String[].class)
                .invoke(null, (Object) new String[] {served.getPath(), port, accounts.getPath()});
    }

    static File writeSkin(File file) throws Exception {
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // One colour fills every pixel; it is checked again at pixel (5, 5) after saving.
        b.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(file)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return file;
    }

    /** Lets background work finish while running what it posts to the main looper. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Waits at most 400 x 10 ms, about 4 s; the final assert fails the test if done never
        // holds.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Before public void setUp() throws Exception {
        served = tmp.newFolder();
        server = startServer(served, tmp.newFile());
    }

    /**
     * stop(0) frees the port at once for the next test's server.
     */
    @After public void tearDown() { server.stop(0); }

    DownloadSkins open(File skins) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DownloadSkins.class).putExtra("skinDirectory", skins.getPath());
        return Robolectric.buildActivity(DownloadSkins.class, i).setup().get();
    }

    DownloadSkins steal(String name) throws Exception {
        DownloadSkins a = open(tmp.newFolder());
        a.usernameInput.setText(name);
        a.stealButton.performClick();
        return a;
    }

    @Test public void stealAndSave() throws Exception {
        writeSkin(new File(served, "PixelPanda.png"));
        File skins = tmp.newFolder();
        DownloadSkins a = open(skins);
        // Save stays off until a skin has been fetched.
        assertFalse(a.saveButton.isEnabled());
        a.usernameInput.setText("PixelPanda");
        a.stealButton.performClick();
        await(() -> a.skin != null);
        assertEquals("PixelPanda", a.skinUsername);
        assertNotNull(a.frontPreview.getDrawable());
        a.saveButton.performClick();
        // The saved file is named after the username.
        assertEquals(0xff336699, android.graphics.BitmapFactory.decodeFile(new File(skins, "PixelPanda.png").getPath()).getPixel(5, 5));
        assertEquals("Skin saved", ShadowToast.getTextOfLatestToast());
        a.finish();
        assertEquals(77, shadowOf(a).getResultCode());
    }

    @Test public void emptyUsernameIsRefused() throws Exception {
        // A blank name is refused before any fetch, so skin is null straight away without waiting.
        DownloadSkins a = steal("  ");
        assertEquals(a.getString(R.string.download_skins_error_empty), ShadowToast.getTextOfLatestToast());
        assertNull(a.skin);
    }

    @Test public void unknownUsernameGivesError() throws Exception {
        // No Nobody.png is served, so the lookup ends in the unknown-user toast.
        DownloadSkins a = steal("Nobody");
        String error = a.getString(R.string.download_skins_error_unknown);
        await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.saveButton.isEnabled());
    }

    @Test public void randomPicksKnownNameAndSteals() throws Exception {
        DownloadSkins a = open(tmp.newFolder());
        // Writes a skin for every name the button can pick, so any random choice can be fetched.
        for (String name : a.usernames) writeSkin(new File(served, name + ".png"));
        a.randomButton.performClick();
        await(() -> a.skin != null);
        assertTrue(Arrays.asList(a.usernames).contains(a.skinUsername));
        assertEquals(a.skinUsername, a.usernameInput.getText().toString());
    }
}
