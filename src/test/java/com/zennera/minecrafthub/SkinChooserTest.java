/*
 * Robolectric checks for the skin chooser. Skins are written into the default skin folder and into
 * a custom folder whose path is passed when the chooser starts. Rows are then picked from the
 * chooser's drawer, which reloads the list from the chosen folder. Finally a tapped skin must come
 * back to the caller as both a file URI and a path extra, and the chooser must then finish.
 */
package com.zennera.minecrafthub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SkinDirectories;

@RunWith(RobolectricTestRunner.class)
public class SkinChooserTest {
    /**
     * Builds the row's view from the drawer adapter and clicks it at the same position and id. It
     * then waits until the refresher stops spinning, because the reload runs asynchronously and
     * the rows are not ready before that.
     */
    static void pick(final SkinChooser a, int position) throws Exception {
        a.drawerList.performItemClick(a.drawerAdapter.getView(position, null, a.drawerList), position, position);
        MainActivityTest.await(() -> !a.refresher.isRefreshing());
    }

    @Test
    public void tappedSkinIsReturnedToCaller() throws Exception {
        File f = MainActivityTest.skin(SkinDirectories.getDefaultDirectory(RuntimeEnvironment.getApplication()), "hero.png");
        // The custom folder sits next to the default skin folder, under the same parent, so the
        // two folders hold different skins: hero in the default folder and zoe in the custom one.
        File custom = new File(f.getParentFile().getParentFile(), "custom");
        MainActivityTest.skin(custom, "zoe.png");
        SkinChooser a = MainActivityTest.start(SkinChooser.class, true, custom.toString());
        assertEquals(5, a.drawerList.getAdapter().getCount()); // no "Manage folders"
        assertEquals("hero", MainActivityTest.firstRowName(a.recyclerView));
        // Position 4 is the last of the five rows, which is the custom folder passed in at start.
        pick(a, 4);
        assertEquals("zoe", MainActivityTest.firstRowName(a.recyclerView));
        pick(a, 0); // position 0 reloads too
        assertEquals("hero", MainActivityTest.firstRowName(a.recyclerView));
        // Clicking the first row, hero, must set RESULT_OK, carry the file both as a URI and under
        // "skinFile", and finish the activity.
        a.recyclerView.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(Uri.fromFile(f), shadowOf(a).getResultIntent().getData());
        assertEquals(f.toString(), shadowOf(a).getResultIntent().getStringExtra("skinFile"));
        assertTrue(a.isFinishing());
    }
}
