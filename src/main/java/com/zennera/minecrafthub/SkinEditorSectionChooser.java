/*
 * Shows a skin image as six cut-out body sections (head, torso, two arms, two legs) at an integer
 * pixel scale fitted to the screen. On a confirmed tap it opens SkinEditorSideChooser with the
 * texture origins and sizes of that section's six faces. onCreate reads the skin path, the
 * front-face origins and the isTopLayer flag from the launching intent and decodes the file into
 * skinBitmap. Drawing waits for a global layout listener, which picks scale and dividerSize once
 * the views have real sizes and then calls resizeSections; isTopLayer chooses between base and
 * overlay face coordinates for every section. When the side chooser returns result code 1337, the
 * skin is reloaded from the same file and redrawn, and dataChanged makes finish hand the same code
 * back to this activity's caller, with the flag kept across instance-state saves.
 */
package com.zennera.minecrafthub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

import unnamed.SkinFormatUtil;

/**
 * Every drawing step reads the shared skinBitmap, the section origin fields, and the scale and
 * dividerSize values that the layout listener writes before resizeSections runs.
 */
public class SkinEditorSectionChooser extends ActionBarActivity {

    /**
     * Holds the activity as a Context so the anonymous click and dialog listeners, where this is
     * the listener object, can build intents and dialogs.
     */
    Activity activity = this;
    File skinFile;
    Bitmap skinBitmap;
    /**
     * Default origins of each section's front face in the skin image, equal to the front
     * coordinates in the matching base-layer intent builders below (for example head 8, 8 and left
     * arm 36, 52). onCreate replaces them with intent extras when present, and resizeSections
     * crops from them.
     */
    int headX = 8;
    int headY = 8;
    int torsoX = 20;
    int torsoY = 20;
    int rightArmX = 44;
    int rightArmY = 20;
    int rightLegX = 4;
    int rightLegY = 20;
    int leftArmX = 36;
    int leftArmY = 52;
    int leftLegX = 20;
    int leftLegY = 52;
    /**
     * Set only from the isTopLayer extra. When true, every section tap opens the overlay
     * coordinates instead of the base ones, and the flag is passed on to the side chooser.
     */
    boolean isTopLayer = false;

    boolean legacyFormat = true;

    //varaibles used for resizing items
    int scale;
    /**
     * Pixel thickness of the divider views, set by the layout listener together with scale, which
     * is the number of screen pixels per skin pixel.
     */
    int dividerSize;

    FrameLayout headLayout;
    FrameLayout torsoLayout;
    FrameLayout rightArmLayout;
    FrameLayout leftArmLayout;
    FrameLayout rightLegLayout;
    FrameLayout leftLegLayout;

    FrameLayout sideDivider1;
    FrameLayout sideDivider2;
    FrameLayout horizontalDivider1;
    FrameLayout horizontalDivider2;
    FrameLayout horizontalDivider3;
    FrameLayout horizontalDivider4;
    FrameLayout horizontalDivider5;

    LinearLayout containerLayout;

    ImageView headImage;
    ImageView torsoImage;
    ImageView rightArmImage;
    ImageView leftArmImage;
    ImageView rightLegImage;
    ImageView leftLegImage;

    /**
     * Becomes true once a side chooser returns 1337. It is saved in onSaveInstanceState and
     * restored in onCreate, so the result survives recreation.
     */
    boolean dataChanged = false;
    boolean spareFlag = false;

    @Override
    public void finish(){
        if(dataChanged){
            setResult(1337);
        }
        super.finish();
    }

    /**
     * Builds the side chooser intent for the base torso: faces of 8 by 4 (top, bottom), 8 by 12
     * (front, back) and 4 by 12 (sides), laid out as a net around front 20, 20. The right face
     * sits one side width left of the front (20 - 4 = 16), the left face right after the front (20
     * + 8 = 28) and the back after that (28 + 4 = 32). The top row starts 4 rows above the front
     * (20 - 4 = 16), with bottom next to top (20 + 8 = 28).
     */
    public Intent torsoIntent(){
        Intent intent = new Intent(activity, SkinEditorSideChooser.class);

        intent.putExtra("topBottomSizeX", 8);
        intent.putExtra("topBottomSizeY", 4);
        intent.putExtra("frontBackSizeX", 8);
        intent.putExtra("frontBackSizeY", 12);
        intent.putExtra("rightLeftSizeX", 4);
        intent.putExtra("rightLeftSizeY", 12);

        intent.putExtra("topX", 20);
        intent.putExtra("topY", 16);
        intent.putExtra("bottomX", 28);
        intent.putExtra("bottomY", 16);

        intent.putExtra("frontX", 20);
        intent.putExtra("frontY", 20);
        intent.putExtra("backX", 32);
        intent.putExtra("backY", 20);
        intent.putExtra("rightX", 16);
        intent.putExtra("rightY", 20);
        intent.putExtra("leftX", 28);
        intent.putExtra("leftY", 20);

        return intent;
    }

