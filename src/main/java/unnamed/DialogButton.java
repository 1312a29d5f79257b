/*
 * Names the three buttons of a CustomDialog.
 */
package unnamed;

/**
 * The three buttons of a CustomDialog, as handed to its callback and to getActionButton.
 */
public enum DialogButton {
    POSITIVE, NEGATIVE, NEUTRAL
}
