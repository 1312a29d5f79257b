/*
 * Shows two front renders of one skin file, drawn with different flag combinations, on two
 * clickable cards whose listeners receive this activity. When an activity launched from here
 * returns result code 1337, the file is decoded again, both previews are redrawn and dataChanged
 * is set. finish then passes 1337 on to this activity's own caller, and dataChanged survives
 * recreation through the saved instance state.
 */
package com.zennera.minecrafthub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.io.File;

import unnamed.SkinFormatUtil;

public class SkinEditorLayerChooser extends ActionBarActivity {

    ImageView topImage, bottomImage;
    CardView topCard, bottomCard;
    boolean dataChanged;
    Activity activity = this;
    File skinFile;
    Bitmap skinBitmap;
    int topCardInsetLeft = 8, topCardInsetTop = 8, topCardWidth = 20, topCardHeight = 20, bottomCardWidth = 44,
            bottomCardHeight = 20, previewPadding = 4, previewSize = 20, previewOffsetY = 36, previewOffsetX = 52,
            labelOffsetX = 20, labelOffsetY = 52, labelWidth = 40, labelInset = 8, iconSize = 20, iconOffsetY = 36,
            iconOffsetX = 44, cardGap = 36, cardHeightLarge = 52, cardWidthLarge = 52, strokeWidth = 4,
            badgeSize = 36, badgeInset = 4, badgeOffset = 52;

    /**
     * Result 1337 tells the caller that the skin file was rewritten by an editor launched from
     * here.
     */
    @Override
    public void finish(){
        if(dataChanged){
            setResult(1337);
        }

        super.finish();
    }

    /**
     * Only 1337, which SkinEditor.finish sets after a successful save, triggers the reload; other
     * codes leave the current previews in place.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if(resultCode == 1337){
            skinBitmap = BitmapFactory.decodeFile(skinFile.toString());
            topImage.setImageBitmap(SkinFormatUtil.renderFront(skinBitmap, activity, topImage, true, false, true));
            bottomImage.setImageBitmap(SkinFormatUtil.renderFront(skinBitmap, activity, bottomImage, false, true, true));
            dataChanged = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("dataChanged", dataChanged);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_editor_layer_chooser);

        Toolbar toolbar = (Toolbar) findViewById(R.id.skin_editor_layer_chooser_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        topImage = (ImageView) findViewById(R.id.skin_editor_layer_chooser_top_image);
        bottomImage = (ImageView) findViewById(R.id.skin_editor_layer_chooser_bottom_image);
        bottomCard = (CardView) findViewById(R.id.skin_editor_layer_chooser_bottom);
        topCard = (CardView) findViewById(R.id.skin_editor_layer_chooser_top);

        if(savedInstanceState != null){
            dataChanged = savedInstanceState.getBoolean("dataChanged", dataChanged);
        }

        // The skin path is read from the Intent on every create. The layout listener is attached
        // to topImage's observer, so it fires after layout passes, once the image view sizes are
        // known.
        Intent i = getIntent();
        skinFile = new File(i.getStringExtra("skinFile"));
        skinBitmap = BitmapFactory.decodeFile(skinFile.toString());

        ViewTreeObserver vto = topImage.getViewTreeObserver();
        if(vto.isAlive()){
            vto.addOnGlobalLayoutListener(new LayerChooserLayoutListener(this));
        }

        bottomCard.setOnClickListener(new BottomCardClickListener(this));
        topCard.setOnClickListener(new TopCardClickListener(this));
    }

    /**
     * No menu resource is inflated, so the toolbar offers only the home button, which
     * onOptionsItemSelected maps to finish.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
