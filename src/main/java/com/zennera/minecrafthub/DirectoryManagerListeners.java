/*
 * Edits DirectoryManager's two parallel lists, directoryPaths and directoryNames, which must stay
 * index-aligned. Every drop, remove and add changes both lists at the same position, then calls
 * DirectoryDropListener.changed. Adding goes through a dialog: DirectoryPickClickListener browses
 * external storage and stores the choice in pendingText, DirectoryNameWatcher enables Add only
 * when both a name and pendingText are present, and AddDirectoryDialogCallback appends them. A
 * tapped entry is removed through listView.removeItem.
 */
package com.zennera.minecrafthub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.CustomDialog;
import unnamed.DialogButton;

/** Moves a dragged entry to its drop position in both lists. */
class DirectoryDropListener implements DragSortListView.DropListener {
    DirectoryManager activity;

    DirectoryDropListener(DirectoryManager activity) {
        this.activity = activity;
    }

    /**
     * Shared tail of every edit: it refreshes the adapter and sets resultSet to record that the
     * lists were changed.
     */
    static void changed(DirectoryManager activity) {
        activity.listAdapter.notifyDataSetChanged();
        activity.resultSet = true;
    }

    @Override
    public void drop(int from, int to) {
        // Removing before inserting shifts the later indices, and add(to, ...) then places the
        // item in its drop slot. For example, moving from 0 to 2 on [A,B,C] gives [B,C] and then
        // [B,C,A].
        activity.directoryPaths.add(to, activity.directoryPaths.remove(from));
        activity.directoryNames.add(to, activity.directoryNames.remove(from));
        changed(activity);
    }
}

/** Removes an entry from both lists; the list calls it from removeItem. */
class DirectoryRemoveListener implements DragSortListView.RemoveListener {
    DirectoryManager activity;

    DirectoryRemoveListener(DirectoryManager activity) {
        this.activity = activity;
    }

    @Override
    public void remove(int which) {
        // Both removals use the same index, so the two lists stay aligned.
        activity.directoryPaths.remove(which);
        activity.directoryNames.remove(which);
        DirectoryDropListener.changed(activity);
    }
}

/** Shows a tapped entry's name and path and offers to remove it. */
class DirectoryItemClickListener implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener {
    DirectoryManager activity;
    /**
     * The tapped row is kept so the dialog's positive button removes the entry that was shown.
     */
    int position;

    DirectoryItemClickListener(DirectoryManager activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.position = position;
        new AlertDialog.Builder(activity).setTitle((String) activity.directoryNames.get(position))
            .setMessage((String) activity.directoryPaths.get(position))
            .setPositiveButton(R.string.directory_manager_remove, this)
            .setNegativeButton(R.string.action_cancel, null).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button is wired to this listener, so which needs no check here.
        activity.listView.removeItem(position);
    }
}

/**
 * A folder browser from external storage: a tap on a folder (or "..") opens it, the positive
 * button picks the folder shown into pendingText and the dialog's output.
 */
class DirectoryPickClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    DirectoryManager activity;
    TextView output;
    EditText name;
    /**
     * current is the folder the open dialog shows, and folders holds the File behind each row in
     * the same order as the labels.
     */
    File current;
    ArrayList folders;

    DirectoryPickClickListener(DirectoryManager activity, TextView output, EditText name) {
        this.activity = activity;
        this.output = output;
        this.name = name;
    }

    @Override
    public void onClick(View view) {
        browse(Environment.getExternalStorageDirectory());
    }

    void browse(File folder) {
        current = folder;
        folders = new ArrayList();
        ArrayList labels = new ArrayList();
        // The root has no parent, so there the ".." row is left out and row 0 is the first
        // subfolder.
        if (folder.getParentFile() != null) {
            folders.add(folder.getParentFile());
            labels.add("..");
        }
        File[] files = folder.listFiles();
        // listFiles returns null when the folder can't be listed, and the dialog then shows at
        // most the ".." row.
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory()) {
                    folders.add(file);
                    labels.add(file.getName());
                }
            }
        }
        // Tapping a row dismisses this dialog and browse opens a new one, so browsing is a chain
        // of single dialogs rather than one dialog updated in place.
        new AlertDialog.Builder(activity).setTitle(folder.getPath())
            .setItems((String[]) labels.toArray(new String[0]), this)
            .setPositiveButton(R.string.directory_manager_choose, this)
            .setNegativeButton(R.string.action_cancel, null).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Row taps give which 0 or more, while the positive button gives a negative
        // BUTTON_POSITIVE, which chooses the folder shown.
        if (which >= 0) {
            browse((File) folders.get(which));
            return;
        }
        activity.pendingText = current.getPath();
        // The {0} placeholder in addDirectoryHint is replaced by the chosen path.
        output.setText(activity.addDirectoryHint.replace("{0}", activity.pendingText));
        // Re-setting the name runs DirectoryNameWatcher, which may now enable Add.
        name.setText(name.getText());
    }
}

/** Enables the add dialog's Add button only with a name and a picked folder. */
class DirectoryNameWatcher implements TextWatcher {
    DirectoryManager activity;
    View button;

    DirectoryNameWatcher(DirectoryManager activity, View button, EditText name) {
        this.activity = activity;
        this.button = button;
        // Clearing pendingText means a folder picked in an earlier add dialog doesn't carry over,
        // and Add starts disabled until both parts exist.
        activity.pendingText = "";
        button.setEnabled(false);
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Whitespace-only names don't count: "  " with a picked folder still keeps Add disabled.
        button.setEnabled(text.toString().trim().length() > 0 && activity.pendingText.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}

/** Add: appends the typed name and the picked folder to both lists. */
class AddDirectoryDialogCallback implements CustomDialog.Callback {
    DirectoryManager activity;

    AddDirectoryDialogCallback(DirectoryManager activity) {
        this.activity = activity;
    }

    @Override
    public void onButton(CustomDialog dialog, DialogButton button) {
        if (button == DialogButton.POSITIVE) {
            EditText name = (EditText) dialog.getCustomView().findViewById(R.id.directory_manager_add_name_input);
            // The name is trimmed just as the watcher checked it. Both values are appended at the
            // end, so the lists stay aligned.
            activity.directoryNames.add(name.getText().toString().trim());
            activity.directoryPaths.add(activity.pendingText);
            DirectoryDropListener.changed(activity);
        }
    }
}
