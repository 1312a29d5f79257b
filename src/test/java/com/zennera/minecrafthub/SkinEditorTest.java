/*
 * Robolectric checks for the skin editing flow. The flow runs from the layer chooser, through the
 * section and side choosers, to the pixel editor, with each screen opened from the intent that the
 * previous one started. Each test writes a 64x64 skin to a temporary PNG and shares its path
 * through the "skinFile" extra. It then reads that file back to see what was saved. Every activity
 * controller that is opened is kept so that it can be paused after the test, which stops the
 * editor's paint thread.
 */
package com.zennera.minecrafthub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.SkinFiles;

@RunWith(RobolectricTestRunner.class)
public class SkinEditorTest {
    /**
     * WHITE is -1, that is 0xFFFFFFFF, which is opaque white.
     */
    static final int RED = 0xFFFF0000, WHITE = -1, BLACK = 0xFF000000;
    /**
     * The nanoTime suffix gives each test instance its own file, so tests never read one another's
     * skin.
     */
    File file = new File(System.getProperty("java.io.tmpdir"), "h4skin" + System.nanoTime() + ".png");
    /**
     * Holds every controller that open() created, so stop() can pause them and the paint threads
     * end.
     */
    ArrayList<ActivityController> started = new ArrayList<>();

    /** A 64x64 skin whose every pixel has its own colour. */
    Bitmap skin() {
        // The pixel colour is 0xFF000040 | x << 16 | y << 8, so red is x and green is y. For
        // example, pixel (10, 10) becomes 0xFF0A0A40. This way any pixel that moved or was
        // overwritten shows up as a wrong colour.
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++) b.setPixel(x, y, 0xFF000040 | x << 16 | y << 8);
        SkinFiles.saveSkin(b, file);
        return b;
    }

    <T extends Activity> T open(Class<T> c, Intent i) {
        // setup() runs create, start and resume. idle() then drains the main looper so that posted
        // loads, such as the preview images, are finished before the caller looks at the views.
        ActivityController<T> ac = Robolectric.buildActivity(c, i).setup();
        started.add(ac);
        idle();
        return ac.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        for (ActivityController ac : started) ac.pause();
    }

    /**
     * Takes the most recent alert dialog, requires it to be showing, presses the given button and
     * drains the looper, so that whatever the button started has already run.
     */
    static void confirm(int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        d.getButton(button).performClick();
        idle();
    }

    /**
     * Walks the whole chain. The layer chooser opens the section chooser with the intent it fired.
     * A body part is clicked and its dialog accepted. The side chooser is then opened from the
     * intent that the section chooser fired.
     */
    SkinEditorSideChooser side(boolean top, int part, String name) {
        SkinEditorLayerChooser l = open(SkinEditorLayerChooser.class, new Intent().putExtra("skinFile", file.toString()));
        assertNotNull(l.topImage.getDrawable());
        (top ? l.topCard : l.bottomCard).performClick();
        SkinEditorSectionChooser s = open(SkinEditorSectionChooser.class, shadowOf(l).getNextStartedActivity());
        // The body parts grow to the largest scale that fits, not scale 1.
        assertTrue(s.scale > 1 && s.headImage.getDrawable() != null);
        s.findViewById(part).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(name, i.getStringExtra("section"));
        // The default is the opposite of top, so a missing "isTopLayer" extra fails the check
        // instead of passing by chance.
        assertEquals(top, i.getBooleanExtra("isTopLayer", !top));
        return open(SkinEditorSideChooser.class, i);
    }

    /**
     * Clicking the front container must start SkinEditor. The -1 defaults make any missing section
     * extra fail the array comparison.
     */
    void face(SkinEditorSideChooser d, int x, int y, int w, int h) {
        d.frontContainer.performClick();
        Intent e = shadowOf(d).getNextStartedActivity();
        assertEquals(SkinEditor.class.getName(), e.getComponent().getClassName());
        assertArrayEquals(new int[]{x, y, w, h}, new int[]{e.getIntExtra("sectionX", -1), e.getIntExtra("sectionY", -1),
                e.getIntExtra("sectionSizeX", -1), e.getIntExtra("sectionSizeY", -1)});
    }

    @Test
    public void chainOpensTheChosenFace() {
        skin();
        SkinEditorSideChooser d = side(true, R.id.skin_editor_section_chooser_head, "head");
        assertNotNull(d.frontImage.getDrawable());
        // The top-layer head front is expected at x 40, y 8, 8x8. The bottom-layer left leg front
        // is expected at x 20, y 52, 4x12.
        face(d, 40, 8, 8, 8);
        face(side(false, R.id.skin_editor_section_chooser_left_leg, "left_leg"), 20, 52, 4, 12);
    }

    @Test
    public void layerChooserReportsSaveAfterRecreation() {
        skin();
        SkinEditorLayerChooser l = open(SkinEditorLayerChooser.class, new Intent().putExtra("skinFile", file.toString()));
        l.topCard.performClick();
        // Feeds result code 1337 back to the layer chooser, as if the editor had saved. This is
        // the same code that the editor and the side chooser report after a save elsewhere in
        // these tests.
        shadowOf(l).receiveResult(shadowOf(l).getNextStartedActivity(), 1337, null);
        // started.get(0) is the layer chooser's controller. The recreated instance must still
        // report 1337 when it finishes, so the saved state must survive recreation.
        Activity r = (Activity) started.get(0).recreate().get();
        r.finish();
        assertEquals(1337, shadowOf(r).getResultCode());
    }

    SkinEditor editor() {
        // Opens the 8x8 section at (8, 8), so section pixel (i, j) is skin pixel (8 + i, 8 + j).
        return open(SkinEditor.class, new Intent().putExtra("skinFile", file.toString()).putExtra("sectionX", 8)
                .putExtra("sectionY", 8).putExtra("sectionSizeX", 8).putExtra("sectionSizeY", 8));
    }

    static void touch(SkinEditor a, int action, int x, int y) {
        PaintSession p = a.paintSession;
        // Aims at the centre of section pixel (x, y) on screen, at offset + (x + 0.5) * zoom. For
        // example, with zoom 10 and offset 0, pixel 2 lands at 25.
        p.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p.offsetX + (x + .5f) * a.zoomLevel, p.offsetY + (y + .5f) * a.zoomLevel, 0));
    }

    /**
     * A down, move and up sequence. When both ends are the same point, it acts as a single tap on
     * one pixel.
     */
    static void stroke(SkinEditor a, int x, int y, int x2, int y2) {
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        touch(a, MotionEvent.ACTION_MOVE, x2, y2);
        touch(a, MotionEvent.ACTION_UP, x2, y2);
    }

    /**
     * Picks the tool by its index in the tools dialog, and asserts that the index is stored as
     * selectedTool.
     */
    static void tool(SkinEditor a, int tool) {
        a.toolsButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(tool);
        assertEquals(tool, a.selectedTool);
    }

    @Test
    public void strokeSavesThosePixelsAndUndoRedo() {
        Bitmap before = skin();
        SkinEditor a = editor();
        PaintSession p = a.paintSession;
        assertTrue(p.running);
        // A stroke across section pixels (1, 2) to (3, 2) must paint skin pixels (9..11, 10) in
        // the starting colour, red. The save loop below checks exactly those three pixels, and
        // checks that every other pixel kept its value.
        stroke(a, 1, 2, 3, 2);
        Bitmap shot = Bitmap.createBitmap(p.getWidth(), p.getHeight(), Bitmap.Config.ARGB_8888);
        p.draw(new Canvas(shot));
        // zoomLevel * 5 / 2 is the centre of section pixel 2, that is (2 + 0.5) * zoom. It is
        // checked on the surface drawn by the paint session, not only in the bitmap.
        assertEquals(RED, shot.getPixel(p.offsetX + a.zoomLevel * 5 / 2, p.offsetY + a.zoomLevel * 5 / 2));
        shadowOf(a).clickMenuItem(R.id.action_save);
        Bitmap after = BitmapFactory.decodeFile(file.toString());
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++)
                assertEquals(y == 10 && x >= 9 && x <= 11 ? RED : before.getPixel(x, y), after.getPixel(x, y));
        a.undoButton.performClick();
        // Section pixel (2, 2) is skin pixel (10, 10), so undo must bring back its original
        // colour, and redo must restore red.
        assertEquals(before.getPixel(10, 10), a.sectionBitmap.getPixel(2, 2));
        a.redoButton.performClick();
        assertEquals(RED, a.sectionBitmap.getPixel(2, 2));
        // Pausing must stop the paint loop and end its thread. Resuming must start it again.
        started.get(0).pause();
        assertFalse(p.running);
        assertFalse(p.thread.isAlive());
        started.get(0).resume();
        assertTrue(p.running);
    }

    @Test
    public void backWithUnsavedChangesAsks() {
        Bitmap before = skin();
        SkinEditor a = editor();
        // A one-pixel stroke at section (0, 0) changes skin pixel (8, 8), which is enough to count
        // as an unsaved change.
        stroke(a, 0, 0, 0, 0);
        a.onBackPressed();
        // The neutral button leaves without saving. The result is CANCELED and the file stays
        // identical to the original.
        confirm(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertTrue(before.sameAs(BitmapFactory.decodeFile(file.toString())));
        a = editor();
        stroke(a, 0, 0, 0, 0);
        a.onBackPressed();
        // The positive button saves before leaving. The result code is 1337 and skin pixel (8, 8)
        // is red in the file.
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1337, shadowOf(a).getResultCode());
        assertEquals(RED, BitmapFactory.decodeFile(file.toString()).getPixel(8, 8));
    }

    @Test
    public void replaceWritesMirroredLimb() {
        Bitmap before = skin();
        SkinEditorSideChooser d = side(false, R.id.skin_editor_section_chooser_right_arm, "right_arm");
        // Replace shows a dialog with a preview image. Accepting it writes the new limb straight
        // to the file.
        shadowOf(d).clickMenuItem(R.id.action_replace);
        idle();
        assertNotNull(((ImageView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_section_replace_preview)).getDrawable());
        confirm(DialogInterface.BUTTON_POSITIVE);
        Bitmap after = BitmapFactory.decodeFile(file.toString());
        // The right arm front must be the left arm front flipped sideways. For example, after(44,
        // 20) equals before(39, 52), and after(47, 20) equals before(36, 52).
        for (int x = 0; x < 4; x++)
            for (int y = 0; y < 12; y++) assertEquals(before.getPixel(39 - x, 52 + y), after.getPixel(44 + x, 20 + y));
        d.finish();
        assertEquals(1337, shadowOf(d).getResultCode());
    }

    @Test
    public void toolRules() {
        skin();
        SkinEditor a = editor();
        Bitmap s = a.sectionBitmap;
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 8; y++) s.setPixel(x, y, x == 4 ? BLACK : WHITE);
        // Tool 3 fills from (1, 1). Red reaches (0, 7) in the same white area, but does not cross
        // the black column at x 4 or reach the white area to the right of it.
        tool(a, 3);
        stroke(a, 1, 1, 1, 1);
        assertEquals(RED, s.getPixel(0, 7));
        assertEquals(BLACK, s.getPixel(4, 3));
        assertEquals(WHITE, s.getPixel(5, 0));
        tool(a, 1);
        // Tool 1 reads the tapped black pixel into the current colour, which the preset display
        // then shows.
        stroke(a, 4, 0, 4, 0);
        assertEquals(BLACK, ((ColorDrawable) a.presetDisplay.getBackground()).getColor());
        tool(a, 2);
        stroke(a, 5, 5, 5, 5);
        // Tool 2 clears only the tapped pixel to fully transparent 0, and its neighbour stays
        // white.
        assertEquals(0, s.getPixel(5, 5));
        assertEquals(WHITE, s.getPixel(6, 5));
        tool(a, 0);
        // Tool 0 paints one pixel in the current colour, which is the black picked up by tool 1.
        stroke(a, 6, 6, 6, 6);
        assertEquals(BLACK, s.getPixel(6, 6));
    }

    @Test
    public void presetsAndColourChoice() {
        skin();
        SkinEditor a = editor();
        a.colorPresetButton.performClick();
        // Preset item 0 sets selectedColor to 0 and shows 0xFF0026FF.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(0, a.selectedColor);
        assertEquals(0xFF0026FF, ((ColorDrawable) a.presetDisplay.getBackground()).getColor());
        a.colorWheelButton.performClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("#123456");
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0xFF123456, (int) (Integer) a.presetColors.get(9));
        assertEquals(0xFF123456, ((ColorDrawable) a.presetDisplay.getBackground()).getColor());
    }
}
