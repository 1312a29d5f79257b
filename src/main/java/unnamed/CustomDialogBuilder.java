/*
 * Collects a dialog's title, message or inflated layout, buttons and one callback, and then
 * creates a CustomDialog from them. The builder registers itself as the click listener of every
 * button. It translates the platform's button constant into a DialogButton and passes the dialog
 * that build() stored, so build() must run before any click.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Builds a CustomDialog: a title, a message or a custom layout, up to three buttons and one
 * callback for them.
 */
public class CustomDialogBuilder implements DialogInterface.OnClickListener {
    Context context;
    AlertDialog.Builder builder;
    View customView;
    CustomDialog.Callback callback;
    /**
     * Set by build(), and handed to the callback on each click.
     */
    CustomDialog result;

    public CustomDialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public CustomDialogBuilder title(int title) {
        builder.setTitle(title);
        return this;
    }

    public CustomDialogBuilder title(String title) {
        builder.setTitle(title);
        return this;
    }

    public CustomDialogBuilder content(int content) {
        builder.setMessage(content);
        return this;
    }

    public CustomDialogBuilder customView(int layout) {
        // Inflated without a parent, so the dialog decides the layout; getCustomView() returns
        // this view for the caller to fill in.
        customView = LayoutInflater.from(context).inflate(layout, null);
        builder.setView(customView);
        return this;
    }

    public CustomDialogBuilder positiveText(int text) {
        // All three buttons share this one listener; which button was pressed is worked out in
        // onClick.
        builder.setPositiveButton(text, this);
        return this;
    }

    public CustomDialogBuilder negativeText(int text) {
        builder.setNegativeButton(text, this);
        return this;
    }

    public CustomDialogBuilder neutralText(int text) {
        builder.setNeutralButton(text, this);
        return this;
    }

    public CustomDialogBuilder callback(CustomDialog.Callback callback) {
        this.callback = callback;
        return this;
    }

    // create() lays out the dialog, so its buttons exist before it is shown.
    public CustomDialog build() {
        AlertDialog dialog = builder.create();
        dialog.create();
        result = new CustomDialog(dialog, customView);
        return result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The callback is read at click time, so it can be set after build(); without one, a press
        // only closes the dialog.
        if (callback == null) {
            return;
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            callback.onButton(result, DialogButton.POSITIVE);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            callback.onButton(result, DialogButton.NEGATIVE);
        } else {
            // Anything that is not positive or negative is reported as NEUTRAL.
            callback.onButton(result, DialogButton.NEUTRAL);
        }
    }
}
