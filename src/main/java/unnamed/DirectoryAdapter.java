/*
 * A list adapter that shows each custom folder's name and path in a row. It holds the activity's
 * own two lists by reference, so any edit to them followed by notifyDataSetChanged() appears
 * without building a new adapter.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennera.minecrafthub.R;

import java.util.ArrayList;

/**
 * Rows of the folder manager: the drag handle, the folder's name and its path. Reads the two
 * lists the activity edits, so a notifyDataSetChanged() shows every change.
 */
public class DirectoryAdapter extends BaseAdapter {
    Activity activity;
    /**
     * paths and names run in parallel: index i of each describes the same folder. The count comes
     * from paths, so names must be at least as long.
     */
    ArrayList paths;
    ArrayList names;

    public DirectoryAdapter(Activity activity, ArrayList paths, ArrayList names) {
        this.activity = activity;
        this.paths = paths;
        this.names = names;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows are reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row view is reused and only has its texts replaced.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.directory_manager_list_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.directory_manager_list_name)).setText((String) names.get(position));
        ((TextView) view.findViewById(R.id.directory_manager_list_path)).setText((String) paths.get(position));
        return view;
    }
}
