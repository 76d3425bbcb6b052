/*
 * Callback for the two buttons of AlertDialogHelper's dialogs.
 */
package app.util;

public interface ConfirmListener {
    void onPositive();
    void onNegative();
}
