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
    @Test
    public void tappedSkinIsReturnedToCaller() throws Exception {
        File f = MainActivityTest.skin(SkinDirectories.getDefaultDirectory(RuntimeEnvironment.getApplication()), "hero.png");
        SkinChooser a = MainActivityTest.start(SkinChooser.class, true, null);
        assertEquals(5, a.drawerList.getAdapter().getCount()); // no "Manage folders"
        assertEquals("hero", MainActivityTest.firstRowName(a.recyclerView));
        a.recyclerView.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(Uri.fromFile(f), shadowOf(a).getResultIntent().getData());
        assertEquals(f.toString(), shadowOf(a).getResultIntent().getStringExtra("skinFile"));
        assertTrue(a.isFinishing());
    }
}
