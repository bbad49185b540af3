/*
 * Shows the URL from the arguments in a WebView inside an alert dialog with an OK button. Links
 * followed inside the page load in the same WebView. onStart resizes the window to the screen
 * height minus the status and navigation bars, and onDestroy destroys the WebView and drops the
 * reference.
 */
package com.belmerix.launcher3.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.launcher3.Utilities;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.util.BundleBuilder;

public class WebViewDialogFragment extends DialogFragment {
    /**
     * Kept in a field so onDestroy can release it.
     */
    private WebView webView;

    public static WebViewDialogFragment newInstance(final String url) {
        final WebViewDialogFragment fragment = new WebViewDialogFragment();
        final BundleBuilder bundleBuilder = new BundleBuilder();
        bundleBuilder.putString("url", url);
        fragment.setArguments(bundleBuilder.getBundle());
        return fragment;
    }

    @Override public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final View view = View.inflate(requireActivity(), R.layout.dialog_web_view, null);

        webView = view.findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load the link itself rather than handing it to
                // another app.
                return false;
            }
        });

        final Bundle args = getArguments();
        // Without arguments the WebView stays blank.
        if (args != null) {
            webView.loadUrl(args.getString("url"));
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());

        final Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override public void onDestroy() {
        if (webView != null) {
            // Releases the WebView's resources; the field is set to null so a repeated call does
            // nothing.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                // fill the height between the status bar and the navigation bar
                final WindowManager.LayoutParams params = window.getAttributes();
                // Example: a 2000 px display with a 60 px status bar and a 120 px navigation bar
                // gives a 1820 px window.
                params.height = getResources().getDisplayMetrics().heightPixels -
                                Utilities.getStatusBarHeight(requireActivity()) -
                                Utilities.getNavigationBarHeight(requireActivity());
                dialog.getWindow().setAttributes(params);
            }
        }
    }
}