    /**
     * Same net as torsoIntent, 16 rows lower. The top row is at y 32 and the face row at y 36.
     */
    public Intent torsoOverlayIntent(){
        Intent intent = new Intent(activity, SkinEditorSideChooser.class);

        intent.putExtra("topBottomSizeX", 8);
        intent.putExtra("topBottomSizeY", 4);
        intent.putExtra("frontBackSizeX", 8);
        intent.putExtra("frontBackSizeY", 12);
        intent.putExtra("rightLeftSizeX", 4);
        intent.putExtra("rightLeftSizeY", 12);

        intent.putExtra("topX", 20);
        intent.putExtra("topY", 32);
        intent.putExtra("bottomX", 28);
        intent.putExtra("bottomY", 32);

        intent.putExtra("frontX", 20);
        intent.putExtra("frontY", 36);
        intent.putExtra("backX", 32);
        intent.putExtra("backY", 36);
        intent.putExtra("rightX", 16);
        intent.putExtra("rightY", 36);
        intent.putExtra("leftX", 28);
        intent.putExtra("leftY", 36);

        return intent;
    }

    /**
     * Base left arm net with 4-pixel-wide faces around front 36, 52: right 32, left 40, back 44,
     * and top and bottom at 36 and 40 on row 48, four rows above the front.
     */
    public Intent leftArmIntent(){
        Intent intent = new Intent(activity, SkinEditorSideChooser.class);

        intent.putExtra("topBottomSizeX", 4);
        intent.putExtra("topBottomSizeY", 4);
        intent.putExtra("frontBackSizeX", 4);
        intent.putExtra("frontBackSizeY", 12);
        intent.putExtra("rightLeftSizeX", 4);
        intent.putExtra("rightLeftSizeY", 12);

        intent.putExtra("topX", 36);
        intent.putExtra("topY", 48);
        intent.putExtra("bottomX", 40);
        intent.putExtra("bottomY", 48);

        intent.putExtra("frontX", 36);
        intent.putExtra("frontY", 52);
        intent.putExtra("backX", 44);
        intent.putExtra("backY", 52);
        intent.putExtra("rightX", 32);
        intent.putExtra("rightY", 52);
        intent.putExtra("leftX", 40);
        intent.putExtra("leftY", 52);

        return intent;
    }

    /**
     * Left leg overlay net with the same shape as the left arm one, placed at the left edge: front
     * 4, 52, right 0, left 8, back 12, with top and bottom at 4 and 8 on row 48.
     */
    public Intent leftLegOverlayIntent(){
        Intent intent = new Intent(activity, SkinEditorSideChooser.class);

        intent.putExtra("topBottomSizeX", 4);
        intent.putExtra("topBottomSizeY", 4);
        intent.putExtra("frontBackSizeX", 4);
        intent.putExtra("frontBackSizeY", 12);
        intent.putExtra("rightLeftSizeX", 4);
        intent.putExtra("rightLeftSizeY", 12);

        intent.putExtra("topX", 4);
        intent.putExtra("topY", 48);
        intent.putExtra("bottomX", 8);
        intent.putExtra("bottomY", 48);

        intent.putExtra("frontX", 4);
        intent.putExtra("frontY", 52);
        intent.putExtra("backX", 12);
        intent.putExtra("backY", 52);
        intent.putExtra("rightX", 0);
        intent.putExtra("rightY", 52);
        intent.putExtra("leftX", 8);
        intent.putExtra("leftY", 52);

        return intent;
    }

    /**
     * Base left leg net around front 20, 52: right 16, left 24, back 28, and top and bottom at 20
     * and 24 on row 48. Face sizes are the same as the arms.
     */
    public Intent leftLegIntent(){
        Intent intent = new Intent(activity, SkinEditorSideChooser.class);

        intent.putExtra("topBottomSizeX", 4);
        intent.putExtra("topBottomSizeY", 4);
        intent.putExtra("frontBackSizeX", 4);
        intent.putExtra("frontBackSizeY", 12);
        intent.putExtra("rightLeftSizeX", 4);
        intent.putExtra("rightLeftSizeY", 12);

        intent.putExtra("topX", 20);
        intent.putExtra("topY", 48);
        intent.putExtra("bottomX", 24);
        intent.putExtra("bottomY", 48);

        intent.putExtra("frontX", 20);
        intent.putExtra("frontY", 52);
        intent.putExtra("backX", 28);
        intent.putExtra("backY", 52);
        intent.putExtra("rightX", 16);
        intent.putExtra("rightY", 52);
        intent.putExtra("leftX", 24);
        intent.putExtra("leftY", 52);

        return intent;
    }

