/*
 * Finds the skin folders on external storage: the app's own folder, Downloads, Pictures and the
 * game's folder. Every getter goes through folder(), which can create the folder and returns null
 * when it is not a directory afterwards. defaultPaths and defaultNames give the starting list of
 * custom folders, as two parallel lists.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * The skin folders on external storage: the app's own (drawer position 0), Downloads (1),
 * Pictures (2), the game's folder (3), and the starting list of custom folders (4+).
 */
public class SkinDirectories {

    // The folder, made first when make is true; null when it is not there.
    static File folder(File folder, boolean make) {
        if (make) {
            // The result of mkdirs() is ignored; the isDirectory() check below decides the
            // outcome, so a folder that already exists is returned as well.
            folder.mkdirs();
        }
        return folder.isDirectory() ? folder : null;
    }

    public static File getDefaultDirectory(Context context) {
        return folder(new File(Environment.getExternalStorageDirectory(), "SkinHub"), true);
    }

    public static File getDownloadsDirectory(boolean create) {
        // The only getter that lets the caller skip creating the folder; with create false, a
        // missing Downloads folder returns null.
        return folder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), create);
    }

    public static File getPicturesDirectory(Context context) {
        return folder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), true);
    }

    public static File getPocketEditionDirectory(Context context) {
        return folder(new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftpe"), true);
    }

    /**
     * Index-matched with defaultNames(): entry i of each describes the same folder.
     */
    public static ArrayList defaultPaths() {
        ArrayList paths = new ArrayList();
        paths.add(new File(Environment.getExternalStorageDirectory(), "bluetooth").toString());
        return paths;
    }

    public static ArrayList defaultNames() {
        ArrayList names = new ArrayList();
        names.add("Bluetooth");
        return names;
    }
}
