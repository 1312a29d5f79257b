/*
 * Checks that CreateSkin saves a named PNG from the chosen template into the folder passed as the
 * skinDirectory extra, and that it refuses bad names.
 */
package com.zennera.minecrafthub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SkinFiles;

@RunWith(RobolectricTestRunner.class)
public class CreateSkinTest {
    /**
     * The nanoTime suffix gives each test instance its own folder, so the file count in
     * refusesEmptyOrPathName starts at zero.
     */
    File dir = new File(System.getProperty("java.io.tmpdir"), "h2create" + System.nanoTime());

    CreateSkin start() {
        dir.mkdirs();
        CreateSkin a = Robolectric.buildActivity(CreateSkin.class, new Intent().putExtra("skinDirectory", dir.toString())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void createsSkinFromChosenTemplate() {
        CreateSkin a = start();
        assertNotNull(a.templatePreview.getDrawable());
        a.templateInput.performClick();
        // Picks item 1 of the template list, the second template.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Template: " + SkinFiles.templateName(1), a.templateOutput.getText().toString());
        a.nameInput.setText("hero");
        shadowOf(a).clickMenuItem(R.id.action_save);
        Bitmap saved = BitmapFactory.decodeFile(new File(dir, "hero.png").toString());
        // PNG is lossless, so the saved file decodes to exactly the template's pixels.
        assertTrue(saved.sameAs(SkinFiles.loadTemplate(a, 1)));
        assertTrue(a.isFinishing());
        // 77 is the result code the activity sets after a save.
        assertEquals(77, shadowOf(a).getResultCode());
    }

    @Test
    public void refusesEmptyOrPathName() {
        CreateSkin a = start();
        // An empty name, a blank one and one with a path separator each give the same error toast.
        for (String name : new String[]{"", "  ", "a/b"}) {
            a.nameInput.setText(name);
            shadowOf(a).clickMenuItem(R.id.action_save);
            assertEquals(a.getString(R.string.alert_save_skin_error_invalid_name), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(a.isFinishing());
        assertEquals(0, dir.list().length);
    }
}
