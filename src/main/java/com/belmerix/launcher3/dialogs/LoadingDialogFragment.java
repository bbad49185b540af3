/*
 * Shows an indeterminate progress dialog with a message that the user cannot close, and optionally
 * reports cancellation to a listener. The fragment retains its instance, so the listener field and
 * the dialog survive configuration changes. onDestroyView clears the dismiss message so the
 * retained dialog is not dismissed when its view is torn down.
 */
package com.belmerix.launcher3.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.home.horoscope.libra.theme.R;

public class LoadingDialogFragment extends DialogFragment {
    public static final String TAG = LoadingDialogFragment.class.getSimpleName();

    private static final String KEY_MESSAGE = "message";

    /**
     * Held in a field, not in the arguments, so it survives only through the retained instance; a
     * fragment rebuilt by the framework through the no-arg constructor has it null.
     */
    private DialogInterface.OnCancelListener cancelListener;

    /**
     * Creates the dialog without a cancel listener, so cancellation only runs the base onCancel.
     */
    public static LoadingDialogFragment newInstance(final String message) {
        return newInstance(message, null);
    }

    public static LoadingDialogFragment newInstance(final String message,
            final DialogInterface.OnCancelListener cancelListener) {
        final LoadingDialogFragment fragment = new LoadingDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, message);
        fragment.setArguments(bundle);
        fragment.setOnCancelListener(cancelListener);
        return fragment;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);

        // Null when the fragment was created with newInstance(message) or the listener was never
        // set.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this object, and so cancelListener, across activity recreation.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Default text, replaced by the argument whenever the key is present, even if its stored
        // value is null.
        String message = getString(R.string.loading);

        if (getArguments() != null && getArguments().containsKey(KEY_MESSAGE)) {
            message = getArguments().getString(KEY_MESSAGE);
        }

        final ProgressDialog progressDialog = new ProgressDialog(getActivity(),
                R.style.Theme_AppCompat_Light_Dialog_Alert);

        // With both flags off, back presses and outside touches do not close the dialog, so
        // onCancel runs only when the dialog is cancelled from code.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);

        return progressDialog;
    }

    @Override
    public void onDestroyView() {
        final Dialog dialog = getDialog();

        // keep the retained dialog from being dismissed when its view is destroyed
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }

        super.onDestroyView();
    }

    public void setOnCancelListener(final DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
