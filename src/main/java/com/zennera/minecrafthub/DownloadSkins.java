/*
 * Fetches a player's skin by username and previews it from four sides. Its public fields and
 * methods (setSkin, setUsername, cyclePreview, updatePreviews) are what the listener objects, each
 * constructed with this activity, work with. Only one of the four preview views is visible at a
 * time, chosen by visiblePreview. The bitmap, username, input text, visible side and clothing flag
 * go into the saved-instance bundle and are restored in onCreate, and finish() sets result code 77
 * when saved is true.
 */
package com.zennera.minecrafthub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.SkinFormatUtil;

/**
 * Activity for downloading and previewing player skins by username.
 */
public class DownloadSkins extends ActionBarActivity {
    InputMethodManager inputMethodManager;
    DownloadSkins activity = this;
    public AutoCompleteTextView usernameInput;
    public ImageView frontPreview;
    public ImageView backPreview;
    public ImageView rightPreview;
    public ImageView leftPreview;
    FrameLayout panRightLayout;
    FrameLayout panLeftLayout;
    CheckBox clothingToggle;
    /**
     * The string array backing the username suggestions in the autocomplete input.
     */
    String[] usernames;
    List usernameList;
    File skinDirectory;
    String successMessage;
    /**
     * Created once in onCreate with the success text and a short duration.
     */
    public Toast toast;
    // Data to store on configuration change
    public Bitmap skin;
    public String skinUsername;
    /**
     * 0 front, 1 right, 2 back, 3 left, matching the checks in updatePreviewVisibility.
     */
    public int visiblePreview = 0;
    /**
     * Passed to every render call and mirrored by the clothing checkbox.
     */
    public boolean clothingLayerVisible = true;
    Button stealButton;
    Button saveButton;
    Button randomButton;
    public boolean saved = false;

