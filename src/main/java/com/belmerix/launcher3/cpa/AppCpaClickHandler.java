package com.belmerix.launcher3.cpa;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.PackageUtils;
import com.crashlytics.android.Crashlytics;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.dialogs.LoadingDialogFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.Analytics;
import app.core.CustomTabsPackageHelper;
import app.core.Logger;
import app.core.NetworkChecker;

/**
 * This class provides all the logic for handling all the possible installation cases
 * for CPA apps, based on specific tracking parameters required by each publisher.
 *
 */
public class AppCpaClickHandler implements LifecycleObserver {

    private final FragmentActivity activity;
    private final Analytics analytics;
    /**
     * Bound to the main looper so that fallback timers and handleUri calls posted from WebView
     * background threads run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null when no dialog has been created or after dismissProgressDialog has run.
     */
    private LoadingDialogFragment progressDialog;
    /**
     * The pending fallback task, or null. cancelFallbackTimer relies on this to know what to
     * remove.
     */
    private Runnable fallbackRunnable;
    /**
     * Null when WebView construction failed or after onDestroyed. handleClick then goes straight
     * to the market fallback.
     */
    private WebView webView;
    /**
     * The per-click fields from here through position are set in handleClick. Every outcome clears
     * them: handleMarketUri, or the finally block on the direct browser path.
     */
    private String targetPackage;
    private String offerId;
    private String publisher;
    private String installUri;
    private String fallbackUri;
    private String position;
    /**
     * Set by the dialog's callback. From then on handleUri swallows every URL, so later redirects
     * cannot launch the store a second time.
     */
    private boolean playStoreOpened;