    /**
     * Left arm overlay net around front 52, 52: right 48, left 56, back 60, and top and bottom at
     * 52 and 56 on row 48, so its faces end at x 64.
     */
    public Intent leftArmOverlayIntent(){
        Intent intent = new Intent(activity, SkinEditorSideChooser.class);

        intent.putExtra("topBottomSizeX", 4);
        intent.putExtra("topBottomSizeY", 4);
        intent.putExtra("frontBackSizeX", 4);
        intent.putExtra("frontBackSizeY", 12);
        intent.putExtra("rightLeftSizeX", 4);
        intent.putExtra("rightLeftSizeY", 12);

        intent.putExtra("topX", 52);
        intent.putExtra("topY", 48);
        intent.putExtra("bottomX", 56);
        intent.putExtra("bottomY", 48);

        intent.putExtra("frontX", 52);
        intent.putExtra("frontY", 52);
        intent.putExtra("backX", 60);
        intent.putExtra("backY", 52);
        intent.putExtra("rightX", 48);
        intent.putExtra("rightY", 52);
        intent.putExtra("leftX", 56);
        intent.putExtra("leftY", 52);

        return intent;
    }

    /**
     * Base right arm net around front 44, 20: right 40, left 48, back 52, and top and bottom at 44
     * and 48 on row 16. The old-format branch in resizeSections mirrors this arm's front for the
     * left arm image.
     */
    public Intent rightArmIntent(){
        Intent intent = new Intent(activity, SkinEditorSideChooser.class);

        intent.putExtra("topBottomSizeX", 4);
        intent.putExtra("topBottomSizeY", 4);
        intent.putExtra("frontBackSizeX", 4);
        intent.putExtra("frontBackSizeY", 12);
        intent.putExtra("rightLeftSizeX", 4);
        intent.putExtra("rightLeftSizeY", 12);

        intent.putExtra("topX", 44);
        intent.putExtra("topY", 16);
        intent.putExtra("bottomX", 48);
        intent.putExtra("bottomY", 16);

        intent.putExtra("frontX", 44);
        intent.putExtra("frontY", 20);
        intent.putExtra("backX", 52);
        intent.putExtra("backY", 20);
        intent.putExtra("rightX", 40);
        intent.putExtra("rightY", 20);
        intent.putExtra("leftX", 48);
        intent.putExtra("leftY", 20);

        return intent;
    }

    /**
     * Same net as rightArmIntent, 16 rows lower, at y 32 and 36.
     */
    public Intent rightArmOverlayIntent(){
        Intent intent = new Intent(activity, SkinEditorSideChooser.class);

        intent.putExtra("topBottomSizeX", 4);
        intent.putExtra("topBottomSizeY", 4);
        intent.putExtra("frontBackSizeX", 4);
        intent.putExtra("frontBackSizeY", 12);
        intent.putExtra("rightLeftSizeX", 4);
        intent.putExtra("rightLeftSizeY", 12);

        intent.putExtra("topX", 44);
        intent.putExtra("topY", 32);
        intent.putExtra("bottomX", 48);
        intent.putExtra("bottomY", 32);

        intent.putExtra("frontX", 44);
        intent.putExtra("frontY", 36);
        intent.putExtra("backX", 52);
        intent.putExtra("backY", 36);
        intent.putExtra("rightX", 40);
        intent.putExtra("rightY", 36);
        intent.putExtra("leftX", 48);
        intent.putExtra("leftY", 36);

        return intent;
    }

    /**
     * Base head cube with all six faces 8 by 8 around front 8, 8: right 0, left 16, back 24 (16 +
     * 8), and top and bottom at 8 and 16 on row 0.
     */
    public Intent headIntent(){
        Intent intent = new Intent(activity, SkinEditorSideChooser.class);

        intent.putExtra("topBottomSizeX", 8);
        intent.putExtra("topBottomSizeY", 8);
        intent.putExtra("frontBackSizeX", 8);
        intent.putExtra("frontBackSizeY", 8);
        intent.putExtra("rightLeftSizeX", 8);
        intent.putExtra("rightLeftSizeY", 8);

        intent.putExtra("topX", 8);
        intent.putExtra("topY", 0);
        intent.putExtra("bottomX", 16);
        intent.putExtra("bottomY", 0);

        intent.putExtra("frontX", 8);
        intent.putExtra("frontY", 8);
        intent.putExtra("backX", 24);
        intent.putExtra("backY", 8);
        intent.putExtra("rightX", 0);
        intent.putExtra("rightY", 8);
        intent.putExtra("leftX", 16);
        intent.putExtra("leftY", 8);

        return intent;
    }

