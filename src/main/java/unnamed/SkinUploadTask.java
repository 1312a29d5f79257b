/*
 * Uploads a stored skin file in the background and reports the outcome as a toast. onPreExecute
 * shows the given progress dialog on the UI thread. doInBackground reads the file, sends it and
 * returns a string resource id. onPostExecute or onCancelled then dismisses the dialog. The task
 * only reads the fields set in the constructor.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.Toast;

import com.zennera.minecrafthub.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a skin file to <skin_server_url>upload for an account (HTTP Basic), with the model
 * (slim or classic), and toasts the outcome.
 */
public class SkinUploadTask extends AsyncTask<String, Void, Integer> {
    final Activity activity;
    final String username;
    final String password;
    final ProgressDialog progressDialog;
    final File skinFile;
    final boolean slim;

    public SkinUploadTask(Activity activity, String username, String password, ProgressDialog progressDialog, File skinFile, boolean slim) {
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.progressDialog = progressDialog;
        this.skinFile = skinFile;
        this.slim = slim;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setMessage(activity.getString(R.string.upload_skin_progress));
        progressDialog.show();
    }

    /** Returns the string resource that tells the outcome. */
    @Override
    protected Integer doInBackground(String... params) {
        // Empty credentials stop here, before the file is read or any connection is opened.
        if (username.isEmpty() || password.isEmpty()) {
            return R.string.upload_skin_error_empty;
        }
        try {
            // The buffer is sized from the file length, and readFully either fills it completely
            // or throws.
            byte[] skin = new byte[(int) skinFile.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(skinFile));
            in.readFully(skin);
            in.close();
            HttpURLConnection connection = (HttpURLConnection) new URL(activity.getString(R.string.skin_server_url)
                    + "upload?model=" + (slim ? "slim" : "classic")).openConnection();
            // Sending a body makes HttpURLConnection use POST, and the file's bytes are the whole
            // body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Authorization", "Basic "
                    + Base64.encodeToString((username + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP));
            OutputStream out = connection.getOutputStream();
            out.write(skin);
            out.close();
            int code = connection.getResponseCode();
            connection.disconnect();
            // 200 means success and 401 means wrong credentials; any other code, or an
            // IOException, means a general failure.
            return code == HttpURLConnection.HTTP_OK ? R.string.upload_skin_success
                    : code == HttpURLConnection.HTTP_UNAUTHORIZED ? R.string.upload_skin_error_credentials
                    : R.string.upload_skin_error_failed;
        } catch (IOException e) {
            return R.string.upload_skin_error_failed;
        }
    }

    @Override
    protected void onPostExecute(Integer message) {
        progressDialog.dismiss();
        // message is a resource id, so the toast text is looked up from it.
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCancelled() {
        progressDialog.dismiss();
    }
}
