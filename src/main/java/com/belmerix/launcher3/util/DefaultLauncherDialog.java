/*
 * Wraps a framework AlertDialog that is built once in the constructor and reports which of its
 * three exits the user took to one optional Listener. show and dismiss act on that same dialog.
 */
package com.belmerix.launcher3.util;

import android.app.AlertDialog;
import android.content.Context;

import com.home.horoscope.libra.theme.R;

/**
 * Asks the user to make this app the default home app: ok, no, or cancel (remind later).
 */
public class DefaultLauncherDialog {

    public interface Listener {

        void onCancelled();

        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }

    private final AlertDialog dialog;
    private Listener listener;

    public DefaultLauncherDialog(Context context) {
        // The handlers read the listener field at click time, not at build time, so setListener
        // can be called after construction or changed later.
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.default_launcher_dialog_title)
                .setMessage(context.getString(R.string.set_as_default_launcher_justification,
                        context.getString(R.string.derived_app_name)))
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) listener.onPositiveButtonClick();
                })
                .setNegativeButton(android.R.string.no, (d, which) -> {
                    if (listener != null) listener.onNegativeButtonClick();
                })
                .setOnCancelListener(d -> {
                    // Runs only on back press or an outside tap; a button press or a call to
                    // dismiss() closes the dialog without cancelling it, so onCancelled is not
                    // called then.
                    if (listener != null) listener.onCancelled();
                })
                .create();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
