/*
 * Opens URLs in a Custom Tab and falls back when no tab provider exists, while also managing one
 * service connection per instance. bind starts the connection, and onClientConnected stores the
 * client and warms it up. getSession lazily creates one session from that client, and
 * onClientDisconnected or unbind clear it. launchUrl is static and independent of that state.
 */
package com.belmerix.launcher3.tabs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import app.core.CustomTabsClientListener;
import androidx.browser.customtabs.CustomTabsIntent;
import app.core.CustomTabsPackageHelper;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import app.core.ServiceConnectionBridge;

public class CustomTabsLauncher implements CustomTabsClientListener {

    private CustomTabsClient client;
    private CustomTabsSession session;
    private CustomTabsServiceConnection connection;
    private ConnectionListener listener;

    public static void launchUrl(
            Activity activity,
            CustomTabsIntent intent,
            Uri uri,
            FallbackCallback fallback) {
        // A null package means no Custom Tabs provider was found, so the caller's fallback opens
        // the URI instead. Passing null for fallback drops the URI without opening it.
        String host = CustomTabsPackageHelper.getPackageNameToUse(activity);
        if (host == null) {
            if (fallback != null) {
                fallback.onFallback(activity, uri);
            }
        } else {
            try {
                // Pinning the intent to the chosen package makes launchUrl target that provider,
                // and if it can't handle the intent the exceptions below route to the fallback.
                intent.intent.setPackage(host);
                intent.launchUrl(activity, uri);
            } catch (ActivityNotFoundException | IllegalArgumentException e) {
                if (fallback != null) {
                    fallback.onFallback(activity, uri);
                }
            }
        }
    }

    public void unbind(Activity activity) {
        // Does nothing unless bind has created a connection, which keeps unbindService from
        // receiving a connection that was never bound.
        if (connection == null) return;
        activity.unbindService(connection);

        client = null;
        session = null;
        connection = null;
    }

    public void bind(Activity activity) {
        // Skips binding when a client is already connected, and skips it when no provider package
        // exists.
        if (client != null) return;
        String packageName = CustomTabsPackageHelper.getPackageNameToUse(activity);
        if (packageName == null) return;
        // Releases any earlier connection that is still waiting for its client, so two bindings
        // never stay open at once.
        unbind(activity);
        connection = new ServiceConnectionBridge(this);
        CustomTabsClient.bindCustomTabsService(activity, packageName, connection);
    }

    /**
     * Returns null until a client has connected. After that it creates one session and reuses it
     * until disconnect or unbind clears it.
     */
    public CustomTabsSession getSession() {
        if (client == null) session = null;
        else if (session == null) session = client.newSession(null);
        return session;
    }

    @Override
    public void onClientConnected(CustomTabsClient client) {
        this.client = client;
        // Warms up the browser process as soon as the client arrives, passing 0 for the flags.
        this.client.warmup(0L);
        if (listener != null) {
            listener.onConnected();
        }
    }

    @Override
    public void onClientDisconnected() {
        client = null;
        session = null;
        if (listener != null) {
            listener.onDisconnected();
        }
    }

    public interface FallbackCallback {
        void onFallback(Activity activity, Uri url);
    }

    public interface ConnectionListener {
        void onDisconnected();

        void onConnected();
    }
}
