/*
 * Wires the side-chooser screen's events to SkinEditorSideChooser, and every listener reads and
 * writes the activity's own fields rather than keeping state of its own. A one-shot layout
 * listener sizes the face row from the measured width and then has the activity redraw its section
 * views. The face click listeners open SkinEditor on one rectangle of the skin file. The replace
 * callback saves the prepared replacement bitmap, reloads it and marks the data changed. The
 * preview runnable draws that replacement into the dialog.
 */
package com.zennera.minecrafthub;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import unnamed.CustomDialog;
import unnamed.DialogButton;
import unnamed.SkinFiles;

/** Fits the face row (right, front, left, back and three panels) to the laid-out width. */
class SideChooserLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    SkinEditorSideChooser a;

    SideChooserLayoutListener(SkinEditorSideChooser a) {
        this.a = a;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the sizing runs once; resizeSectionViews changes the layout, and a
        // listener left attached would recompute on every later layout pass.
        a.topLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int units = 2 * (a.rightLeftSizeX + a.frontBackSizeX);
        int width = a.scrollContainer.getWidth();
        // Integer division: with rightLeftSizeX 4 and frontBackSizeX 8, units is 24, and a 540 px
        // width gives scale 540 / 27 = 20. A width below units + 3 gives a scale of 0.
        a.scale = width / (units + 3);
        // The pixels the faces leave over are split between the three panels, so the row fills the
        // width: (540 - 24 * 20) / 3 = 20.
        a.panelWidth = (width - units * a.scale) / 3;
        a.resizeSectionViews();
    }
}

/** Opens the paint editor on one face; the subclasses name the face. */
class SideChooserFaceListener implements View.OnClickListener {
    SkinEditorSideChooser a;
    int x, y, sizeX, sizeY;

    SideChooserFaceListener(SkinEditorSideChooser a, int x, int y, int sizeX, int sizeY) {
        this.a = a;
        this.x = x;
        this.y = y;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
    }

    @Override
    public void onClick(View v) {
        // The face is passed as its top-left corner and size on the skin, next to the skin file's
        // path. Request code 1337 lets the activity recognise the editor's result.
        Intent i = new Intent(a, SkinEditor.class);
        i.putExtra("skinFile", a.skinFile.toString());
        i.putExtra("sectionX", x);
        i.putExtra("sectionY", y);
        i.putExtra("sectionSizeX", sizeX);
        i.putExtra("sectionSizeY", sizeY);
        a.startActivityForResult(i, 1337);
    }
}

/**
 * The subclasses only pick the corner and size fields of one face from the activity; top and
 * bottom share the topBottom sizes, and the other pairs likewise share theirs.
 */
class SideChooserTopClickListener extends SideChooserFaceListener {
    SideChooserTopClickListener(SkinEditorSideChooser a) {
        super(a, a.topX, a.topY, a.topBottomSizeX, a.topBottomSizeY);
    }
}

class SideChooserBottomClickListener extends SideChooserFaceListener {
    SideChooserBottomClickListener(SkinEditorSideChooser a) {
        super(a, a.bottomX, a.bottomY, a.topBottomSizeX, a.topBottomSizeY);
    }
}

class SideChooserFrontClickListener extends SideChooserFaceListener {
    SideChooserFrontClickListener(SkinEditorSideChooser a) {
        super(a, a.frontX, a.frontY, a.frontBackSizeX, a.frontBackSizeY);
    }
}

class SideChooserBackClickListener extends SideChooserFaceListener {
    SideChooserBackClickListener(SkinEditorSideChooser a) {
        super(a, a.backX, a.backY, a.frontBackSizeX, a.frontBackSizeY);
    }
}

class SideChooserRightClickListener extends SideChooserFaceListener {
    SideChooserRightClickListener(SkinEditorSideChooser a) {
        super(a, a.rightX, a.rightY, a.rightLeftSizeX, a.rightLeftSizeY);
    }
}

class SideChooserLeftClickListener extends SideChooserFaceListener {
    SideChooserLeftClickListener(SkinEditorSideChooser a) {
        super(a, a.leftX, a.leftY, a.rightLeftSizeX, a.rightLeftSizeY);
    }
}

/** Replace: writes the mirrored limb skin over the file and shows it. */
class SideChooserReplaceCallback implements CustomDialog.Callback {
    SkinEditorSideChooser a;

    SideChooserReplaceCallback(SkinEditorSideChooser a) {
        this.a = a;
    }

    @Override
    public void onButton(CustomDialog dialog, DialogButton button) {
        // Other buttons, or a replacement that was never prepared, leave the file and the views
        // untouched.
        if (button == DialogButton.POSITIVE && a.replacementBitmap != null) {
            SkinFiles.saveSkin(a.replacementBitmap, a.skinFile);
            // Reloaded from disk so the bitmap the views draw is the one that was actually saved.
            a.skinBitmap = BitmapFactory.decodeFile(a.skinFile.toString());
            a.resizeSectionViews();
            // Flag that the skin on disk has changed.
            a.dataChanged = true;
        }
    }
}

/** Shows the replacement skin in the dialog, four screen pixels a skin pixel. */
class SideChooserReplacePreviewRunnable implements Runnable {
    SkinEditorSideChooser a;
    ImageView view;

    SideChooserReplacePreviewRunnable(SkinEditorSideChooser a, ImageView view) {
        this.a = a;
        this.view = view;
    }

    @Override
    public void run() {
        Bitmap b = a.replacementBitmap;
        if (b != null) {
            // No filtering, so each skin pixel becomes a sharp 4 × 4 block; a 64 × 32 skin shows
            // as 256 × 128.
            view.setImageBitmap(Bitmap.createScaledBitmap(b, b.getWidth() * 4, b.getHeight() * 4, false));
        }
    }
}
