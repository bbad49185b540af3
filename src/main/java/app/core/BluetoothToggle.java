/*
 * A toggle item that shows and flips the state of the default Bluetooth adapter.
 */
package app.core;

import android.bluetooth.BluetoothAdapter;
import android.os.AsyncTask;

import com.home.horoscope.libra.theme.R;

public class BluetoothToggle extends ToggleItem {

    private final BluetoothAdapter bluetoothAdapter;

    public BluetoothToggle() {
        super();

        // Null when the device has no Bluetooth. Every helper checks for that, so the icon then
        // shows disabled and clicks change nothing.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    private void disableBluetooth() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.disable();
        }
    }

    private void enableBluetooth() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.enable();
        }
    }

    private boolean isBluetoothEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    @Override
    public int getIcon() {
        if (isBluetoothEnabled()) {
            return R.drawable.ic_bluetooth_enabled_white_24dp;
        } else {
            return R.drawable.ic_bluetooth_disabled_white_24dp;
        }
    }

    @Override
    public boolean onClick() {
        // The check and the switch run on AsyncTask's shared background executor, and the adapter
        // changes state asynchronously. getIcon may therefore still report the old state right
        // after a click.
        AsyncTask.execute(() -> {
            if (isBluetoothEnabled()) {
                disableBluetooth();
            } else {
                enableBluetooth();
            }
        });

        return false;
    }

    @Override
    public int getLabel() {
        return R.string.bluetooth;
    }

}
