/*
 * Wraps a platform AlertDialog together with the custom view it was built with. It gives callers
 * that view, a button looked up by DialogButton, dismissal hooks, and show and dismiss. Instances
 * come only from CustomDialogBuilder, which is also what reports button presses.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * A platform AlertDialog with an optional custom view, built by CustomDialogBuilder.
 */
public class CustomDialog {

    /**
     * Told which button was pressed; the dialog closes afterwards.
     */
    public interface Callback {
        void onButton(CustomDialog dialog, DialogButton button);
    }

    AlertDialog dialog;
    View customView;

    CustomDialog(AlertDialog dialog, View customView) {
        this.dialog = dialog;
        this.customView = customView;
    }

    public View getCustomView() {
        return customView;
    }

    /**
     * Any value other than POSITIVE or NEGATIVE maps to the neutral button. A button that was
     * never configured comes back as the dialog's result for it.
     */
    public View getActionButton(DialogButton button) {
        if (button == DialogButton.POSITIVE) {
            return dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        } else if (button == DialogButton.NEGATIVE) {
            return dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        }
        return dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