    /**
     * Same cube net as headIntent, shifted 32 pixels right.
     */
    public Intent headOverlayIntent(){
        Intent intent = new Intent(activity, SkinEditorSideChooser.class);

        intent.putExtra("topBottomSizeX", 8);
        intent.putExtra("topBottomSizeY", 8);
        intent.putExtra("frontBackSizeX", 8);
        intent.putExtra("frontBackSizeY", 8);
        intent.putExtra("rightLeftSizeX", 8);
        intent.putExtra("rightLeftSizeY", 8);

        intent.putExtra("topX", 40);
        intent.putExtra("topY", 0);
        intent.putExtra("bottomX", 48);
        intent.putExtra("bottomY", 0);

        intent.putExtra("frontX", 40);
        intent.putExtra("frontY", 8);
        intent.putExtra("backX", 56);
        intent.putExtra("backY", 8);
        intent.putExtra("rightX", 32);
        intent.putExtra("rightY", 8);
        intent.putExtra("leftX", 48);
        intent.putExtra("leftY", 8);

        return intent;
    }

    /**
     * Base right leg net around front 4, 20: right 0, left 8, back 12, and top and bottom at 4 and
     * 8 on row 16.
     */
    public Intent rightLegIntent(){
        Intent intent = new Intent(activity, SkinEditorSideChooser.class);

        intent.putExtra("topBottomSizeX", 4);
        intent.putExtra("topBottomSizeY", 4);
        intent.putExtra("frontBackSizeX", 4);
        intent.putExtra("frontBackSizeY", 12);
        intent.putExtra("rightLeftSizeX", 4);
        intent.putExtra("rightLeftSizeY", 12);

        intent.putExtra("topX", 4);
        intent.putExtra("topY", 16);
        intent.putExtra("bottomX", 8);
        intent.putExtra("bottomY", 16);

        intent.putExtra("frontX", 4);
        intent.putExtra("frontY", 20);
        intent.putExtra("backX", 12);
        intent.putExtra("backY", 20);
        intent.putExtra("rightX", 0);
        intent.putExtra("rightY", 20);
        intent.putExtra("leftX", 8);
        intent.putExtra("leftY", 20);

        return intent;
    }

    /**
     * Same net as rightLegIntent, 16 rows lower, at y 32 and 36.
     */
    public Intent rightLegOverlayIntent(){
        Intent intent = new Intent(activity, SkinEditorSideChooser.class);

        intent.putExtra("topBottomSizeX", 4);
        intent.putExtra("topBottomSizeY", 4);
        intent.putExtra("frontBackSizeX", 4);
        intent.putExtra("frontBackSizeY", 12);
        intent.putExtra("rightLeftSizeX", 4);
        intent.putExtra("rightLeftSizeY", 12);

        intent.putExtra("topX", 4);
        intent.putExtra("topY", 32);
        intent.putExtra("bottomX", 8);
        intent.putExtra("bottomY", 32);

        intent.putExtra("frontX", 4);
        intent.putExtra("frontY", 36);
        intent.putExtra("backX", 12);
        intent.putExtra("backY", 36);
        intent.putExtra("rightX", 0);
        intent.putExtra("rightY", 36);
        intent.putExtra("leftX", 8);
        intent.putExtra("leftY", 36);

        return intent;
    }

