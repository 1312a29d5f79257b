/*
 * Maps template indices to display names and drawable resources, decodes a chosen template into a
 * bitmap, and writes any skin bitmap to a PNG file. TEMPLATE_NAMES and TEMPLATES are parallel
 * arrays read by the same index, so an index from 0 to templateCount() - 1 serves both lookups.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zennera.minecrafthub.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The skin templates (flat-coloured PNGs drawn for this app) and writing skins as PNG files.
 */
public class SkinFiles {
    static final String[] TEMPLATE_NAMES = {"Explorer", "Builder", "Miner", "Ghost"};
    static final int[] TEMPLATES = {R.drawable.skin_template_explorer, R.drawable.skin_template_builder,
            R.drawable.skin_template_miner, R.drawable.skin_template_ghost};

    public static int templateCount() {
        return TEMPLATES.length;
    }

    public static String templateName(int template) {
        return TEMPLATE_NAMES[template];
    }

    public static Bitmap loadTemplate(Context ctx, int template) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Keeps the stored pixel size instead of scaling it for screen density, so the texture
        // coordinates used in SkinFormatUtil still line up.
        options.inScaled = false;
        options.inPreferredConfig = SkinFormatUtil.bitmapConfig;
        return BitmapFactory.decodeResource(ctx.getResources(), TEMPLATES[template], options);
    }

    /** Writes the skin as a PNG; a failed write throws an unchecked exception. */
    public static void saveSkin(Bitmap skin, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                skin.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Runs even when compress throws, so the file handle is always released.
                out.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
