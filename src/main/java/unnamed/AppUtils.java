/*
 * Static helpers shared by the app's screens: turning a skin file name into a display name,
 * sending a PNG through the system share chooser, and showing a one-button alert.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Small app-wide helpers: display names, sharing a file and simple alerts.
 */
public class AppUtils {
    /** The skin file name without its ".png" ending. */
    public static String getDisplayName(String fileName) {
        // Case-sensitive: "Steve.png" becomes "Steve", while "Steve.PNG" is left unchanged.
        return fileName.endsWith(".png") ? fileName.substring(0, fileName.length() - 4) : fileName;
    }

    /** Opens a chooser titled text for sending the PNG at path. */
    public static void shareFile(Activity activity, String path, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        // The PNG is passed as a file URI in EXTRA_STREAM.
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        activity.startActivity(Intent.createChooser(send, text));
    }

    public static void showAlert(Activity activity, String message) {
        // A null listener on OK means the button only closes the alert.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