    /* adapts the skin section X, Y to the screen size using the scale variable
     */
    public void resizeSections(){

        // Needs scale and dividerSize from the layout listener and a decoded skinBitmap. It is
        // called from that listener and again after an edit, reusing the last scale. Any exception
        // inside, such as a crop rectangle outside the bitmap, a scaled size of zero or less, or a
        // null skinBitmap, ends the method silently; views updated before the failing step keep
        // their new size or image.
        try {
            //image padding counted on both sides
            int padding = headImage.getPaddingBottom() * 2;

            //sets container layout settings
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
            // The factors 16 and 32 match the section sizes set below, 4 + 8 + 4 across (arm,
            // torso, arm) and 8 + 12 + 12 down (head, torso, leg), plus four and two divider
            // thicknesses. With scale 20 and dividerSize 2 this gives 328 by 644 pixels.
            params.width = (scale * 16) + (4 * dividerSize);
            params.height = (scale * 32) + (2 * dividerSize);

            containerLayout.setLayoutParams(params);

            //sets side divider settings
            params = (LinearLayout.LayoutParams) sideDivider1.getLayoutParams();
            // Only the height of the side dividers and only the width of the horizontal dividers
            // are changed; the other dimension keeps what the layout file gave them.
            params.height = dividerSize;
            sideDivider1.setLayoutParams(params);
            sideDivider2.setLayoutParams(params);

            //sets horizontal divider settings
            params = (LinearLayout.LayoutParams) horizontalDivider1.getLayoutParams();
            params.width = dividerSize;
            horizontalDivider1.setLayoutParams(params);
            horizontalDivider2.setLayoutParams(params);
            horizontalDivider3.setLayoutParams(params);
            horizontalDivider4.setLayoutParams(params);
            horizontalDivider5.setLayoutParams(params);

            //sets arm / leg layout settings
            params = (LinearLayout.LayoutParams) rightArmLayout.getLayoutParams();
            // One params object carries the 4 by 12 skin-pixel size for all four limbs.
            params.height = scale * 12;
            params.width = scale * 4;
            rightArmLayout.setLayoutParams(params);
            leftArmLayout.setLayoutParams(params);
            rightLegLayout.setLayoutParams(params);
            leftLegLayout.setLayoutParams(params);

            //sets head layout settings
            params = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
            // The head is 8 by 8 skin pixels, so with scale 20 its layout becomes 160 by 160.
            params.height = scale * 8;
            params.width = scale * 8;
            headLayout.setLayoutParams(params);

            //sets torso layout settings
            params = (LinearLayout.LayoutParams) torsoLayout.getLayoutParams();
            params.height = scale * 12;
            params.width = scale * 8;
            torsoLayout.setLayoutParams(params);

            //sets the bitmaps used for each image
            //creates and sets bitmap head image
            Bitmap head = Bitmap.createBitmap(skinBitmap, headX, headY, 8, 8);
            // Each crop is scaled to its section's layout size minus the padding on both sides, so
            // the bitmap fits inside its view. With scale 20 and 4 pixels of padding per side, the
            // head becomes 160 - 8 = 152 pixels square.
            head = Bitmap.createScaledBitmap(head, (scale * 8) - padding,
                    (scale * 8) - padding, false); //false to allow pixelated scaling
            headImage.setImageBitmap(head);

            //creates and sets bitmap torso image
            Bitmap torso   = Bitmap.createBitmap(skinBitmap, torsoX, torsoY, 8, 12);
            torso = Bitmap.createScaledBitmap(torso, (scale * 8) - padding,
                    (scale * 12) - padding, false); //false to allow pixelated scaling
            torsoImage.setImageBitmap(torso);

            //creates and sets bitmap right arm image
            Bitmap rightArm = Bitmap.createBitmap(skinBitmap, rightArmX, rightArmY, 4, 12);
            rightArm = Bitmap.createScaledBitmap(rightArm, (scale * 4) - padding,
                    (scale * 12) - padding, false); //false to allow pixelated scaling

            //creates and sets bitmap right leg image
            Bitmap rightLeg = Bitmap.createBitmap(skinBitmap, rightLegX, rightLegY, 4, 12);
            rightLeg = Bitmap.createScaledBitmap(rightLeg, (scale * 4) - padding,
                    (scale * 12) - padding, false); //false to allow pixelated scaling

            //checks if new or old minecraft skin formats
            String skinFormat = SkinFormatUtil.getSkinFormat(skinBitmap);
            // preScale(-1, 1) negates x, and createBitmap with this matrix maps the result back
            // into a bitmap of the same size, giving a left-right flip. It is applied only in the
            // old-format branch.
            Matrix flipHorizontal = new Matrix();
            flipHorizontal.preScale(-1.0f, 1.0f);

            // The left arm and leg sit at y 52, which only exists in the taller format. The old
            // format shows the right arm and leg mirrored in their place.
            if (skinFormat.equals("new")) {
                //creates and sets bitmaps for new format
                Bitmap leftArm = Bitmap.createBitmap(skinBitmap, leftArmX, leftArmY, 4, 12);
                Bitmap leftLeg = Bitmap.createBitmap(skinBitmap, leftLegX, leftLegY, 4, 12);
                leftArm = Bitmap.createScaledBitmap(leftArm, (scale * 4) - padding,
                        (scale * 12) - padding, false); //false to allow pixelated scaling
                leftLeg = Bitmap.createScaledBitmap(leftLeg, (scale * 4) - padding,
                        (scale * 12) - padding, false); //false to allow pixelated scaling
                this.leftArmImage.setImageBitmap(leftArm);
                leftLegImage.setImageBitmap(leftLeg);
            } else {
                // Mirrors the already scaled right limb crops, so no left-side pixels are read
                // from the skin in this branch.
                leftArmImage.setImageBitmap(Bitmap.createBitmap(rightArm, 0, 0, rightArm.getWidth(), rightArm.getHeight(), flipHorizontal, false));
                leftLegImage.setImageBitmap(Bitmap.createBitmap(rightLeg, 0, 0, rightLeg.getWidth(), rightLeg.getHeight(), flipHorizontal, false));
            }

            rightArmImage.setImageBitmap(rightArm);
            rightLegImage.setImageBitmap(rightLeg);
        }
        catch(Exception e){
            //skips resizing when a section can't be cut out or scaled
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
        // Only dataChanged is saved; the bitmap, scale and dividerSize are rebuilt by onCreate and
        // the layout listener after recreation.
        savedInstanceState.putBoolean("dataChanged", dataChanged);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the findViewById calls below, which return null
        // otherwise.
        setContentView(R.layout.activity_skin_editor_section_chooser);
        Toolbar toolbar = (Toolbar) findViewById(R.id.skin_editor_section_chooser_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        horizontalDivider1 = (FrameLayout) findViewById(R.id.skin_editor_section_chooser_divider_horizontal1);
        horizontalDivider2 = (FrameLayout) findViewById(R.id.skin_editor_section_chooser_divider_horizontal2);
        horizontalDivider3 = (FrameLayout) findViewById(R.id.skin_editor_section_chooser_divider_horizontal3);
        horizontalDivider4 = (FrameLayout) findViewById(R.id.skin_editor_section_chooser_divider_horizontal4);
        horizontalDivider5 = (FrameLayout) findViewById(R.id.skin_editor_section_chooser_divider_horizontal5);

        sideDivider1 = (FrameLayout) findViewById(R.id.skin_editor_section_chooser_divider1);
        sideDivider2 = (FrameLayout) findViewById(R.id.skin_editor_section_chooser_divider2);

        containerLayout = (LinearLayout) findViewById(R.id.skin_editor_section_chooser_container);

        headLayout = (FrameLayout) findViewById(R.id.skin_editor_section_chooser_head);
        torsoLayout = (FrameLayout) findViewById(R.id.skin_editor_section_chooser_torso);
        rightArmLayout = (FrameLayout) findViewById(R.id.skin_editor_section_chooser_right_arm);
        leftArmLayout = (FrameLayout) findViewById(R.id.skin_editor_section_chooser_left_arm);
        rightLegLayout = (FrameLayout) findViewById(R.id.skin_editor_section_chooser_right_leg);
        leftLegLayout = (FrameLayout) findViewById(R.id.skin_editor_section_chooser_left_leg);

        headImage = (ImageView) findViewById(R.id.skin_editor_section_chooser_head_image);
        torsoImage = (ImageView) findViewById(R.id.skin_editor_section_chooser_torso_image);
        rightArmImage = (ImageView) findViewById(R.id.skin_editor_section_chooser_right_arm_image);
        leftArmImage = (ImageView) findViewById(R.id.skin_editor_section_chooser_left_arm_image);
        rightLegImage = (ImageView) findViewById(R.id.skin_editor_section_chooser_right_leg_image);
        leftLegImage = (ImageView) findViewById(R.id.skin_editor_section_chooser_left_leg_image);

        //restores savedInstanceState
        if(savedInstanceState != null){
            // Restored before the intent is read. The intent carries no dataChanged value, so an
            // edit made before recreation still makes finish report 1337.
            dataChanged = savedInstanceState.getBoolean("dataChanged", dataChanged);
        }

        //retrieves info sent by the calling activity
        Intent i = getIntent();
        // The skinFile extra is required, because new File throws NullPointerException on a null
        // path. Each other extra falls back to its field's default when absent, and section
        // origins use underscore keys such as right_armX.
        skinFile = new File(i.getStringExtra("skinFile"));
        headX = i.getIntExtra("headX", headX);
        headY = i.getIntExtra("headY", headY);
        torsoX = i.getIntExtra("torsoX", torsoX);
        torsoY = i.getIntExtra("torsoY", torsoY);
        rightArmX = i.getIntExtra("right_armX", rightArmX);
        rightArmY = i.getIntExtra("right_armY", rightArmY);
        rightLegX = i.getIntExtra("right_legX", rightLegX);
        rightLegY = i.getIntExtra("right_legY", rightLegY);
        leftArmX = i.getIntExtra("left_armX", leftArmX);
        leftArmY = i.getIntExtra("left_armY", leftArmY);
        leftLegX = i.getIntExtra("left_legX", leftLegX);
        leftLegY = i.getIntExtra("left_legY", leftLegY);
        // The intent is the only source of isTopLayer; each tap reads the field again when
        // choosing a builder.
        isTopLayer = i.getBooleanExtra("isTopLayer", isTopLayer);

        // decodeFile returns null if the file is missing or not an image. The sections then stay
        // empty, because resizeSections fails inside its try block.
        skinBitmap = BitmapFactory.decodeFile(skinFile.toString());

        if(skinBitmap != null){
            if(SkinFormatUtil.getSkinFormat(skinBitmap).equals("old")){
                legacyFormat = true;
            }
        }

        //listener used to resize section images once screens view is generated
        ViewTreeObserver vto = headLayout.getViewTreeObserver();
        // The listener waits for a layout pass, because view sizes are still 0 during onCreate.
        // isAlive avoids registering on an observer that can no longer be used.
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Sums the current section widths for the horizontal extent and the
                            // head, torso and leg heights for the vertical one, as the space the
                            // scaled grid must fit.
                            int horizontalSize = headLayout.getWidth() + torsoLayout.getWidth() +
                                    rightArmLayout.getWidth() + leftArmLayout.getWidth();
                            int verticalSize = headLayout.getHeight() + torsoLayout.getHeight() +
                                    rightLegLayout.getHeight();

                            //calculates dividerSize for section layouts
                            //determines dividerSize by using the screens smaller dimension
                            // (landscape v portrait)(horizontal v vertical)
                            //two section layouts require divider spaces on the sides
                            // and four require them
                            //between the two side items
                            int size = (horizontalSize < verticalSize) ? horizontalSize : verticalSize;
                            // Counting down, the largest i for which both useH and useV hold is used. The loop
                            // then breaks, so resizeSections runs at most once per layout pass.
                            // When size is 0 the loop body never runs and no section is drawn.
                            for (int i = size; i >= 1; i--) {
                                // Worked example with horizontalSize 400 and verticalSize 600, so
                                // size 400. At i 26, dividerSize is 400 / 26 = 15; useH holds (460
                                // / 16 + 1 = 29) but useV fails (630 / 32 + 1 = 20). At i 20,
                                // dividerSize is 20, useH gives 31 and useV gives 21, both at
                                // least 20, so scale becomes 20.
                                dividerSize = size / i;
                                int topSectionsDividerSpace = (4 * dividerSize) ;
                                int sideSectionsDividerSpace = (2 * dividerSize) ;

                                // scale is written on every pass, so it holds the chosen i when
                                // the loop breaks.
                                scale = i;

                                boolean useH = (((horizontalSize + topSectionsDividerSpace)
                                        / 16) + 1 >= (i));

                                boolean useV = (((verticalSize + sideSectionsDividerSpace) / 32) + 1 >= (i));

                                // dividerSize is recomputed from the larger padded extent, and
                                // this value, not size / i, is what resizeSections uses. In the
                                // example 480 is not greater than 640, so it becomes 640 / (32 *
                                // 20) + 1 = 2.
                                if(horizontalSize + topSectionsDividerSpace > verticalSize + sideSectionsDividerSpace){
                                    dividerSize = ((horizontalSize + topSectionsDividerSpace) / (16 * i) + 1);
                                }
                                else{
                                    dividerSize = ((verticalSize + sideSectionsDividerSpace) / (32 * i) + 1);
                                }

                                // At i 1 both tests hold for any non-negative sizes, so for a size
                                // of 1 or more this branch is always reached.
                                if ((useH) && (useV)) {
                                    resizeSections();
                                    break;
                                }

                            }

                            // Ensure you call it only once :
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                // removeOnGlobalLayoutListener exists from API 16; below that the
                                // listener stays registered and repeats the calculation on later
                                // layout passes.
                                headLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    });
        }

