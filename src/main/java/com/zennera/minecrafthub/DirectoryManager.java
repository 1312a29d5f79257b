/*
 * Lets the user keep an ordered list of named skin folders. Two parallel lists, paths and names,
 * are read as serialized strings from the "mainPreferences" file, defaulting to SkinDirectories'
 * defaults. They are shown through a DirectoryAdapter in a drag-sort list whose drop, remove and
 * item-click listeners are constructed with this activity. The add action opens a dialog whose
 * name watcher, folder picker and callback also get this activity. onPause writes both lists back,
 * and finish() reports resultCode only when resultSet is true.
 */
package com.zennera.minecrafthub;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

import unnamed.CustomDialogBuilder;
import unnamed.DialogButton;
import unnamed.DirectoryAdapter;
import unnamed.ObjectSerializer;
import unnamed.CustomDialog;
import unnamed.SkinDirectories;

public class DirectoryManager extends ActionBarActivity {
    Activity activity = this;
    String addDirectoryHint;
    /**
     * Index i here pairs with index i of directoryNames. onPause serializes these two fields, so
     * any change must land in them to be kept.
     */
    ArrayList directoryPaths = null;
    ArrayList directoryNames = null;
    DragSortListView listView;
    DirectoryAdapter listAdapter;
    String pendingText = "";

    /**
     * When this is false, finish() sets no result, so the caller sees the default.
     */
    public boolean resultSet = false;
    /**
     * The code finish() passes to setResult once resultSet is true.
     */
    int resultCode = 777;

    /**
     * These listeners are created during field initialization, so they already exist when onCreate
     * registers them on the list.
     */
    private DragSortListView.DropListener dropListener =
        new DirectoryDropListener(this);

    private DragSortListView.RemoveListener removeListener =
        new DirectoryRemoveListener(this);

    @Override
    public void finish() {
        if (resultSet) {
            setResult(resultCode);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_manager);
        addDirectoryHint = activity.getResources().getString(R.string.info_directory_manager_add_directory_output);
        // Set up toolbar via support library
        Toolbar mToolbar = (Toolbar) findViewById(R.id.directory_manager_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        listView = (DragSortListView) findViewById(R.id.directory_manager_list);
        // Same preferences file and keys as those written in onPause().
        SharedPreferences preferences = getSharedPreferences("mainPreferences", Context.MODE_PRIVATE);
        // getString returns the serialized defaults when a key is missing, so the first run shows
        // the default folders. deserialize turns the stored string back into an ArrayList.
        try {
            directoryPaths = (ArrayList) ObjectSerializer.deserialize(preferences.getString("customDirectoryPaths", ObjectSerializer.serialize(SkinDirectories.defaultPaths())));
            directoryNames = (ArrayList) ObjectSerializer.deserialize(preferences.getString("customDirectoryNames", ObjectSerializer.serialize(SkinDirectories.defaultNames())));
        } catch (Exception e) {
            System.out.println(e.toString());
            directoryPaths = new ArrayList();
            directoryNames = new ArrayList();
        }
        // The adapter receives both parallel lists together with this activity.
        listAdapter =
            new DirectoryAdapter(activity, directoryPaths, directoryNames);
        listView.setAdapter(listAdapter);
        listView.setDropListener(dropListener);
        listView.setRemoveListener(removeListener);
        // Configure dragging by the list item handle
        DragSortController controller = new DragSortController(listView);
        controller.setDragHandleId(R.id.directory_manager_list_handle);
        controller.setSortEnabled(true);
        // With ON_DRAG, a drag starts when the finger moves on the handle, not on a plain touch or
        // a long press.
        controller.setDragInitMode(DragSortController.ON_DRAG);
        listView.setFloatViewManager(controller);
        listView.setOnTouchListener(controller);
        listView.setDragEnabled(true);
        listView.setOnItemClickListener(new DirectoryItemClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_directory_manager, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_new:
                CustomDialog directoryAddDialog = new CustomDialogBuilder(activity)
                            .customView(R.layout.directory_manager_dialog)
                            .title(R.string.title_directory_manager_add_dialog)
                            .positiveText(R.string.action_add)
                            .negativeText(R.string.action_cancel)
                            .callback(new AddDirectoryDialogCallback(this)).build();
                // These views are fetched from the built dialog before show(), so the watcher and
                // picker are wired before the user can type. The positive button is handed to the
                // name watcher along with the name field.
                final View actionButton = directoryAddDialog.getActionButton(DialogButton.POSITIVE);
                final EditText name = (EditText) directoryAddDialog.getCustomView().findViewById(R.id.directory_manager_add_name_input);
                final Button directory = (Button) directoryAddDialog.getCustomView().findViewById(R.id.directory_manager_add_directory_input);
                final TextView output = (TextView) directoryAddDialog.getCustomView().findViewById(R.id.directory_manager_add_directory_output);
                name.addTextChangedListener(new DirectoryNameWatcher(this, actionButton, name));
                directory.setOnClickListener(new DirectoryPickClickListener(this, output, name));
                directoryAddDialog.show();
                // Unlike the home case, this returns the superclass result after showing the
                // dialog.
                return super.onOptionsItemSelected(item);
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onPause() {
        // Both lists are written on every pause, so reorders, removals and additions persist
        // without an explicit save. commit() only runs after both puts, so an error leaves the
        // stored values as they were. It writes synchronously, before super.onPause().
        try {
            SharedPreferences preferences = getSharedPreferences("mainPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("customDirectoryPaths", ObjectSerializer.serialize(directoryPaths));
            editor.putString("customDirectoryNames", ObjectSerializer.serialize(directoryNames));
            editor.commit();
        } catch (Exception e) {
        
        }
        super.onPause();
    }
}
