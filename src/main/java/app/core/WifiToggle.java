/*
 * Shows a Wi-Fi tile whose icon follows the WifiManager enabled state and whose label never
 * changes, and flips Wi-Fi on a tap. A missing Wi-Fi service reads as off and makes a tap do
 * nothing.
 */
package app.core;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.home.horoscope.libra.theme.R;

public class WifiToggle extends ToggleItem {

    private final WifiManager wifiManager;

    public WifiToggle(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    @Override
    public int getIcon() {
        return isWifiEnabled() ? R.drawable.ic_wifi_on_white_24dp : R.drawable.ic_wifi_off_white_24dp;
    }

    @Override
    public int getLabel() {
        return R.string.wifi;
    }

    @Override
    public boolean onClick() {
        // The new state arrives later through WIFI_STATE_CHANGED_ACTION, which redraws the tile.
        if (wifiManager != null) {
            // The current state is read again at tap time rather than taken from the icon.
            wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
        }
        // A tap opens no other screen, so the sidebar stays open.
        return false;
    }
}
