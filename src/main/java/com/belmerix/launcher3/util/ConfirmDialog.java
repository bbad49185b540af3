/*
 * Builds an OK/Cancel AlertDialog whose OK button runs a callback and returns it unshown; the
 * short create is cancelable and has no dismiss action.
 */
package com.belmerix.launcher3.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A yes/no question. OK runs onConfirm; the optional onDismiss runs however the dialog closes.
 * The dialog is returned unshown.
 */
public class ConfirmDialog {

    public static AlertDialog create(Context context, String title, String message, Runnable onConfirm) {
        return create(context, true, title, message, onConfirm, null);
    }

    public static AlertDialog create(Context context, boolean cancelable, String title, String message,
                                     Runnable onConfirm, Runnable onDismiss) {
        // Cancel has no listener, so it only closes the dialog; onConfirm must not be null, since
        // OK runs it directly.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (d, which) -> onConfirm.run())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The dismiss listener fires on every close, so on OK it runs after onConfirm.
        if (onDismiss != null) {
            dialog.setOnDismissListener(d -> onDismiss.run());
        }
        return dialog;
    }
}
