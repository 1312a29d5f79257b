/*
 * Robolectric checks for SkinFormatUtil. They use sparse skins with a few marked pixels and read
 * them back from the renders. The first is the front render of the 16x32 body, whose flags choose
 * the top layer, the base layer and a faint view of the layer that is not chosen. The others are
 * scaling to a view's size, the side renders, the detection of 64x32 old skins, and limb
 * replacement by mirroring the opposite limb.
 */
package com.zennera.minecrafthub;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ImageUtils;
import unnamed.SkinFormatUtil;

@RunWith(RobolectricTestRunner.class)
public class SkinFormatUtilTest {
    static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00;
    ImageView view = new ImageView(RuntimeEnvironment.getApplication());

    /**
     * A transparent skin of the given height, with only the commented pixels set. Height 32 makes
     * an old skin and height 64 a new one.
     */
    Bitmap skin(int height) {
        Bitmap b = Bitmap.createBitmap(64, height, Bitmap.Config.ARGB_8888);
        b.setPixel(9, 9, RED);     // head front, base
        b.setPixel(10, 9, RED);
        b.setPixel(41, 9, BLUE);   // head front, hat
        b.setPixel(44, 20, GREEN); // right arm front, top left
        b.setPixel(40, 20, RED);   // right arm outer side
        return b;
    }

    // Pixel (x, y) of the 16x32 body at scale 8 (an unsized view).
    int at(Bitmap r, int x, int y) {
        // Reads the centre of body pixel (x, y) at scale 8. For example, (5, 1) is read at (44,
        // 12).
        return r.getPixel(x * 8 + 4, y * 8 + 4);
    }

    @Test
    public void frontLayersLandOnTheHead() {
        // The flags are top layer, base layer and faint, in that order. With an unsized view the
        // scale is 8, so the 16-wide body is 128 pixels wide. Skin pixel (9, 9) lands on body (5,
        // 1), and the empty (8, 8) gives 0 at (4, 0).
        Bitmap base = SkinFormatUtil.renderFront(skin(64), null, view, false, true, false);
        assertEquals(128, base.getWidth());
        assertEquals(RED, at(base, 5, 1));
        assertEquals(0, at(base, 4, 0));
        assertEquals(BLUE, at(SkinFormatUtil.renderFront(skin(64), null, view, true, true, false), 5, 1));
        Bitmap hat = SkinFormatUtil.renderFront(skin(64), null, view, true, false, false);
        assertEquals(BLUE, at(hat, 5, 1));
        // With only the hat drawn, body (6, 1) has nothing but the base pixel (10, 9), so it stays
        // transparent.
        assertEquals(0, at(hat, 6, 1));
        // The faint flag shows the other layer faintly.
        Bitmap hatOnBody = SkinFormatUtil.renderFront(skin(64), null, view, true, false, true);
        assertEquals(BLUE, at(hatOnBody, 5, 1));
        // The faint base shows at alpha 64.
        assertEquals(64, at(hatOnBody, 6, 1) >>> 24);
        int tinted = at(SkinFormatUtil.renderFront(skin(64), null, view, false, true, true), 5, 1);
        assertTrue(tinted != RED && tinted != BLUE);
    }

    @Test
    public void scalesToTheViewWithoutSmoothing() {
        // A 100x320 view gives a scale of min(100 / 16, 320 / 32) rounded down, which is 6, so the
        // render is 96x192. The right arm's top-left front pixel (44, 20) covers the block from
        // (0, 48) to (5, 53) in a single colour, because no smoothing is applied.
        view.layout(0, 0, 100, 320);
        Bitmap r = SkinFormatUtil.renderFront(skin(64), null, view, true, true, false);
        assertEquals(96, r.getWidth());
        assertEquals(192, r.getHeight());
        assertEquals(GREEN, r.getPixel(0, 48));
        assertEquals(GREEN, r.getPixel(5, 53));
    }

    @Test
    public void oldSkinsMirrorTheRightLimbs() {
        assertEquals("old", SkinFormatUtil.getSkinFormat(skin(32)));
        assertEquals("new", SkinFormatUtil.getSkinFormat(skin(64)));
        Bitmap front = SkinFormatUtil.renderFront(skin(32), null, view, true, true, false);
        // In an old skin the left arm is drawn as the mirrored right arm, so green also appears at
        // body (15, 8). In a new skin that spot stays empty.
        assertEquals(GREEN, at(front, 0, 8));
        assertEquals(GREEN, at(front, 15, 8));
        assertEquals(0, at(SkinFormatUtil.renderFront(skin(64), null, view, true, true, false), 15, 8));
        // In old skins, the right arm's outer side pixel (40, 20) also serves as the other arm's
        // side, so it appears in both side views.
        assertEquals(RED, at(SkinFormatUtil.renderLeft(skin(32), null, view, true, true), 9, 8));
        assertEquals(RED, at(SkinFormatUtil.renderRight(skin(32), null, view, true, true), 6, 8));
    }

    @Test
    public void limbReplacementMirrorsTheOtherSide() {
        // Replacing an old skin's left arm gives a 64-tall bitmap. The left arm front holds the
        // right arm front mirrored, so (44, 20) ends up at (39, 52).
        Bitmap left = SkinFormatUtil.createArmReplacement(skin(32), "left_arm");
        assertEquals(64, left.getHeight());
        assertEquals(GREEN, left.getPixel(39, 52)); // left arm front, mirrored
        assertEquals(RED, left.getPixel(43, 52));   // left arm outer side
        Bitmap s = skin(64);
        s.setPixel(44, 20, 0);
        s.setPixel(36, 52, BLUE);
        // The right arm is rebuilt from the left arm. (36, 52) mirrors to (47, 20), and the empty
        // left arm clears (40, 20). The source pixel is left unchanged.
        Bitmap right = SkinFormatUtil.createArmReplacement(s, "right_arm");
        assertEquals(BLUE, right.getPixel(47, 20));
        assertEquals(0, right.getPixel(40, 20)); // replaced by the empty left arm
        assertEquals(BLUE, right.getPixel(36, 52));
    }

    @Test
    public void colorHexReadsBack() {
        // colorToHex must keep the alpha byte, so that parseColor returns the same value.
        assertEquals(0x80123456, android.graphics.Color.parseColor(ImageUtils.colorToHex(0x80123456)));
    }
}
