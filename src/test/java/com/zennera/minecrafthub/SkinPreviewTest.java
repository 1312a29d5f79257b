/*
 * Robolectric checks for the skin preview screen. It loads template 1 into a temporary PNG, opens
 * the preview on it, and drains the main looper so that the four side images are rendered. The
 * tests then drive the pan, clothing, export, share, edit and print buttons, and inspect the
 * views, the dialogs, the toasts and the started intents.
 */
package com.zennera.minecrafthub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SkinDirectories;
import unnamed.SkinFiles;

@RunWith(RobolectricTestRunner.class)
public class SkinPreviewTest {
    File file = new File(System.getProperty("java.io.tmpdir"), "h2preview" + System.nanoTime() + ".png");

    SkinPreview start() {
        // Template 1 has a hat: the clothing toggle changes the front.
        SkinFiles.saveSkin(SkinFiles.loadTemplate(Robolectric.setupActivity(android.app.Activity.class), 1), file);
        // visible() attaches the window so that the views get laid out. The idle call then lets
        // the renders finish.
        SkinPreview a = Robolectric.buildActivity(SkinPreview.class, new Intent().putExtra("skinFile", file.toString())).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    @Test
    public void previewsPanAndToggleClothing() {
        SkinPreview a = start();
        // All four sides must already hold a non-empty bitmap, even though three of them are
        // hidden.
        for (ImageView v : new ImageView[]{a.frontView, a.rightView, a.backView, a.leftView}) {
            assertTrue(shown(v).getWidth() > 0);
        }
        assertEquals(View.VISIBLE, a.frontView.getVisibility());
        assertEquals(View.INVISIBLE, a.rightView.getVisibility());
        a.panRight.performClick();
        assertEquals(View.VISIBLE, a.rightView.getVisibility());
        // From the right view, two pans left pass the front and reach the left view.
        a.panLeft.performClick();
        a.panLeft.performClick();
        assertEquals(View.VISIBLE, a.leftView.getVisibility());
        Bitmap clothed = shown(a.frontView);
        // Turning off the clothing layer must clear the clothingLayer flag and re-render the front
        // differently.
        a.clothingLayerToggle.performClick();
        assertFalse(a.clothingLayer);
        assertFalse(shown(a.frontView).sameAs(clothed));
    }

    @Test
    public void exportsToPe() {
        SkinPreview a = start();
        a.exportButton.performClick();
        // The export button stays disabled while the export dialog is open, and is enabled again
        // once the export ends.
        assertFalse(a.exportButton.isEnabled());
        ShadowDialog.getLatestDialog().findViewById(R.id.skin_export_pe_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The PE export copies the file under the same name into the Pocket Edition folder, and
        // the toast names that folder.
        File copy = new File(SkinDirectories.getPocketEditionDirectory(a), file.getName());
        assertTrue(BitmapFactory.decodeFile(copy.toString()).sameAs(BitmapFactory.decodeFile(file.toString())));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(copy.getParent()));
        assertTrue(a.exportButton.isEnabled());
    }

    @Test
    public void sharesEditsAndExportsToPc() {
        SkinPreview a = start();
        a.shareButton.performClick();
        // Share starts a chooser that wraps ACTION_SEND, with the skin's file URI as the stream.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        a.editButton.performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(SkinEditorLayerChooser.class.getName(), edit.getComponent().getClassName());
        assertEquals(file.toString(), edit.getStringExtra("skinFile"));
        a.exportButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.skin_export_pc_button).performClick();
        // The PC export hands over to UploadSkin.
        assertEquals(UploadSkin.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.printButton.performClick(); // no print service here
    }
}
