/*
 * Shows two-button confirmation dialogs, with or without a title, and routes each button to the
 * matching ConfirmListener method before dismissing. A null context makes either method return
 * without showing anything.
 */
package app.util;

import androidx.appcompat.app.AlertDialog;

import android.content.Context;

public class AlertDialogHelper {
    /**
     * Holds the builder only while a call builds its dialog; it is cleared once the dialog shows,
     * so no activity is kept.
     */
    private static AlertDialog.Builder builder = null;

    /**
     * confirmListener must be non-null, since it is called without a check when either button is
     * pressed.
     */
    public static void showAlert(Context context, String message, String positiveText,
                                 String negativeText, ConfirmListener confirmListener) {
        if (context == null) return;
        builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton(positiveText, ((dialog1, which) -> {
                    confirmListener.onPositive();
                    dialog1.dismiss();
                }))
                .setNegativeButton(negativeText, (dialog, which) -> {
                    confirmListener.onNegative();
                    dialog.dismiss();
                })
                .show();
        builder = null;
    }

    public static void showTitledAlert(Context context, String title, String message,
                                       String positiveText, String negativeText,
                                       ConfirmListener confirmListener) {
        if (context == null) return;
        builder = new AlertDialog.Builder(context);
        // Setting the title is the only difference from showAlert; the rest of the chain is the
        // same.
        builder.setTitle(title);
        builder
                .setMessage(message)
                .setPositiveButton(positiveText, ((dialog1, which) -> {
                    confirmListener.onPositive();
                    dialog1.dismiss();
                }))
                .setNegativeButton(negativeText, (dialog, which) -> {
                    confirmListener.onNegative();
                    dialog.dismiss();
                })
                .show();
        builder = null;
    }
}