    /**
     * JavaScript is enabled because tracking links often redirect through scripts, and the WebView
     * has to follow them to reach the store link.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public AppCpaClickHandler(FragmentActivity activity) {
        this.activity = activity;
        this.analytics = Analytics.getInstance(this.activity);

        // Creating a WebView throws on devices without a WebView implementation. The handler then
        // works without one.
        try {
            this.webView = new WebView(this.activity);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.setWebViewClient(new ClickWebViewClient());
        } catch (Exception e) {
            Logger.log("AppCpaClickHandler: no web view implementation found on device");
            Crashlytics.logException(e);
            this.webView = null;
        }
        // The web view and the fallback timer are released when the activity is destroyed.
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                onDestroyed();
            }
        });
    }

    private void showProgressDialog() {
        // Reset on each new load, so that a dialog cancelled during an earlier click does not
        // block the redirects of this one.
        playStoreOpened = false;

        // If a dialog already exists, nothing is added, which avoids stacking a second dialog on
        // repeat taps.
        if (progressDialog == null) {
            progressDialog = LoadingDialogFragment.newInstance(
                    activity.getString(R.string.opening_play_store),
                    di -> {
                        playStoreOpened = true;
                        cancelFallbackTimer();
                        dismissProgressDialog();
                    });

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // Committing after state is saved would throw an IllegalStateException, so the dialog
            // is only kept as an object. dismissProgressDialog handles that case because it checks
            // isAdded.
            if (!fragmentManager.isStateSaved()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(progressDialog, LoadingDialogFragment.TAG);
                transaction.commit();
            }
        }
    }

    /**
     * Each call replaces the pending timer. The fallback therefore fires only after 3.5 s pass
     * with no new URL from the WebView.
     */
    private void startFallbackTimer() {
        cancelFallbackTimer();
        fallbackRunnable = () -> {
            // fallbackUri is read when the timer fires. If handleMarketUri has already cleared it,
            // the runnable does nothing.
            if (!TextUtils.isEmpty(fallbackUri)) {
                // The result is recorded and the failure logged before handleMarketUri runs,
                // because both read targetPackage, which handleMarketUri sets to null.
                recordResult(0);
                trackEvent("cpa_failure");
                handleMarketUri(Uri.parse(fallbackUri));
            }
        };
        handler.postDelayed(fallbackRunnable, 3500L);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStarted() {
        // shows the progress dialog again if it was found but is no longer added
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Picks up a dialog kept by the fragment manager across recreation, replacing whatever
        // reference this object held.
        progressDialog = (LoadingDialogFragment) fragmentManager.findFragmentByTag("cpa_progress");
        if (progressDialog != null && !progressDialog.isAdded()) {
            progressDialog.show(fragmentManager, "cpa_progress");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStopped() {
        // Hides the dialog whenever the activity stops, for example after the store has been
        // launched over it.
        dismissProgressDialog();
    }

    private void onDestroyed() {
        // Passing null removes every pending post on this handler, including queued handleUri
        // calls and the fallback timer.
        handler.removeCallbacksAndMessages(null);
        fallbackRunnable = null;
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            // The dismiss that allows state loss works even after onSaveInstanceState. A dialog
            // that was never added is simply dropped.
            if (progressDialog.isAdded()) {
                progressDialog.dismissAllowingStateLoss();
            }
            progressDialog = null;
        }
    }

    /**
     * offerId is not saved. After a restore, trackEvent sends no "id" parameter.
     */
    public void saveState(Bundle outState) {
        outState.putString("packageName", targetPackage);
        outState.putString("publisher", publisher);
        outState.putString("installUri", installUri);
        outState.putString("fallbackUri", fallbackUri);
        outState.putString("position", position);
    }

    /**
     * Expects a Bundle filled by saveState. Any missing key restores as null.
     */
    public void restoreState(Bundle savedState) {
        targetPackage = savedState.getString("packageName");
        publisher = savedState.getString("publisher");
        installUri = savedState.getString("installUri");
        fallbackUri = savedState.getString("fallbackUri");
        position = savedState.getString("position");
    }

    private void cancelFallbackTimer() {
        if (fallbackRunnable != null) {
            handler.removeCallbacks(fallbackRunnable);
            fallbackRunnable = null;
        }
    }

    /**
     * placement is stored as a string and sent as the "position" analytics parameter with every
     * event for this click.
     */
    public void handleClick(AppCpa app, int placement) {
        targetPackage = app.packageName;
        offerId = String.valueOf(app.offerId);
        publisher = app.publisher;
        position = String.valueOf(placement);

        trackEvent("cpa_clicked");

        // The match ignores case. This path never uses the WebView or the fallback timer, and it
        // returns before the affiliate parameters below are added.
        if ("AllTheApps".equalsIgnoreCase(publisher)) {
            try {
                // Any exception here falls through to the toast. Examples are a null installUri or
                // no activity able to handle the intent.
                Uri uri = Uri.parse(app.installUri)
                        .buildUpon()
                        .appendQueryParameter("utm_campaign", targetPackage)
                        .appendQueryParameter("utm_source", "Launcher")
                        .appendQueryParameter("utm_medium", "com.home.horoscope.libra.theme")
                        .appendQueryParameter("imp_data", analytics.getImpressionInfo().getData("", false))
                        .build();
                String pkgName = null;
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {

                    // quick check for a preferred browser package
                    pkgName = CustomTabsPackageHelper.getPackageNameToUse(activity);
                    // A preferred package that is no longer installed is discarded, so the lookup
                    // below runs.
                    if (!TextUtils.isEmpty(pkgName) &&
                            !PackageUtils.isAppInstalled(activity.getPackageManager(), pkgName)) {
                        pkgName = null;
                    }

                    if (TextUtils.isEmpty(pkgName)) {
                        // otherwise look for a Chrome package among the matching activities
                        List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(i, 0);
                        if (list != null && list.size() > 0) {
                            for (ResolveInfo info : list) {
                                ActivityInfo ai = info.activityInfo;
                                String candidate = ai != null ? ai.packageName : null;
                                if (!TextUtils.isEmpty(candidate) && candidate.contains("chrome")) {
                                    pkgName = candidate;
                                    break; // prioritize Chrome
                                }
                            }
                        }
                    }

                } catch ( Exception e ) {
                    // fall back to the chooser below
                    pkgName = null;
                }

                // Only a launch with an explicit package counts as success. Going through the
                // chooser is recorded as 0, even though a browser may still open the link.
                if (!TextUtils.isEmpty(pkgName)) {
                    activity.startActivity(i.setPackage(pkgName));
                    trackEvent("cpa_success");
                    recordResult(1);

                } else {
                    i = Intent.createChooser(i, activity.getString(R.string.open_with));
                    activity.startActivity(i);
                    trackEvent("cpa_failure");
                    recordResult(0);
                }
            } catch (Exception failure) {
                Toast.makeText(activity, R.string.toast_activity_not_found, Toast.LENGTH_SHORT).show();
            } finally {
                // Clears the click state whether the launch succeeded or threw. installUri and
                // fallbackUri are cleared too, although this path never set them.
                targetPackage = null;
                offerId = null;
                publisher = null;
                installUri = null;
                fallbackUri = null;
                position = null;
            }

            return;
        }

        // making it here means it is not an AllTheApps case

        String gaid = Utilities.getGoogleAdvertisingId(activity);
        // Every branch below appends to this builder. None removes parameters the offer's URL
        // already carries.
        Uri.Builder ub = Uri.parse(app.installUri).buildUpon();

        // Parameter names supplied by the offer take priority over the publisher table. For
        // example, appIdSub "s1" and gaIdSub "s9" give ...?s1=<app package>&s9=<ad id>.
        if (!TextUtils.isEmpty(app.appIdSub) && !TextUtils.isEmpty(app.gaIdSub)) {
            // the offer itself names the affiliate parameters
            ub.appendQueryParameter(app.appIdSub, "com.home.horoscope.libra.theme");
            // In every branch, the advertising-id parameter is left out when no id could be read,
            // and only the app parameter is added.
            if (!TextUtils.isEmpty(gaid)) {
                ub.appendQueryParameter(app.gaIdSub, gaid);
            }

        } else if ("AirPush".equalsIgnoreCase(publisher)) {
            ub.appendQueryParameter("sub2", "com.home.horoscope.libra.theme");
            if (!TextUtils.isEmpty(gaid)) {
                ub.appendQueryParameter("sub5", gaid);
            }

        } else if ("BoldScreen".equalsIgnoreCase(publisher)) {
            ub.appendQueryParameter("sub3", "com.home.horoscope.libra.theme");
            if (!TextUtils.isEmpty(gaid)) {
                ub.appendQueryParameter("google_aid", gaid);
            }

        } else if ("CreativeClicks".equalsIgnoreCase(publisher)) {
            ub.appendQueryParameter("s2", "com.home.horoscope.libra.theme");
            if (!TextUtils.isEmpty(gaid)) {
                ub.appendQueryParameter("s4", gaid);
            }

        } else if ("CurateMobile".equalsIgnoreCase(publisher)) {
            ub.appendQueryParameter("sub3", "com.home.horoscope.libra.theme");
            ub.appendQueryParameter("sub5", "com.home.horoscope.libra.theme");
            if (!TextUtils.isEmpty(gaid)) {
                ub.appendQueryParameter("google_aid", gaid);
            }

        } else if ("Laddez".equalsIgnoreCase(publisher)) {
            ub.appendQueryParameter("aff_sub2", "com.home.horoscope.libra.theme");
            if (!TextUtils.isEmpty(gaid)) {
                ub.appendQueryParameter("google_aid", gaid);
            }

        } else if ("LeadId".equalsIgnoreCase(publisher)) {
            ub.appendQueryParameter("sub4", "com.home.horoscope.libra.theme");
            if (!TextUtils.isEmpty(gaid)) {
                ub.appendQueryParameter("sub5", gaid);
            }

        } else if ("MobileTraffic".equalsIgnoreCase(publisher)) {
            ub.appendQueryParameter("aff_sub2", "com.home.horoscope.libra.theme");
            if (!TextUtils.isEmpty(gaid)) {
                ub.appendQueryParameter("aff_sub4", gaid);
            }

        } else if ("MundoMedia".equalsIgnoreCase(publisher)) {
            ub.appendQueryParameter("akey", "com.home.horoscope.libra.theme");
            if (!TextUtils.isEmpty(gaid)) {
                ub.appendQueryParameter("dkey", gaid);
            }

        } else if ("MyAppFree".equalsIgnoreCase(publisher)) {
            ub.appendQueryParameter("site_id", "com.home.horoscope.libra.theme");
            if (!TextUtils.isEmpty(gaid)) {
                ub.appendQueryParameter("gaid", gaid);
            }

        } else if ("NashClicks".equalsIgnoreCase(publisher)) {
            ub.appendQueryParameter("source", "com.home.horoscope.libra.theme");
            if (!TextUtils.isEmpty(gaid)) {
                ub.appendQueryParameter("googleaid", gaid);
            }

        } else {
            // Unknown publishers get the same parameter names as the first named branch.
            ub.appendQueryParameter("sub2", "com.home.horoscope.libra.theme");
            if (!TextUtils.isEmpty(gaid)) {
                ub.appendQueryParameter("sub5", gaid);
            }
        }

        installUri = ub.toString();
        fallbackUri = new Uri.Builder()
                .scheme("market")
                .authority("details")
                .appendQueryParameter("id", targetPackage)
                .build()
                .toString();

        // With no network, only a toast appears. The click state stays set until the next click
        // overwrites it.
        if (!NetworkChecker.isNetworkAvailable(activity)) {
            Toast.makeText(activity, com.belmerix.tarot.lib.R.string.network_unavailable, Toast.LENGTH_SHORT).show();

        } else if (webView != null) {
            // The dialog is shown before the load starts, so that redirects reported by the
            // WebView arrive while it is visible and can be cancelled.
            showProgressDialog();
            webView.loadUrl(installUri);
        } else {
            // fallback solution when in a device that doesn't support web view
            handleMarketUri(Uri.parse(fallbackUri));
        }
    }

    private void recordResult(int result) {
        // Stores 1 for success or 0 for failure under the package name as the key. A later click
        // on the same package overwrites the value. It must run before targetPackage is cleared.
        Utilities.getPrefs(activity).edit().putInt(targetPackage, result).apply();
    }

    private void trackEvent(String action) {
        if (analytics != null) {
            // Holds up to five entries. Empty or null fields are left out, so events sent after
            // the state is cleared carry fewer keys.
            Map<String, String> categoryMap = new HashMap<>(3);

            if (!TextUtils.isEmpty(targetPackage)) {
                categoryMap.put("package_name", targetPackage);
            }

            if (!TextUtils.isEmpty(offerId)) {
                categoryMap.put("id", offerId);
            }

            if (!TextUtils.isEmpty(publisher)) {
                categoryMap.put("aff", publisher);
            }

            if (!TextUtils.isEmpty(installUri)) {
                categoryMap.put("url", installUri);
            }

            if (!TextUtils.isEmpty(position)) {
                categoryMap.put("position", position);
            }

            analytics.logEventWithParams(action, categoryMap);
        }
    }

    private void handleMarketUri(Uri uri) {
        if (!TextUtils.isEmpty(targetPackage) &&
                !targetPackage.equals(uri.getQueryParameter("id"))) {
            uri = Uri.parse(fallbackUri); // corrects handling on package query mismatch
        }

        // Stops the pending fallback and hides the dialog before the launch, so the fallback
        // cannot open the store a second time.
        cancelFallbackTimer();
        dismissProgressDialog();

        // The click state is cleared before launching. The fallback runnable and the market-uri
        // checks therefore find nothing left to act on.
        targetPackage = null;
        offerId = null;
        publisher = null;
        installUri = null;
        fallbackUri = null;
        position = null;

        try {
            // NEW_TASK starts the store in its own task instead of stacking it on this activity.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException failure) {
            Toast.makeText(activity, R.string.google_play_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every URL the WebView loads, whether a top-level navigation or a sub-resource, is passed to
     * handleUri. Store links end the flow there.
     */
    class ClickWebViewClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // This callback runs off the main thread, so the check is posted to the main handler.
            // Returning null lets the WebView load the resource as normal.
            final Uri uri = request.getUrl();
            handler.post(() -> handleUri(uri));
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true keeps the WebView from loading a store link, which opens through an
            // intent instead.
            return handleUri(request.getUrl());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // The String overloads serve older API levels, where the WebResourceRequest variants
            // are not called.
            handler.post(() -> handleUri(Uri.parse(url)));
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUri(Uri.parse(url));
        }

        private boolean handleUri(Uri uri) {
            // Any URL cancels the pending fallback. Non-store URLs start a new one below.
            cancelFallbackTimer();

            if (playStoreOpened) {
                return true;
            }

            String scheme = uri.getScheme();
            String host = uri.getHost();

            boolean handled;
            if (scheme != null && scheme.equals("market") || (host != null && host.equals("play.google.com"))) {
                // a Play Store link was reached: record the success before opening it
                trackEvent("cpa_success");
                recordResult(1);
                handleMarketUri(uri);
                handled = true;
            } else {
                // Restarting the timer here lets a redirect chain keep going until 3.5 s pass with
                // no new URL, after which the fallback opens.
                startFallbackTimer();
                handled = false;
            }
            return handled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

}
