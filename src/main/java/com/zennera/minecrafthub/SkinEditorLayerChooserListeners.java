/*
 * Listeners for the layer chooser. Once laid out, both previews are rendered from skinBitmap. Each
 * card opens SkinEditorSectionChooser for its layer with the skin path and request code 1337. The
 * top card also passes an X/Y origin for every body part, while the bottom card passes none.
 */
package com.zennera.minecrafthub;

import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;

import unnamed.SkinFormatUtil;

/** Renders both layer previews once the views have their size. */
class LayerChooserLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    SkinEditorLayerChooser a;

    LayerChooserLayoutListener(SkinEditorLayerChooser a) {
        this.a = a;
    }

    @Override
    public void onGlobalLayout() {
        // The image views are passed to renderFront, so rendering waits until they have a size.
        // Removing the listener first keeps the rendering to one pass.
        a.topImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The two renders differ only in the first two flags, which are swapped between the top
        // and bottom image.
        a.topImage.setImageBitmap(SkinFormatUtil.renderFront(a.skinBitmap, a, a.topImage, true, false, true));
        a.bottomImage.setImageBitmap(SkinFormatUtil.renderFront(a.skinBitmap, a, a.bottomImage, false, true, true));
    }
}

/** Opens the section chooser for the clothing layer, with the overlay origin of each part. */
class TopCardClickListener implements View.OnClickListener {
    SkinEditorLayerChooser a;

    TopCardClickListener(SkinEditorLayerChooser a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(a, SkinEditorSectionChooser.class);
        i.putExtra("skinFile", a.skinFile.toString());
        // isTopLayer tells the section chooser which layer it edits.
        i.putExtra("isTopLayer", true);
        i.putExtra("headX", 40);
        i.putExtra("headY", 8);
        i.putExtra("torsoX", 20);
        i.putExtra("torsoY", 36);
        i.putExtra("right_armX", 44);
        i.putExtra("right_armY", 36);
        i.putExtra("left_armX", 52);
        i.putExtra("left_armY", 52);
        i.putExtra("right_legX", 4);
        i.putExtra("right_legY", 36);
        i.putExtra("left_legX", 4);
        i.putExtra("left_legY", 52);
        a.startActivityForResult(i, 1337);
    }
}

/** Opens the section chooser for the base layer; its default origins are the base ones. */
class BottomCardClickListener implements View.OnClickListener {
    SkinEditorLayerChooser a;

    BottomCardClickListener(SkinEditorLayerChooser a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(a, SkinEditorSectionChooser.class);
        i.putExtra("skinFile", a.skinFile.toString());
        i.putExtra("isTopLayer", false);
        a.startActivityForResult(i, 1337);
    }
}
