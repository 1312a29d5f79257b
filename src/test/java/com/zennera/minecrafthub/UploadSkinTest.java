/*
 * Robolectric checks for UploadSkin against a local HTTP server that DownloadSkinsTest starts in a
 * fresh temporary folder. Each check fills in the name and password, ticks the girl toggle, and
 * presses upload. It then waits for the progress dialog to close and reads the toast and the
 * served folder. A separate check covers storing and clearing credentials in the
 * "uploadCredentials" preferences when the activity stops.
 */
package com.zennera.minecrafthub;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadSkinTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    File served;
    File skin;
    HttpServer server;

    @Before public void setUp() throws Exception {
        served = tmp.newFolder();
        // An accepted upload is expected to land in this folder as <user>.png.
        server = DownloadSkinsTest.startServer(served, tmp.newFile());
        skin = DownloadSkinsTest.writeSkin(tmp.newFile("mine.png"));
    }

    /**
     * Stops the server at once, so that the next test can bind its own.
     */
    @After public void tearDown() { server.stop(0); }

    UploadSkin upload(String user, String password) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UploadSkin.class).putExtra("skinFile", skin.getPath());
        UploadSkin a = Robolectric.buildActivity(UploadSkin.class, i).setup().get();
        a.usernameInput.setText(user);
        a.passwordInput.setText(password);
        a.girlToggle.setChecked(true);
        Shadows.shadowOf(a).clickMenuItem(R.id.action_upload);
        // The progress dialog must appear as soon as upload is pressed, even for an empty
        // password. The wait below then blocks until the upload work has closed the dialog.
        assertTrue(a.progressDialog.isShowing());
        DownloadSkinsTest.await(() -> !a.progressDialog.isShowing());
        return a;
    }

    @Test public void uploadStoresSkinOnServer() throws Exception {
        UploadSkin a = upload("steve", "secret");
        assertEquals(a.getString(R.string.upload_skin_success), ShadowToast.getTextOfLatestToast());
        // The stored file must match the local skin byte for byte.
        assertArrayEquals(Files.readAllBytes(skin.toPath()), Files.readAllBytes(new File(served, "steve.png").toPath()));
    }

    @Test public void credentialsAreRememberedOnlyWhileTicked() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UploadSkin.class).putExtra("skinFile", skin.getPath());
        ActivityController<UploadSkin> c = Robolectric.buildActivity(UploadSkin.class, i).setup();
        c.get().usernameInput.setText("steve");
        c.get().passwordInput.setText("secret");
        c.get().rememberToggle.setChecked(true);
        // Pausing and stopping with the box ticked must store the credentials, so a fresh activity
        // starts with the password filled in.
        c.pause().stop();
        c = Robolectric.buildActivity(UploadSkin.class, i).setup();
        assertEquals("secret", c.get().passwordInput.getText().toString());
        c.get().rememberToggle.setChecked(false);
        // Stopping with the box unticked must remove both keys, not just leave them blank.
        c.pause().stop();
        SharedPreferences prefs = c.get().getSharedPreferences("uploadCredentials", 0);
        assertFalse(prefs.contains("username") || prefs.contains("password"));
    }

    @Test public void wrongPasswordIsRefused() throws Exception {
        UploadSkin a = upload("steve", "guess");
        assertEquals(a.getString(R.string.upload_skin_error_credentials), ShadowToast.getTextOfLatestToast());
        // A refused upload must write nothing to the served folder.
        assertFalse(new File(served, "steve.png").exists());
    }

    @Test public void emptyCredentialsAreRefused() throws Exception {
        UploadSkin a = upload("steve", "");
        assertEquals(a.getString(R.string.upload_skin_error_empty), ShadowToast.getTextOfLatestToast());
    }
}
