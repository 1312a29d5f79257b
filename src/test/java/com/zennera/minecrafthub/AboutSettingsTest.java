/*
 * Robolectric checks of two screens: the About activity shows its version text and opens the FAQ
 * answer dialog on a click, and the settings screen finishes when its up button is pressed.
 */
package com.zennera.minecrafthub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutSettingsTest {

    @Test
    public void aboutShowsVersionAndFaq() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals("Version 2.0, by @ExampleDev", about.versionView.getText().toString());
        about.faqView.performClick();
        // The dialog appears through posted work, so the main looper must run before the dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog faq = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(faq.isShowing());
        assertEquals(about.getString(R.string.about_faq_pocket_edition_answer), shadowOf(faq).getMessage().toString());
    }

    @Test
    public void settingsUpFinishes() {
        AppSettings settings = Robolectric.buildActivity(AppSettings.class).setup().get();
        // android.R.id.home is the toolbar's up button.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }
}
