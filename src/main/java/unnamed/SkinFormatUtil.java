/*
 * Turns a skin texture into flat 16x32 previews of one side, and into copies with one limb
 * replaced by the mirrored opposite limb. Both render and replace start from grow, which pads old
 * 64x32 skins to 64x64 by mirroring the right arm and leg into the empty left slots, so later
 * steps can always read all six PARTS boxes. PARTS gives each box's size and texture origins,
 * VIEWS places the faces on the preview canvas, and mirrorLimb does all the flipping.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.ImageView;

/**
 * Renders skins from four sides and builds mirrored limb replacements. Every box below is the
 * texture origin (u, v) of a cube unwrapped the usual way: top and bottom in the first d rows,
 * then the right, front, left and back faces.
 */
public class SkinFormatUtil {
    /**
     * Pixel format for every bitmap created here, also read by SkinFiles.loadTemplate when
     * decoding.
     */
    public static Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    // Parts: head, torso, right arm, left arm, right leg, left leg. Per part: w, h, d, base u, v,
    // overlay u, v.
    static final int[][] PARTS = {{8, 8, 8, 0, 0, 32, 0}, {8, 12, 4, 16, 16, 16, 32},
            {4, 12, 4, 40, 16, 40, 32}, {4, 12, 4, 32, 48, 48, 48},
            {4, 12, 4, 0, 16, 0, 32}, {4, 12, 4, 16, 48, 0, 48}};
    // Per view: {part, x, y} on a 16x32 canvas. Faces: 0 front, 1 right, 2 back, 3 left.
    static final int[][][] VIEWS = {
            {{0, 4, 0}, {1, 4, 8}, {2, 0, 8}, {3, 12, 8}, {4, 4, 20}, {5, 8, 20}},
            {{0, 4, 0}, {2, 6, 8}, {4, 6, 20}},
            {{0, 4, 0}, {1, 4, 8}, {3, 0, 8}, {2, 12, 8}, {5, 4, 20}, {4, 8, 20}},
            {{0, 4, 0}, {3, 6, 8}, {5, 6, 20}}};

    /** "new" for 64x64 skins, "old" for 64x32 ones. */
    public static String getSkinFormat(Bitmap skin) {
        // Only the height decides: 64x32 gives "old", and anything 64 or taller gives "new".
        return skin.getHeight() < 64 ? "old" : "new";
    }

    /**
     * With faint set, the layer that is not asked for is drawn faintly under or over the chosen
     * one, so a single layer is still seen on the body's shape.
     */
    public static Bitmap renderFront(Bitmap skin, Context ctx, ImageView view, boolean overlay, boolean base, boolean faint) {
        return render(skin, view, 0, overlay, base, faint);
    }

    public static Bitmap renderRight(Bitmap skin, Context ctx, ImageView view, boolean overlay, boolean base) {
        return render(skin, view, 1, overlay, base, false);
    }

    public static Bitmap renderBack(Bitmap skin, Context ctx, ImageView view, boolean overlay, boolean base) {
        return render(skin, view, 2, overlay, base, false);
    }

    public static Bitmap renderLeft(Bitmap skin, Context ctx, ImageView view, boolean overlay, boolean base) {
        return render(skin, view, 3, overlay, base, false);
    }

    static Bitmap render(Bitmap skin, ImageView view, int side, boolean overlay, boolean base, boolean faint) {
        Bitmap full = grow(skin);
        Bitmap out = Bitmap.createBitmap(16, 32, bitmapConfig);
        Canvas c = new Canvas(out);
        Paint p = new Paint();
        p.setFilterBitmap(false);
        // Layer 0 is the base and is drawn first, and layer 1 is the overlay on top. A layer not
        // asked for is skipped, or, with faint, drawn at alpha 64 of 255.
        for (int layer = 0; layer < 2; layer++) {
            boolean wanted = layer == 0 ? base : overlay;
            if (!wanted && !faint) continue;
            p.setAlpha(wanted ? 255 : 64);
            for (int[] at : VIEWS[side]) {
                int[] part = PARTS[at[0]];
                int w = part[0], h = part[1], d = part[2], u = part[3 + 2 * layer], v = part[4 + 2 * layer];
                // Front and back are w wide, the sides d wide; side views centre the narrow face.
                int fw = side % 2 == 0 ? w : d;
                // Picks the face column from the unwrapped box: right at u, front at u + d, left
                // at u + d + w, back at u + 2d + w, with rows starting at v + d. Example: the
                // torso front base has u 16, v 16, w 8, h 12, d 4, so source (20, 20)-(28, 32) is
                // drawn at (4, 8).
                int fu = side == 0 ? u + d : side == 1 ? u : side == 2 ? u + 2 * d + w : u + d + w;
                c.drawBitmap(full, new Rect(fu, v + d, fu + fw, v + d + h), new Rect(at[1], at[2], at[1] + fw, at[2] + h), p);
            }
        }
        int vw = view.getWidth(), vh = view.getHeight();
        // Takes the largest whole factor that fits the view, or 8 for a view not yet laid out
        // (zero size). Example: a 200x300 view gives min(12, 9) = 9, so the result is 144x288.
        int s = vw > 0 && vh > 0 ? Math.max(1, Math.min(vw / 16, vh / 32)) : 8;
        return Bitmap.createScaledBitmap(out, 16 * s, 32 * s, false);
    }

