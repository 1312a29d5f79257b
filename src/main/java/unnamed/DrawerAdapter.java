/*
 * A list adapter for the navigation drawer that maps each position to a row. Positions 0 to 3 are
 * the built-in folders from a string array, the next positions are the custom folder names, and
 * the last position, present only outside chooser mode, is "Manage folders". That last row handles
 * its own tap by closing the drawer and starting DirectoryManager for a result.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennera.minecrafthub.DirectoryManager;
import com.zennera.minecrafthub.R;

import java.util.ArrayList;

/**
 * The drawer's rows: the four built-in folders, the custom folders, then (outside chooser mode)
 * "Manage folders", which handles its own tap.
 */
public class DrawerAdapter extends BaseAdapter implements View.OnClickListener {
    Activity activity;
    ArrayList names;
    public int selectedPosition;
    DrawerLayout drawerLayout;
    boolean isChooser;
    /**
     * Must hold at least four entries, one for each built-in position.
     */
    String[] folders;

    public DrawerAdapter(Activity activity, ArrayList paths, ArrayList names, int selected, DrawerLayout drawerLayout, boolean isChooser) {
        this.activity = activity;
        this.names = names;
        this.selectedPosition = selected;
        this.drawerLayout = drawerLayout;
        this.isChooser = isChooser;
        folders = activity.getResources().getStringArray(R.array.main_drawer_folders);
    }

    public int getCount() {
        // With two custom folders this gives 4 + 2 + 1 = 7 rows: 0 to 3 built-in, 4 and 5 custom,
        // 6 "Manage folders". In chooser mode the count is 6.
        return 4 + names.size() + (isChooser ? 0 : 1);
    }

    public Object getItem(int position) {
        if (position < 4) {
            return folders[position];
        }
        // Position 6 with two names falls past the list and returns the "Manage folders" label.
        return position - 4 < names.size() ? names.get(position - 4) : activity.getString(R.string.main_manage_folders);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        // A fresh row is inflated every time, so no highlight colour or click listener is carried
        // over from a reused view.
        view = activity.getLayoutInflater().inflate(R.layout.main_drawer_row, parent, false);
        TextView name = (TextView) view.findViewById(R.id.navigation_drawer_row_name);
        name.setText(String.valueOf(getItem(position)));
        if (position == selectedPosition) {
            name.setTextColor(activity.getResources().getColor(R.color.primaryColor));
        }
        // Only the "Manage folders" row gets this adapter as its click listener. In chooser mode
        // that position is never reached, because the count stops before it.
        if (position - 4 == names.size()) {
            view.setOnClickListener(this);
        }
        return view;
    }

    // "Manage folders": its result 777 makes the activity rebuild the drawer.
    public void onClick(View view) {
        // The drawer is closed before DirectoryManager starts, and request code 777 marks its
        // result.
        drawerLayout.closeDrawers();
        activity.startActivityForResult(new Intent(activity, DirectoryManager.class), 777);
    }
}
