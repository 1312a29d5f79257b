/*
 * Edits one rectangular section of a skin image. onCreate reads the skin file path and section
 * rectangle from the launching Intent, crops that region into sectionBitmap, and hands this
 * activity to the listener objects wired to the toolbar buttons. Undo and redo swap whole-section
 * pixel snapshots between two stacks, recordUndo pushes a new snapshot and drops redo history, and
 * save pastes the section back over the full skin and writes it to the same file. The selected
 * color, grid flag and ten preset colors persist in shared preferences, while the section pixels
 * and both stacks survive recreation through the saved instance state.
 */
package com.zennera.minecrafthub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import unnamed.CustomDialogBuilder;
import unnamed.ImageUtils;
import unnamed.SkinFiles;
import unnamed.SkinFormatUtil;

public class SkinEditor extends ActionBarActivity {

    FrameLayout colorPresetButton;
    FrameLayout colorWheelButton;
    FrameLayout container;
    FrameLayout redoButton;
    FrameLayout toolsButton;
    FrameLayout undoButton;
    FrameLayout surface;
    Activity activity = this;
    /**
     * sectionBitmap holds the editable pixels of the chosen region at its own origin; skinBitmap
     * is the whole decoded skin and is only read, as the backdrop that save draws the section
     * onto.
     */
    Bitmap sectionBitmap, skinBitmap;
    File skinFile;
    ImageView presetDisplay, toolsDisplay;
    /**
     * Raw lists: presetColors holds Integer ARGB values, and undoables and redoables hold int[]
     * snapshots of sectionBitmap, each sectionSizeX * sectionSizeY long in row order, with the
     * newest at the end.
     */
    ArrayList presetColors, undoables, redoables;
    SharedPreferences prefs;
    String paletteTitle;
    PaintSession paintSession;

    /**
     * hasResult becomes true after a successful save and decides finish's result code; dataChanged
     * makes back and home ask before leaving, and save resets it.
     */
    boolean dataChanged, hasResult, showGrid;
    /**
     * selectedColor is an index into presetColors read through showPresetColor's reversed mapping,
     * selectedTool picks one of four icons in setToolIcon, and sectionX and sectionY place the
     * section inside the 64x64 skin.
     */
    int brushSize, selectedColor, selectedTool, sectionX, sectionY, sectionSizeX, sectionSizeY, strokeCount, hoverIndex, zoomLevel;
    int dragStartX, dragStartY;
    int[] redoSnapshot, undoSnapshot;
    /**
     * One Toast is reused for the undo and redo limit messages, so repeated taps update its text
     * instead of queueing new toasts.
     */
    Toast toast;

    public SkinEditor(){
        dataChanged = false;
        hasResult = false;
        presetColors = new ArrayList();
        selectedColor = 0;
        selectedTool = 0;
        showGrid = false;
        strokeCount =0;
        sectionX = 0;
        sectionY = 0;
        sectionSizeX = 0;
        sectionSizeY = 0;
        dragStartX = -1;
        dragStartY = -1;
        undoSnapshot = null;
        redoSnapshot = null;
        undoables = new ArrayList();
        redoables = new ArrayList();
    }

    /**
     * Pushes the current section pixels onto the redo stack before overwriting them with the
     * newest undo snapshot, so a following redo returns to exactly this state; with an empty undo
     * stack only a toast is shown. Arrays are read and written with stride sectionSizeX, matching
     * how they were captured.
     */
    public void undo(){
        if(undoables.size() > 0){
            redoSnapshot = new int[sectionSizeX * sectionSizeY];
            sectionBitmap.getPixels(redoSnapshot, 0, sectionSizeX, 0, 0, sectionSizeX, sectionSizeY);
            redoables.add(redoSnapshot);
            sectionBitmap.setPixels((int[]) undoables.get(undoables.size() - 1), 0, sectionSizeX, 0, 0, sectionSizeX, sectionSizeY);
            undoables.remove(undoables.size() - 1);
        }
        else{
            toast.setText(R.string.alert_skin_editor_max_undos);
            toast.show();
        }
    }

    /**
     * Indexes 0 to 3 map to the brush, colorize, color-reset and fill icons; any other value
     * leaves the current icon unchanged.
     */
    public void setToolIcon(int index){
        if(index == 0){
            toolsDisplay.setImageResource(R.drawable.ic_brush_white_36dp);
        }
        else if(index == 1){
            toolsDisplay.setImageResource(R.drawable.ic_colorize_white_36dp);
        }
        else if(index == 2){
            toolsDisplay.setImageResource(R.drawable.ic_format_color_reset_white_36dp);
        }
        else if(index == 3){
            toolsDisplay.setImageResource(R.drawable.ic_format_color_fill_white_36dp);
        }
    }