    /**
     * Each view is compared to visiblePreview on its own, so exactly one is VISIBLE for values 0
     * to 3, and all four are INVISIBLE for any other value. INVISIBLE keeps each view's layout
     * space, so the stacked previews do not shift.
     */
    public void updatePreviewVisibility(){
        if (visiblePreview == 0){
            frontPreview.setVisibility(View.VISIBLE);
        } else {
            frontPreview.setVisibility(View.INVISIBLE);
        }
        if (visiblePreview == 1){
            rightPreview.setVisibility(View.VISIBLE);
        } else {
            rightPreview.setVisibility(View.INVISIBLE);
        }
        if (visiblePreview == 2){
            backPreview.setVisibility(View.VISIBLE);
        } else {
            backPreview.setVisibility(View.INVISIBLE);
        }
        if (visiblePreview == 3){
            leftPreview.setVisibility(View.VISIBLE);
        } else {
            leftPreview.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Enabling save here means the button becomes usable once a bitmap has been supplied through
     * this method.
     */
    public void setSkin(Bitmap b, String u) {
        skin = b;
        skinUsername = u;
        saveButton.setEnabled(true);
    }

    // Detach the adapter while setting the text so no suggestions are shown for it
    public void setUsername(String u) {
        ArrayAdapter adapter = (ArrayAdapter) usernameInput.getAdapter();
        usernameInput.setAdapter(null);
        usernameInput.setText(u);
        // The same adapter instance is put back, so typing afterwards still shows suggestions.
        usernameInput.setAdapter(adapter);
    }

    /**
     * true steps forward 0→1→2→3→0, and false steps back 0→3→2→1→0. Going forward, a value above 3
     * matches neither branch and is left as it is.
     */
    public void cyclePreview(boolean direction) {
        if (direction) {
            if(visiblePreview < 3){
                visiblePreview += 1;
            } else if (visiblePreview == 3) {
                visiblePreview = 0;
            }
        } else {
            if(visiblePreview > 0){
                visiblePreview -= 1;
            } else {
                visiblePreview = 3;
            }
        }
        updatePreviewVisibility();
    }
    
    /**
     * All four views are re-rendered from skin with the current clothing flag, so a new skin or a
     * toggle also updates the hidden sides.
     */
    public void updatePreviews(){
    
        frontPreview.setImageBitmap(SkinFormatUtil.renderFront
            (skin, activity, frontPreview, clothingLayerVisible,
                true, false));
    
        backPreview.setImageBitmap(SkinFormatUtil.renderBack(skin, activity, backPreview, clothingLayerVisible, true));
        rightPreview.setImageBitmap(SkinFormatUtil.renderRight(skin, activity, rightPreview, clothingLayerVisible, true));
        leftPreview.setImageBitmap(SkinFormatUtil.renderLeft(skin, activity, leftPreview, clothingLayerVisible, true));
    }

    @Override
    public void finish() {
        // Tell the caller that a skin was saved
        if(saved) {
            setResult(77);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_skins);
        Intent intent = getIntent();
        // A missing "skinDirectory" extra makes new File(null) throw, so callers must supply it.
        skinDirectory = new File(intent.getStringExtra("skinDirectory"));
        successMessage = activity.getResources().getString(R.string.alert_download_skins_success);
        inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        usernames = getResources().getStringArray(R.array.usernames_array);
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list.
        usernameList = new ArrayList(Arrays.asList(usernames));
        toast = Toast.makeText(activity, successMessage, Toast.LENGTH_SHORT);
        // Set up toolbar via support library
        Toolbar mToolbar = (Toolbar) findViewById(R.id.download_skins_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Take references for download view(s): buttons, text inputs, etc
        usernameInput = (AutoCompleteTextView) findViewById(R.id.download_skins_username_input);
        stealButton = (Button) findViewById(R.id.download_skins_steal);
        saveButton = (Button) findViewById(R.id.download_skins_save);
        randomButton = (Button) findViewById(R.id.download_skins_random);
        frontPreview = (ImageView) findViewById(R.id.download_skins_preview_front);
        backPreview = (ImageView) findViewById(R.id.download_skins_preview_back);
        rightPreview = (ImageView) findViewById(R.id.download_skins_preview_right);
        leftPreview = (ImageView) findViewById(R.id.download_skins_preview_left);
        panRightLayout = (FrameLayout) findViewById(R.id.download_skins_preview_pan_right);
        panLeftLayout = (FrameLayout) findViewById(R.id.download_skins_preview_pan_left);
        clothingToggle = (CheckBox) findViewById(R.id.download_skins_preview_clothing_layer_toggle);
        // State is restored before any listener is attached and before the checkbox is set, so the
        // code below sees the restored values.
        if (savedInstanceState != null) {
            usernameInput.setText(savedInstanceState.getString("download_skins_username_input"));
            skin = savedInstanceState.getParcelable("skin");
            skinUsername = savedInstanceState.getString("skinUsername");
            visiblePreview = savedInstanceState.getInt("visiblePreviewID", visiblePreview);
            clothingLayerVisible = savedInstanceState.getBoolean("previewClothingToggle", clothingLayerVisible);
        }
        stealButton.setOnClickListener(new StealSkinClickListener(this));
        saveButton.setOnClickListener(new SaveSkinClickListener(this));
        panRightLayout.setOnClickListener(new PanRightClickListener(this));
        panLeftLayout.setOnClickListener(new PanLeftClickListener(this));
        // The checkbox is set before its listener is attached, so restoring the flag does not fire
        // the toggle listener.
        clothingToggle.setChecked(clothingLayerVisible);
        clothingToggle.setOnCheckedChangeListener(new ClothingLayerToggleListener(this));
        randomButton.setOnClickListener(new RandomSkinClickListener(this));
        // Suggest the known usernames in the input
        usernameInput.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_dropdown_item_1line, usernames));
        ViewTreeObserver vto = frontPreview.getViewTreeObserver();
        if (vto.isAlive()) {
            // The listener is added to the front preview's observer, and only while that observer
            // is alive.
            vto.addOnGlobalLayoutListener(new SkinPreviewLayoutListener(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_download_skins, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("download_skins_username_input", usernameInput.getText().toString());
        // skin is null until a bitmap is set. putParcelable accepts null, and getParcelable then
        // returns null on restore.
        savedInstanceState.putParcelable("skin", skin);
        savedInstanceState.putString("skinUsername", skinUsername);
        savedInstanceState.putInt("visiblePreviewID", visiblePreview);
        savedInstanceState.putBoolean("previewClothingToggle", clothingLayerVisible);
    }
}
