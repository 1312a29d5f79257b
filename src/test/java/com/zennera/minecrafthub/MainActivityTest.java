/*
 * Tests the main skin list. It covers loading a folder's PNGs sorted by name, switching folders
 * from the drawer, refreshing, remembering the folder, the first-start drawer, empty and missing
 * folders, unreadable preferences and the licence dialog. Each test seeds mainPreferences before
 * building the activity, which reads them while starting. Loading runs off the main thread, so
 * await and pick poll until the refresher stops. DirectoryManagerTest also uses the static
 * helpers.
 */
package com.zennera.minecrafthub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ObjectSerializer;
import unnamed.SkinDirectories;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Writes a blank 64x64 PNG, creating the folder first.
     */
    static File skin(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    /**
     * hasSeenNavigationDrawer is set so the drawer does not open by itself, and a non-null
     * customPath becomes the only saved custom folder.
     */
    static <T extends android.app.Activity> T start(Class<T> c, boolean licensed, String customPath) throws Exception {
        android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("mainPreferences", 0).edit()
            .putBoolean("isLicensed", licensed).putBoolean("hasSeenNavigationDrawer", true);
        if (customPath != null) {
            e.putString("customDirectoryPaths", ObjectSerializer.serialize(new java.util.ArrayList(java.util.Arrays.asList(customPath))));
        }
        e.commit();
        return Robolectric.buildActivity(c).setup().get();
    }

    /** Idles the main looper until cond holds (work runs on other threads). */
    static void await(java.util.concurrent.Callable<Boolean> cond) throws Exception {
        // Waits at most 500 x 10 ms, about 5 s; the final assert fails the test on timeout.
        for (int i = 0; i < 500 && !cond.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cond.call());
    }

    static String firstRowName(android.support.v7.widget.RecyclerView list) {
        // Rows exist as children only after a layout, hence the exact 480x800 pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getChildAt(0).findViewById(R.id.skin_row_name)).getText().toString();
    }

    static void pick(final MainActivity a, int position) throws Exception {
        // Clicks the drawer row as the list would, then waits for the reload.
        a.drawerList.performItemClick(a.drawerAdapter.getView(position, null, a.drawerList), position, position);
        await(() -> !a.refresher.isRefreshing());
    }

    @Test
    public void listsSkinsAndSwitchesFolders() throws Exception {
        File home = SkinDirectories.getDefaultDirectory(RuntimeEnvironment.getApplication());
        skin(home, "zed.png");
        skin(home, "alex.png");
        // A non-PNG file that must not be listed, so the count stays 2.
        new File(home, "notes.txt").createNewFile();
        File custom = new File(home.getParentFile(), "custom");
        skin(custom, "steve.png");
        MainActivity a = start(MainActivity.class, true, custom.toString());
        assertEquals(2, a.skinAdapter.getItemCount());
        // alex comes before zed: rows are sorted by name and shown without .png.
        assertEquals("alex", firstRowName(a.recyclerView));
        assertNotNull(((android.widget.ImageView) a.recyclerView.getChildAt(0).findViewById(R.id.skin_row_preview)).getDrawable());
        // Position 4 is the custom folder set by start().
        pick(a, 4);
        assertEquals("steve", firstRowName(a.recyclerView));
        pick(a, 0); // the slip: position 0 reloads too
        assertEquals("alex", firstRowName(a.recyclerView));
        pick(a, 4);
        // A new file shows only after the refresh action reloads; ann sorts before steve.
        skin(custom, "ann.png");
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        await(() -> !a.refresher.isRefreshing());
        assertEquals("ann", firstRowName(a.recyclerView));
        a.saveSettings(); // what onPause does: remembered across restarts
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The new activity starts in the saved custom folder.
        assertEquals(custom, b.skinDirectory);
    }

    @Test
    public void firstStartOpensDrawerOnce() throws Exception {
        MainActivity a = start(MainActivity.class, true, null);
        // start() marked the drawer as seen, so clearing the field makes this run behave as a
        // first start.
        a.hasSeenDrawer = false;
        a.onWindowFocusChanged(true);
        // A second of fake time lets the delayed opening run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        a.drawerLayout.computeScroll(); // no frames are drawn: finish the slide
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.drawerLayout.isDrawerOpen(android.support.v4.view.GravityCompat.START));
        a.saveSettings();
        // saveSettings stores that the drawer has now been seen, so it opens only once.
        assertTrue(a.preferences.getBoolean("hasSeenNavigationDrawer", false));
    }

    @Test
    public void emptyFolderOffersCreateThenShowsEmptyLayout() throws Exception {
        File empty = new File(SkinDirectories.getDefaultDirectory(RuntimeEnvironment.getApplication()).getParentFile(), "empty");
        empty.mkdirs();
        MainActivity a = start(MainActivity.class, true, empty.toString());
        pick(a, 4);
        // The create button of the dialog shown for an empty folder starts CreateSkin aimed at
        // that folder.
        ShadowDialog.getLatestDialog().findViewById(R.id.skin_create_new_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CreateSkin.class.getName(), next.getComponent().getClassName());
        assertEquals(empty.toString(), next.getStringExtra("skinDirectory"));
        // Behind the dialog, the empty layout is shown.
        assertEquals(View.VISIBLE, a.errorLayout.getVisibility());
    }

    @Test
    public void missingCustomFolderShowsErrorAndFallsBackAtStart() throws Exception {
        MainActivity a = start(MainActivity.class, true, "/no/such/folder");
        pick(a, 4);
        // A missing folder shows the error layout and hides the content.
        assertEquals(View.VISIBLE, a.errorLayout.getVisibility());
        assertEquals(View.GONE, a.contentLayout.getVisibility());
        a.saveSettings();
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The missing folder is not kept, so a fresh start falls back to the default folder.
        assertEquals(SkinDirectories.getDefaultDirectory(b), b.skinDirectory);
    }

    @Test
    public void badPreferencesGiveDefaultsAndManageFoldersReloadsDrawer() throws Exception {
        // An unreadable stored names list makes the activity fall back to the default paths. With
        // them the drawer has 6 entries, and entry 5 opens the folder manager.
        RuntimeEnvironment.getApplication().getSharedPreferences("mainPreferences", 0).edit().putString("customDirectoryNames", "%%bad").commit();
        final MainActivity a = start(MainActivity.class, true, null);
        assertEquals(SkinDirectories.defaultPaths(), a.customDirectoryPaths);
        assertEquals(6, a.drawerList.getAdapter().getCount());
        a.drawerAdapter.getView(5, null, a.drawerList).performClick();
        assertEquals(DirectoryManager.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.preferences.edit().putString("customDirectoryPaths", ObjectSerializer.serialize(new java.util.ArrayList()))
            .putString("customDirectoryNames", ObjectSerializer.serialize(new java.util.ArrayList())).commit();
        // After the lists are emptied, result 777 from the manager makes the drawer reload to 5
        // entries.
        shadowOf(a).receiveResult(new Intent(a, DirectoryManager.class), 777, null);
        await(() -> a.drawerList.getAdapter().getCount() == 5);
    }

    static AlertDialog licenceDialog() throws Exception {
        // The dialog may appear only after some background work, so this waits until one is
        // showing.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refusedLicenceShowsDialogWithItsButtons() throws Exception {
        MainActivity a = start(MainActivity.class, false, null);
        AlertDialog d = licenceDialog();
        assertEquals("Buy", d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        click(d, AlertDialog.BUTTON_NEUTRAL); // Re-check: refused again
        click(licenceDialog(), AlertDialog.BUTTON_POSITIVE);
        // Buy starts an activity for the app's store page.
        assertEquals("market://details?id=com.zennera.minecrafthub", shadowOf(a).getNextStartedActivity().getDataString());
        MainActivity b = start(MainActivity.class, false, null);
        click(licenceDialog(), AlertDialog.BUTTON_NEGATIVE);
        // Negative finishes the activity.
        assertTrue(b.isFinishing());
        MainActivity c = start(MainActivity.class, false, null);
        // Back also finishes it, and isLicensed stays false.
        licenceDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(c.isFinishing());
        assertFalse(c.preferences.getBoolean("isLicensed", true));
    }
}
