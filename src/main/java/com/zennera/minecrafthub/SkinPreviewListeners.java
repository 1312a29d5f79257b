/*
 * Event handlers for the skin preview screen, all of which act on fields and methods of the
 * SkinPreview activity. One layout listener is shared with DownloadSkins and renders the previews
 * once the views have a size. The layer toggle and the pan buttons change what is shown, then ask
 * for a redraw. Edit, share, print and export each act on skinFile and skinBitmap. The export
 * button is disabled while its dialog is open and enabled again by the dismiss listener. The PC
 * and PE choices both close that dialog before they act.
 */
package com.zennera.minecrafthub;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.print.PrintHelper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.Toast;

import java.io.File;

import unnamed.AppUtils;
import unnamed.CustomDialog;
import unnamed.SkinDirectories;
import unnamed.SkinFiles;

/** Renders the previews once they are laid out, for SkinPreview or for DownloadSkins. */
class SkinPreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    SkinPreview preview;
    DownloadSkins download;

    SkinPreviewLayoutListener(SkinPreview preview) {
        this.preview = preview;
    }

    SkinPreviewLayoutListener(DownloadSkins download) {
        this.download = download;
    }

    /**
     * Exactly one of preview and download is set, chosen by the constructor used, and that field
     * decides the branch.
     */
    public void onGlobalLayout() {
        if (preview != null) {
            // Rendering waits for this callback because the previews need the views' measured
            // sizes. The listener is removed first so the render happens only once.
            preview.frontView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            preview.renderPreviews();
            preview.showVisiblePreview();
        } else {
            download.frontPreview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            // A skin is only there once one was downloaded (or restored).
            if (download.skin != null) {
                download.updatePreviews();
            }
            download.updatePreviewVisibility();
        }
    }
}

class SkinPreviewLayerToggleListener implements CompoundButton.OnCheckedChangeListener {
    SkinPreview activity;

    SkinPreviewLayerToggleListener(SkinPreview activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // The flag is stored before the redraw, so renderPreviews draws with the new layer
        // setting.
        activity.clothingLayer = checked;
        activity.renderPreviews();
    }
}

class SkinPreviewPanRightListener implements View.OnClickListener {
    SkinPreview activity;

    SkinPreviewPanRightListener(SkinPreview activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The argument gives the direction of the cycle; the left button passes false.
        activity.cyclePreview(true);
    }
}

class SkinPreviewPanLeftListener implements View.OnClickListener {
    SkinPreview activity;

    SkinPreviewPanLeftListener(SkinPreview activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.cyclePreview(false);
    }
}

/** Opens the layer chooser; a 1337 result comes back to SkinPreview.onActivityResult. */
class SkinPreviewEditListener implements View.OnClickListener {
    SkinPreview activity;

    SkinPreviewEditListener(SkinPreview activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Starts the layer chooser with request code 1, handing it the skin file's path.
        activity.startActivityForResult(new Intent(activity, SkinEditorLayerChooser.class)
                .putExtra("skinFile", activity.skinFile.toString()), 1);
    }
}

class SkinPreviewShareListener implements View.OnClickListener {
    SkinPreview activity;

    SkinPreviewShareListener(SkinPreview activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // shareText becomes the title of the share chooser.
        AppUtils.shareFile(activity, activity.skinFile.toString(), activity.shareText);
    }
}

/** Prints the skin enlarged without smoothing, so its pixels stay sharp on paper. */
class SkinPreviewPrintListener implements View.OnClickListener {
    SkinPreview activity;

    SkinPreviewPrintListener(SkinPreview activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Bitmap skin = activity.skinBitmap;
        PrintHelper printer = new PrintHelper(activity);
        printer.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        // Each skin pixel is enlarged 8 times without filtering, so a 64 × 64 skin prints from a
        // 512 × 512 bitmap. SCALE_MODE_FIT then fits it to the page, and the print job takes the
        // file's name.
        printer.printBitmap(activity.skinFile.getName(), Bitmap.createScaledBitmap(skin, skin.getWidth() * 8, skin.getHeight() * 8, false));
    }
}

/** Opens the export dialog; the button stays off while it is open, so only one opens. */
class SkinPreviewExportListener implements View.OnClickListener {
    SkinPreview activity;

    SkinPreviewExportListener(SkinPreview activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Disabled before the dialog is shown, so a second tap cannot open another one. It is
        // enabled again only if showExportDialog attaches SkinPreviewExportDismissListener to that
        // dialog.
        v.setEnabled(false);
        activity.showExportDialog();
    }
}

class SkinPreviewExportDismissListener implements DialogInterface.OnDismissListener {
    SkinPreview activity;

    SkinPreviewExportDismissListener(SkinPreview activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including the one the PC and PE choices trigger, so the button
        // is always enabled again.
        activity.exportButton.setEnabled(true);
    }
}

class SkinPreviewPcExportListener implements View.OnClickListener {
    SkinPreview activity;
    CustomDialog dialog;

    SkinPreviewPcExportListener(SkinPreview activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // Dismissed first; that also fires the dismiss listener, which enables the export button
        // again.
        dialog.dismiss();
        activity.startActivity(new Intent(activity, UploadSkin.class).putExtra("skinFile", activity.skinFile.toString()));
    }
}

/** Copies the skin into the game's own skins folder and says where it went. */
class SkinPreviewPeExportListener implements View.OnClickListener {
    SkinPreview activity;
    CustomDialog dialog;

    SkinPreviewPeExportListener(SkinPreview activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
        // The copy keeps the skin's own file name inside the game's folder.
        File target = new File(SkinDirectories.getPocketEditionDirectory(activity), activity.skinFile.getName());
        try {
            SkinFiles.saveSkin(activity.skinBitmap, target);
            // "{0}" in the string resource is replaced by the folder the skin went to.
            Toast.makeText(activity, activity.getString(R.string.preview_exported_to).replace("{0}", target.getParent()), Toast.LENGTH_LONG).show();
        } catch (RuntimeException e) {
            // Only a RuntimeException from saving is caught; in that case an error toast is shown
            // instead of the path.
            Toast.makeText(activity, R.string.alert_save_skin_error, Toast.LENGTH_LONG).show();
        }
    }
}
