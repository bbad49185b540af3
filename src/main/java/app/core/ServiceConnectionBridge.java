/*
 * Forwards Custom Tabs connect and disconnect events to a listener held only through a weak
 * reference, so the connection does not keep the listener reachable.
 */
package app.core;

import android.content.ComponentName;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

public class ServiceConnectionBridge extends CustomTabsServiceConnection {

    private WeakReference<CustomTabsClientListener> callback;

    public ServiceConnectionBridge(@NonNull CustomTabsClientListener callback) {
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        // Once the listener has been garbage collected, get returns null and the event is dropped.
        CustomTabsClientListener bridgeCallback = callback.get();
        if (bridgeCallback != null)
            bridgeCallback.onClientConnected(client);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        CustomTabsClientListener bridgeCallback = callback.get();
        if (bridgeCallback != null)
            bridgeCallback.onClientDisconnected();
    }
}