    /**
     * Redo snapshots describe states that no longer follow from a new edit, so they are discarded;
     * the caller passes the pixels captured before its change.
     */
    public void recordUndo(int[] undoSnapshot){
        undoables.add(undoSnapshot);
        redoables.clear();
    }

    /**
     * Builds a 64x64 skin by copying skinBitmap and then the section at (sectionX, sectionY). SRC
     * mode replaces destination pixels including alpha, so transparent section pixels erase what
     * lies beneath instead of blending. Any exception, from drawing or from SkinFiles.saveSkin,
     * shows an error toast and leaves hasResult and dataChanged unchanged.
     */
    public void save(){
        try{
            Paint pt = new Paint();
            pt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            Canvas cn = new Canvas();
            Bitmap map = Bitmap.createBitmap(64, 64, SkinFormatUtil.bitmapConfig);
            cn.setBitmap(map);
            cn.drawBitmap(skinBitmap, 0f, 0f, pt);
            cn.drawBitmap(sectionBitmap, sectionX, sectionY, pt);
            SkinFiles.saveSkin(map, skinFile);
            hasResult = true;
            dataChanged = false;
            Toast.makeText(activity, R.string.alert_save_skin_success_toast, Toast.LENGTH_SHORT).show();
        }
        catch(Exception e){
            Toast.makeText(activity, R.string.alert_save_skin_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The index is read in reverse: with 10 presets, index 9 gives abs(9 - 10 + 1) = 0, the first
     * color, and index 0 gives abs(0 - 9) = 9, the last. A default selectedColor of size - 1
     * therefore displays the first preset.
     */
    public void showPresetColor(int colorIndex){
        int finalIndex = Math.abs(colorIndex - presetColors.size() + 1);
        presetDisplay.setBackgroundColor((int) presetColors.get(finalIndex));
    }

    /**
     * The button labels offer save, exit and cancel; the choice goes to SaveDialogCallback, which
     * is built with this activity.
     */
    public void showExitDialog(){
        new CustomDialogBuilder(activity)
                .content(R.string.alert_save_skin_and_exit)
                .positiveText(R.string.action_save)
                .negativeText(R.string.action_cancel)
                .neutralText(R.string.action_exit)
                .callback(new SaveDialogCallback(this))
                .build()
                .show();
    }

    /**
     * Mirrors undo: the current pixels go onto the undo stack and the newest redo snapshot is
     * restored, without clearing redo as recordUndo would; an empty redo stack shows a toast.
     */
    public void redo(){
        if(redoables.size() > 0){
            undoSnapshot = new int[sectionSizeX * sectionSizeY];
            sectionBitmap.getPixels(undoSnapshot, 0, sectionSizeX, 0, 0, sectionSizeX, sectionSizeY);
            sectionBitmap.setPixels((int[]) redoables.get(redoables.size() - 1), 0, sectionSizeX, 0, 0, sectionSizeX, sectionSizeY);
            undoables.add(undoSnapshot);
            redoables.remove(redoables.size() - 1);
        }
        else{
            toast.setText(R.string.alert_skin_editor_max_redos);
            toast.show();
        }
    }

    /**
     * SkinEditorLayerChooser.onActivityResult checks for 1337 before reloading the skin file, so
     * the code is set only after a save has succeeded.
     */
    @Override
    public void finish(){
        if(hasResult){
            setResult(1337);
        }

        super.finish();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
    }

    @Override
    public void onBackPressed(){
        if(dataChanged){
            showExitDialog();
        }
        else{
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_editor);
        toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        prefs = getSharedPreferences("mainPreferences", Context.MODE_PRIVATE);
        paletteTitle = getResources().getString(R.string.info_color_palette_title);

        Toolbar toolbar = (Toolbar) findViewById(R.id.skin_editor_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_clear_white_24dp);

        presetDisplay = (ImageView) findViewById(R.id.skin_editor_preset_display);
        toolsDisplay = (ImageView) findViewById(R.id.skin_editor_tools_display);

        colorWheelButton = (FrameLayout) findViewById(R.id.skin_editor_color_wheel_button);
        colorPresetButton = (FrameLayout) findViewById(R.id.skin_editor_color_preset_button);
        toolsButton = (FrameLayout) findViewById(R.id.skin_editor_tools_button);
        surface = (FrameLayout) findViewById(R.id.skin_editor_surface);
        container = (FrameLayout) findViewById(R.id.skin_editor_container);
        redoButton = (FrameLayout) findViewById(R.id.skin_editor_redo_button);
        undoButton = (FrameLayout) findViewById(R.id.skin_editor_undo_button);

        // Restored state wins for the flags, color, tool, section pixels and both stacks; showGrid
        // is read from preferences only on a fresh start.
        if(savedInstanceState != null) {
            hasResult = savedInstanceState.getBoolean("hasResult", hasResult);
            dataChanged = savedInstanceState.getBoolean("dataChanged", dataChanged);
            selectedColor = savedInstanceState.getInt("selectedColor", selectedColor);
            showGrid = savedInstanceState.getBoolean("showGrid", showGrid);
            selectedTool = savedInstanceState.getInt("selectedTool", selectedTool);
            sectionBitmap = savedInstanceState.getParcelable("skinSection");
            undoables = (ArrayList) savedInstanceState.getSerializable("undoables");
            redoables = (ArrayList) savedInstanceState.getSerializable("redoables");
        }
        else{
            showGrid = prefs.getBoolean("showGrid", showGrid);
        }

        // The file path and section rectangle are not in the saved state, so they are read from
        // the Intent on every create; missing int extras keep the constructor's zeros.
        Intent i = getIntent();
        skinFile = new File(i.getStringExtra("skinFile"));
        sectionX = i.getIntExtra("sectionX", sectionX);
        sectionY = i.getIntExtra("sectionY", sectionY);
        sectionSizeX = i.getIntExtra("sectionSizeX", sectionSizeX);
        sectionSizeY = i.getIntExtra("sectionSizeY", sectionSizeY);

        skinBitmap = BitmapFactory.decodeFile(skinFile.toString());

        // Runs only when no section was restored. The region is cropped from the skin; if that
        // fails, for example with a null decoded skin or a rectangle outside it, editing starts
        // from a blank bitmap of the section size.
        if(sectionBitmap == null){
            try{
                sectionBitmap = Bitmap.createBitmap(skinBitmap, sectionX, sectionY, sectionSizeX, sectionSizeY);
            }
            catch(Exception e){
                sectionBitmap = Bitmap.createBitmap(sectionSizeX, sectionSizeY, SkinFormatUtil.bitmapConfig);
            }
        }

        // Each preset is stored as a hex string under customColor1 to customColor10.
        // Color.parseColor throws on a string it cannot parse, and the catch then appends the
        // built-in defaults.
        try{
            presetColors.add(Color.parseColor(prefs.getString("customColor1", "#FF0000")));
            presetColors.add(Color.parseColor(prefs.getString("customColor2", "#00D911")));
            presetColors.add(Color.parseColor(prefs.getString("customColor3", "#0077FF")));
            presetColors.add(Color.parseColor(prefs.getString("customColor4", "#FF8300")));
            presetColors.add(Color.parseColor(prefs.getString("customColor5", "#007C2E")));
            presetColors.add(Color.parseColor(prefs.getString("customColor6", "#FF008C")));
            presetColors.add(Color.parseColor(prefs.getString("customColor7", "#650C00")));
            presetColors.add(Color.parseColor(prefs.getString("customColor8", "#00C7FF")));
            presetColors.add(Color.parseColor(prefs.getString("customColor9", "#808080")));
            presetColors.add(Color.parseColor(prefs.getString("customColor10", "#0026FF")));
            // This runs on every create, so a stored preference replaces any selectedColor
            // restored above. With nothing stored, the last index is used, which showPresetColor
            // displays as the first preset.
            selectedColor = prefs.getInt("selectedColor", presetColors.size() - 1);
        }
        catch(Exception e){
            presetColors.add(Color.parseColor("#FF0000"));
            presetColors.add(Color.parseColor("#00D911"));
            presetColors.add(Color.parseColor("#0077FF"));
            presetColors.add(Color.parseColor("#FF8300"));
            presetColors.add(Color.parseColor("#007C2E"));
            presetColors.add(Color.parseColor("#FF008C"));
            presetColors.add(Color.parseColor("#650C00"));
            presetColors.add(Color.parseColor("#00C7FF"));
            presetColors.add(Color.parseColor("#808080"));
            presetColors.add(Color.parseColor("#0026FF"));
        }

        colorPresetButton.setOnClickListener(new PresetClickListener(this));
        toolsButton.setOnClickListener(new ToolsClickListener(this));
        showPresetColor(selectedColor);
        setToolIcon(selectedTool);
        // The surface listener is attached to the container's view tree observer so it runs after
        // layout passes, once view sizes are known; isAlive skips an observer that can no longer
        // accept listeners.
        ViewTreeObserver vto = container.getViewTreeObserver();
        if(vto.isAlive()){
            vto.addOnGlobalLayoutListener(new SurfaceLayoutListener(this));
        }

        undoButton.setOnClickListener(new UndoClickListener(this));
        redoButton.setOnClickListener(new RedoClickListener(this));
        colorWheelButton.setOnClickListener(new ColorWheelClickListener(this));
    }


    /**
     * Position 2 of the inflated menu is treated as the grid toggle; its icon is switched to
     * grid-off only when the grid is hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_skin_editor, menu);
        if(!showGrid){
            menu.getItem(2).setIcon(R.drawable.ic_grid_off_white_36dp);
        }
        return true;
    }

    /**
     * Home behaves like back, the grid toggle flips showGrid and its icon together, and the
     * effects item only shows a notice.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                if(dataChanged){
                    showExitDialog();
                }
                else{
                    finish();
                }
                break;
            case R.id.action_save:
                save();
                break;
            case R.id.action_effects:
                Toast.makeText(activity, R.string.alert_feature_coming_soon_effects, Toast.LENGTH_LONG).show();
                break;
            case R.id.action_toggle_grid:
                if(showGrid){
                    item.setIcon(R.drawable.ic_grid_off_white_36dp);
                    showGrid = false;
                }
                else{
                    item.setIcon(R.drawable.ic_grid_on_white_36dp);
                    showGrid = true;
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * paintSession may be null, so both lifecycle hooks check it; onResume resumes it only when it
     * is not already running.
     */
    @Override
    public void onPause(){
        super.onPause();
        Log.d("skinCreator", "PAUSED");
        if(paintSession != null){
            paintSession.pause();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.d("skinCreator", "RESUMED");
        if(paintSession != null && !paintSession.running){
            paintSession.resume();
        }
    }

    /**
     * The section position is left out because onCreate reads it from the Intent again; the bitmap
     * goes in as a Parcelable and the stacks as Serializable ArrayLists of int arrays.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("hasResult", hasResult);
        outState.putBoolean("dataChanged", dataChanged);
        outState.putBoolean("showGrid", showGrid);
        outState.putInt("selectedColor", selectedColor);
        outState.putInt("selectedTool", selectedTool);
        outState.putParcelable("skinSection", sectionBitmap);
        outState.putSerializable("undoables", undoables);
        outState.putSerializable("redoables", redoables);
    }

    /**
     * Writes the preferences that onCreate reads next time, with colors stored back as hex
     * strings; if any of the ten cannot be read or converted, all ten are written as white. commit
     * writes synchronously before the activity stops.
     */
    @Override
    public void onStop(){
        SharedPreferences.Editor e = prefs.edit();
        e.putInt("selectedColor", selectedColor);
        e.putBoolean("showGrid", showGrid);
        try{
            e.putString("customColor1", ImageUtils.colorToHex((int) presetColors.get(0)));
            e.putString("customColor2", ImageUtils.colorToHex((int) presetColors.get(1)));
            e.putString("customColor3", ImageUtils.colorToHex((int) presetColors.get(2)));
            e.putString("customColor4", ImageUtils.colorToHex((int) presetColors.get(3)));
            e.putString("customColor5", ImageUtils.colorToHex((int) presetColors.get(4)));
            e.putString("customColor6", ImageUtils.colorToHex((int) presetColors.get(5)));
            e.putString("customColor7", ImageUtils.colorToHex((int) presetColors.get(6)));
            e.putString("customColor8", ImageUtils.colorToHex((int) presetColors.get(7)));
            e.putString("customColor9", ImageUtils.colorToHex((int) presetColors.get(8)));
            e.putString("customColor10", ImageUtils.colorToHex((int) presetColors.get(9)));
        }
        catch(Exception exc){
            e.putString("customColor1", "#FFFFFF");
            e.putString("customColor2", "#FFFFFF");
            e.putString("customColor3", "#FFFFFF");
            e.putString("customColor4", "#FFFFFF");
            e.putString("customColor5", "#FFFFFF");
            e.putString("customColor6", "#FFFFFF");
            e.putString("customColor7", "#FFFFFF");
            e.putString("customColor8", "#FFFFFF");
            e.putString("customColor9", "#FFFFFF");
            e.putString("customColor10", "#FFFFFF");
        }
        e.commit();
        super.onStop();
    }
}
