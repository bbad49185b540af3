package app.core;

import androidx.browser.customtabs.CustomTabsClient;

/**
 * Told by ServiceConnectionBridge when the Custom Tabs service connects or goes away.
 */
public interface CustomTabsClientListener {

    void onClientConnected(CustomTabsClient client);

    void onClientDisconnected();
}
