/*
 * Listeners for the skin download screen, all working through the DownloadSkins activity's shared
 * fields. The steal listener fetches a PNG for the typed username on a background thread and hands
 * the decoded bitmap back on the UI thread to setSkin and updatePreviews. The random listener
 * fills in a username and then clicks the steal button in code. Saving, preview panning and the
 * clothing-layer toggle then act on the loaded skin.
 */
package com.zennera.minecrafthub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.CompoundButton;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import unnamed.SkinFiles;

/** Downloads <skin_server_url><username>.png off the UI thread, then shows it. */
class StealSkinClickListener implements View.OnClickListener {
    final DownloadSkins activity;

    StealSkinClickListener(DownloadSkins activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final DownloadSkins a = activity;
        // The keyboard is hidden before the empty check, so it closes even when nothing is
        // fetched.
        a.inputMethodManager.hideSoftInputFromWindow(a.usernameInput.getWindowToken(), 0);
        final String username = a.usernameInput.getText().toString().trim();
        if (username.isEmpty()) {
            a.toast.setText(R.string.download_skins_error_empty);
            a.toast.show();
            return;
        }
        final String url = a.getString(R.string.skin_server_url) + username + ".png";
        new Thread(new Runnable() {
            public void run() {
                // skin stays null on any failure, which the UI step reads as an error. error
                // starts as the generic failure and becomes the unknown-user message only on a
                // 404.
                Bitmap skin = null;
                int error = R.string.download_skins_error_failed;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                        error = R.string.download_skins_error_unknown;
                    } else {
                        // Every code other than 404 reaches here. getInputStream throws
                        // IOException for other error codes, and decodeStream returns null for
                        // data it can't decode, so both end as a failed download.
                        skin = BitmapFactory.decodeStream(connection.getInputStream());
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    // reported below as a failed download
                }
                // These are copied to final locals so the UI-thread Runnable can capture them.
                final Bitmap result = skin;
                final int message = error;
                a.runOnUiThread(new Runnable() {
                    public void run() {
                        if (result == null) {
                            a.toast.setText(message);
                            a.toast.show();
                        } else {
                            a.setSkin(result, username);
                            a.updatePreviews();
                        }
                    }
                });
            }
        }).start();
    }
}

/** Puts a random known username into the field and steals that skin. */
class RandomSkinClickListener implements View.OnClickListener {
    final DownloadSkins activity;

    RandomSkinClickListener(DownloadSkins activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // nextInt(size) picks an index from 0 to size-1, and it throws on an empty list, so
        // usernameList must hold at least one name.
        activity.setUsername((String) activity.usernameList.get(new Random().nextInt(activity.usernameList.size())));
        // This clicks the steal button in code, so the name just placed in the field is fetched by
        // that button's listener.
        activity.stealButton.performClick();
    }
}

/** Writes the loaded skin as <skinDirectory>/<skinUsername>.png. */
class SaveSkinClickListener implements View.OnClickListener {
    final DownloadSkins activity;

    SaveSkinClickListener(DownloadSkins activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The file name comes from skinUsername, not from the current text in the field.
        SkinFiles.saveSkin(activity.skin, new File(activity.skinDirectory, activity.skinUsername + ".png"));
        // saved records that a file was written.
        activity.saved = true;
        activity.toast.setText(activity.successMessage);
        activity.toast.show();
    }
}

/**
 * Steps the preview one way; PanLeftClickListener passes false to step the other way.
 */
class PanRightClickListener implements View.OnClickListener {
    final DownloadSkins activity;

    PanRightClickListener(DownloadSkins activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cyclePreview(true);
    }
}

class PanLeftClickListener implements View.OnClickListener {
    final DownloadSkins activity;

    PanLeftClickListener(DownloadSkins activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cyclePreview(false);
    }
}

class ClothingLayerToggleListener implements CompoundButton.OnCheckedChangeListener {
    final DownloadSkins activity;

    ClothingLayerToggleListener(DownloadSkins activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The flag is kept even when no skin is loaded, but previews are redrawn only when a skin
        // is set.
        activity.clothingLayerVisible = isChecked;
        if (activity.skin != null) {
            activity.updatePreviews();
        }
    }
}
