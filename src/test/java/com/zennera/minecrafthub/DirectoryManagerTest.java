/*
 * Drives the folder manager end to end from the main screen's drawer. It adds a folder through the
 * browser dialogs, reorders, removes, and returns result 777 so the main screen rebuilds its
 * drawer from the saved lists. Both activities share the mainPreferences file, seeded here with
 * folders A and B. The second test checks that cancelling an add leaves the list unchanged and
 * gives RESULT_CANCELED.
 */
package com.zennera.minecrafthub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import unnamed.ObjectSerializer;

@RunWith(RobolectricTestRunner.class)
public class DirectoryManagerTest {
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mainPreferences", 0);
    /**
     * Folders are created under Robolectric's external storage root.
     */
    File root = Environment.getExternalStorageDirectory();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latest() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Builds a mutable ArrayList of the items, the form serialised into the folder preferences.
     */
    static ArrayList list(Object... items) {
        return new ArrayList(Arrays.asList(items));
    }

    @Test
    public void addReorderRemoveThenMainRebuildsDrawer() throws Exception {
        File a = new File(root, "a"), b = new File(root, "b"), mine = new File(root, "skins/mine");
        MainActivityTest.skin(mine, "knight.png");
        // Licensed, so no licence dialog gets in the way; paths and names are parallel lists.
        prefs.edit().putBoolean("isLicensed", true)
            .putString("customDirectoryPaths", ObjectSerializer.serialize(list(a.getPath(), b.getPath())))
            .putString("customDirectoryNames", ObjectSerializer.serialize(list("A", "B"))).commit();
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = mainController.get();
        idle();
        ListView drawer = main.drawerList;
        // The drawer's last entry opens the manager. The intent it starts is reused to build the
        // manager and later to deliver the result.
        drawer.getAdapter().getView(drawer.getCount() - 1, null, drawer).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<DirectoryManager> controller = Robolectric.buildActivity(DirectoryManager.class, intent).setup();
        DirectoryManager manager = controller.get();
        // The main screen goes to the background, as when the manager covers it.
        mainController.pause().stop();

        // Add: enabled only with a name and a folder picked in the browser.
        shadowOf(manager).clickMenuItem(R.id.action_new);
        AlertDialog add = latest();
        EditText name = (EditText) add.findViewById(R.id.directory_manager_add_name_input);
        name.setText("Mine");
        // A name alone does not enable OK.
        assertFalse(add.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        add.findViewById(R.id.directory_manager_add_directory_input).performClick();
        // Each tap in the browser opens a new dialog, so latest() is fetched again for every
        // level. The loop finds each entry by its text, going from the storage root to skins and
        // then to mine.
        for (String folder : new String[] {"skins", "mine"}) {
            AlertDialog browser = latest();
            ListAdapter items = browser.getListView().getAdapter();
            int i = 0;
            while (!folder.equals(items.getItem(i))) {
                i++;
            }
            shadowOf(browser).clickOnItem(i);
        }
        AlertDialog browser = latest();
        // The browser's title is the folder now open.
        assertEquals(mine.getPath(), shadowOf(browser).getTitle().toString());
        browser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        TextView output = (TextView) add.findViewById(R.id.directory_manager_add_directory_output);
        assertEquals("Folder: " + mine.getPath(), output.getText().toString());
        assertTrue(add.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The three entries are A, B and the new Mine.
        assertEquals(3, manager.listView.getCount());

        // Drag Mine to the top, then tap A and remove it.
        manager.listView.moveItem(2, 0);
        shadowOf(manager.listView).performItemClick(1);
        AlertDialog remove = latest();
        assertEquals("A", shadowOf(remove).getTitle().toString());
        remove.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The list animates the removal: let its clock run.
        for (int i = 0; i < 100 && manager.directoryPaths.size() > 2; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        idle();
        // Android's order: the manager pauses, the main screen gets the result and resumes, then the manager stops.
        manager.finish();
        controller.pause();
        assertEquals(777, shadowOf(manager).getResultCode());
        mainController.restart();
        shadowOf(main).receiveResult(intent, 777, null);
        mainController.resume();
        controller.stop();
        // Drawer positions 4 and 5 hold the custom folders in their new order, Mine then B, and A
        // is gone.
        MainActivityTest.await(() -> "Mine".equals(drawer.getAdapter().getItem(4)));
        assertEquals("B", drawer.getAdapter().getItem(5));
        // Choosing Mine lists its one skin, knight.png, shown without the extension.
        MainActivityTest.pick(main, 4);
        assertEquals(1, main.skinAdapter.getItemCount());
        assertEquals("knight", MainActivityTest.firstRowName(main.recyclerView));
    }

    @Test
    public void cancelledAddChangesNothing() {
        ActivityController<DirectoryManager> controller = Robolectric.buildActivity(DirectoryManager.class).setup();
        DirectoryManager manager = controller.get();
        int count = manager.listView.getCount();
        shadowOf(manager).clickMenuItem(R.id.action_new);
        latest().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(count, manager.listView.getCount());
        manager.finish();
        // Nothing changed, so the manager reports RESULT_CANCELED rather than 777.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(manager).getResultCode());
    }
}
