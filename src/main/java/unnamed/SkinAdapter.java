/*
 * Lists a folder's .png files, matched case-insensitively, as RecyclerView rows. The list is built
 * and sorted once, in the constructor. Each bind sets the display name, renders a front preview
 * from the decoded file and tags the row with its File. The adapter itself is every row's click
 * listener and reads the file back from that tag. In chooser mode a tap sends the file back to the
 * calling activity. Otherwise it opens SkinPreview with request code 1337.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennera.minecrafthub.R;
import com.zennera.minecrafthub.SkinPreview;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The folder's .png files, sorted, each row with its front render and display name. A tap opens
 * SkinPreview, or in chooser mode returns the file to the caller.
 */
public class SkinAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Holds File objects, in sorted order.
     */
    public ArrayList files = new ArrayList();
    Activity activity;
    boolean isChooser;

    static class Row extends RecyclerView.ViewHolder {
        ImageView preview;
        TextView name;

        Row(View view) {
            super(view);
            preview = (ImageView) view.findViewById(R.id.skin_row_preview);
            name = (TextView) view.findViewById(R.id.skin_row_name);
        }
    }

    // A missing folder lists nothing.
    public SkinAdapter(File folder, int selected, Activity activity, boolean isChooser) {
        this.activity = activity;
        this.isChooser = isChooser;
        // listFiles() returns null when the folder is missing or cannot be read.
        File[] list = folder.listFiles();
        if (list != null) {
            for (File file : list) {
                // Lower-cased before the check, so "Alex.PNG" is listed too.
                if (file.getName().toLowerCase().endsWith(".png")) {
                    files.add(file);
                }
            }
        }
        // File order compares path names as strings, so on Android "Zed.png" sorts before
        // "alex.png".
        Collections.sort(files);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new Row(activity.getLayoutInflater().inflate(R.layout.main_skin_row, parent, false));
    }

    // A .png that is not a skin keeps its row, without a preview.
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Row row = (Row) holder;
        File file = (File) files.get(position);
        // The tag carries the file to the one shared onClick.
        row.itemView.setTag(file);
        row.itemView.setOnClickListener(this);
        row.name.setText(AppUtils.getDisplayName(file.getName()));
        try {
            // The preview is decoded and rendered on every bind, on the calling thread.
            row.preview.setImageBitmap(SkinFormatUtil.renderFront(BitmapFactory.decodeFile(file.toString()), activity, row.preview, true, true, false));
        } catch (Exception e) {
            row.preview.setImageBitmap(null);
        }
    }

    public int getItemCount() {
        return files.size();
    }

    public void onClick(View view) {
        File file = (File) view.getTag();
        if (isChooser) {
            // The file is returned both as an extra and as a file URI in the data, so the caller
            // can read it either way.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("skinFile", file.toString()).setData(Uri.fromFile(file)));
            activity.finish();
        } else {
            activity.startActivityForResult(new Intent(activity, SkinPreview.class).putExtra("skinFile", file.toString()), 1337);
        }
    }
}