    /** A 64x64 copy; an old 64x32 skin gets its right arm and leg mirrored into the left ones. */
    static Bitmap grow(Bitmap skin) {
        Bitmap out = Bitmap.createBitmap(64, 64, bitmapConfig);
        Canvas c = new Canvas(out);
        c.drawBitmap(skin, 0, 0, null);
        // After the copy, the lower half of an old skin is empty, so the right arm (40, 16) and
        // right leg (0, 16) are mirrored into the left arm (32, 48) and left leg (16, 48) slots.
        if (getSkinFormat(skin).equals("old")) {
            mirrorLimb(c, out, 40, 16, 32, 48);
            mirrorLimb(c, out, 0, 16, 16, 48);
        }
        return out;
    }

    /** Draws the 4x12x4 limb box at (su, sv) mirrored onto the box at (du, dv), replacing it. */
    static void mirrorLimb(Canvas c, Bitmap src, int su, int sv, int du, int dv) {
        Paint p = new Paint();
        // SRC replaces the target pixels, transparent ones included, instead of blending over what
        // was there.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        // {source x, y, target x, y, width, height}: right and left faces swap, the rest stay.
        int[][] faces = {{4, 0, 4, 0, 4, 4}, {8, 0, 8, 0, 4, 4}, {0, 4, 8, 4, 4, 12},
                {4, 4, 4, 4, 4, 12}, {8, 4, 0, 4, 4, 12}, {12, 4, 12, 4, 4, 12}};
        for (int[] f : faces) {
            int x = du + f[2], y = dv + f[3];
            c.save();
            // Flips about the vertical centre line of the target rectangle, so each face lands
            // mirrored inside its own target box.
            c.scale(-1, 1, x + f[4] / 2f, 0);
            c.drawBitmap(src, new Rect(su + f[0], sv + f[1], su + f[0] + f[4], sv + f[1] + f[5]), new Rect(x, y, x + f[4], y + f[5]), p);
            c.restore();
        }
    }

    /** The whole skin, 64x64, with the chosen limb box replaced by the other side's, mirrored. */
    static Bitmap replace(Bitmap skin, String section, int rightU, int rightV, int leftU, int leftV) {
        // Two separate copies: reads come from src, which the writes into out never change.
        Bitmap src = grow(skin), out = grow(skin);
        Canvas c = new Canvas(out);
        // A section starting with "left" gets the mirrored right limb; every other section puts
        // the mirrored left limb on the right side.
        if (section.startsWith("left")) {
            mirrorLimb(c, src, rightU, rightV, leftU, leftV);
        } else {
            mirrorLimb(c, src, leftU, leftV, rightU, rightV);
        }
        return out;
    }

    public static Bitmap createArmReplacement(Bitmap skin, String section) {
        return replace(skin, section, 40, 16, 32, 48);
    }

    public static Bitmap createArmTopReplacement(Bitmap skin, String section) {
        return replace(skin, section, 40, 32, 48, 48);
    }

    public static Bitmap createLegReplacement(Bitmap skin, String section) {
        return replace(skin, section, 0, 16, 16, 48);
    }

    public static Bitmap createLegTopReplacement(Bitmap skin, String section) {
        return replace(skin, section, 0, 32, 0, 48);
    }
}