        //sets listeners for each section of the skin
        //sends the user to side editor
        //each item has a confirm screen
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each section tap opens a yes/no dialog. No passes a null listener, so the dialog
                // just closes, and yes builds the intent for that section.
                new AlertDialog.Builder(activity)
                        .setTitle(getResources().getString(R.string.title_confirm_activity))
                        .setMessage(getResources().getString(R.string.section_confirm_head))
                        .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // isTopLayer selects the overlay head net, shifted 32 pixels
                                // right, instead of the base one.
                                Intent i = null;
                                if (isTopLayer) {
                                    i = headOverlayIntent();
                                } else {
                                    i = headIntent();
                                }

                                // Every section adds the same three extras on top of the face
                                // coordinates: the skin path, a section name and the layer flag.
                                // The request code is not checked in onActivityResult, which looks
                                // only at the result code.
                                i.putExtra("skinFile", skinFile.toString());
                                i.putExtra("section", "head");
                                i.putExtra("isTopLayer", isTopLayer);
                                startActivityForResult(i, 1337);
                            }
                        })
                        .setNegativeButton("no", null).show();
            }
        });

        torsoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity)
                        .setTitle(getResources().getString(R.string.title_confirm_activity))
                        .setMessage(getResources().getString(R.string.section_confirm_torso))
                        .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Torso taps follow the head flow, with the torso builders and the
                                // section name torso.
                                Intent i = null;
                                if (isTopLayer) {
                                    i = torsoOverlayIntent();
                                } else {
                                    i = torsoIntent();
                                }

                                i.putExtra("skinFile", skinFile.toString());
                                i.putExtra("section", "torso");
                                i.putExtra("isTopLayer", isTopLayer);
                                startActivityForResult(i, 1337);
                            }
                        })
                        .setNegativeButton("no", null).show();
            }
        });

        rightArmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity)
                        .setTitle(getResources().getString(R.string.title_confirm_activity))
                        .setMessage(getResources().getString(R.string.section_confirm_right_arm))
                        .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Picks between the right arm builders on the same flag.
                                Intent i = null;

                                if (isTopLayer) {
                                    i = rightArmOverlayIntent();
                                } else {
                                    i = rightArmIntent();
                                }

                                i.putExtra("skinFile", skinFile.toString());
                                i.putExtra("section", "right_arm");
                                i.putExtra("isTopLayer", isTopLayer);
                                startActivityForResult(i, 1337);
                            }
                        })
                        .setNegativeButton("no", null).show();
            }
        });

        leftArmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity)
                        .setTitle(getResources().getString(R.string.title_confirm_activity))
                        .setMessage(getResources().getString(R.string.section_confirm_left_arm))
                        .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Picks between the left arm builders on the same flag.
                                Intent i = null;
                                if (isTopLayer) {
                                    i = leftArmOverlayIntent();
                                } else {
                                    i = leftArmIntent();
                                }
                                i.putExtra("skinFile", skinFile.toString());
                                i.putExtra("section", "left_arm");
                                i.putExtra("isTopLayer", isTopLayer);
                                startActivityForResult(i, 1337);
                            }
                        })
                        .setNegativeButton("no", null).show();
            }
        });

        rightLegLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity)
                        .setTitle(getResources().getString(R.string.title_confirm_activity))
                        .setMessage(getResources().getString(R.string.section_confirm_right_leg))
                        .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Picks between the right leg builders on the same flag.
                                Intent i = null;

                                if(isTopLayer){
                                    i = rightLegOverlayIntent();
                                }
                                else {
                                    i = rightLegIntent();
                                }

                                i.putExtra("skinFile", skinFile.toString());
                                i.putExtra("section", "right_leg");
                                i.putExtra("isTopLayer", isTopLayer);
                                startActivityForResult(i, 1337);
                            }
                        })
                        .setNegativeButton("no", null).show();
            }
        });

        leftLegLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity)
                        .setTitle(getResources().getString(R.string.title_confirm_activity))
                        .setMessage(getResources().getString(R.string.section_confirm_left_leg))
                        .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Picks between the left leg builders on the same flag.
                                Intent i = null;

                                if (isTopLayer) {
                                    i = leftLegOverlayIntent();
                                } else {
                                    i = leftLegIntent();
                                }
                                i.putExtra("skinFile", skinFile.toString());
                                i.putExtra("section", "left_leg");
                                i.putExtra("isTopLayer", isTopLayer);
                                startActivityForResult(i, 1337);
                            }
                        })
                        .setNegativeButton("no", null).show();
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1337 is also the code this activity sets in finish, so an edit reported by the side
        // chooser passes on to this activity's caller. The file is decoded again so the images
        // show its current contents, and the redraw reuses scale and dividerSize from the last
        // layout pass.
        if(resultCode == 1337){
            skinBitmap = BitmapFactory.decodeFile(skinFile.toString());
            resizeSections();
            dataChanged = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are added; returning true keeps the options menu enabled.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch(item.getItemId()) {

            // The home item is the up arrow enabled in onCreate. It goes through the overridden
            // finish, so the 1337 result is still set.
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

}
