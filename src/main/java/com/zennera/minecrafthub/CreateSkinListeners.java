/*
 * Listeners for the skin-creation screen that share state through the CreateSkin activity. The
 * name watcher keeps nameValid current on every edit. The template picker and the first-layout
 * listener both write or read selectedTemplate and pass it to updateTemplate to redraw the
 * preview.
 */
package com.zennera.minecrafthub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;

import unnamed.SkinFiles;

/** Marks the typed name valid when it is a usable file name: not blank, no path characters. */
class SkinNameWatcher implements TextWatcher {
    CreateSkin activity;

    SkinNameWatcher(CreateSkin activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        String name = s.toString();
        // The regex rejects any name containing a backslash, slash, colon, star, question mark,
        // double quote, angle bracket or pipe. For example "my skin" is valid, while "a/b" and "
        // " are not.
        activity.nameValid = name.trim().length() > 0 && !name.matches(".*[\\\\/:*?\"<>|].*");
    }
}

/** Lists the template names; the picked one becomes the selected template and is previewed. */
class TemplateClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    CreateSkin activity;

    TemplateClickListener(CreateSkin activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Dialog rows are built in template order, so the dialog's which is passed straight on as
        // a template number.
        String[] names = new String[SkinFiles.templateCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = SkinFiles.templateName(i);
        }
        new AlertDialog.Builder(activity).setItems(names, this).show();
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.selectedTemplate = which;
        activity.updateTemplate(which);
    }
}

/** Draws the first preview once the preview has its laid-out size. */
class TemplatePreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    CreateSkin activity;

    TemplatePreviewLayoutListener(CreateSkin activity) {
        this.activity = activity;
    }

    public void onGlobalLayout() {
        // The listener fires on every global layout, so it removes itself first and the first
        // preview is drawn only once.
        activity.templatePreview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.updateTemplate(activity.selectedTemplate);
    }
}
