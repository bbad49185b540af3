/*
 * Shows the sidebar's quick toggles and shortcuts as a RecyclerView list, in an order read from
 * SidebarPreferences. The constructor registers a broadcast receiver and four settings observers,
 * then builds one item per saved class name and appends any known class the saved order lacks.
 * When a system event arrives, the matching cached item field is looked up in the list and only
 * that row is rebound. getItems exposes the list for reordering and saveItems writes its order
 * back. unregisterListeners must be called once the adapter is done, since nothing else releases
 * the registrations.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.sidebar.SidebarService;
import com.belmerix.launcher3.sidebar.preference.SidebarPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToggleAdapter extends RecyclerView.Adapter<ToggleAdapter.ToggleViewHolder> {
    private final Context context;
    /**
     * Display order, where the index is the adapter position. Only rebuildItems fills it, and
     * getItems hands it out directly, so edits made through getItems change what the adapter
     * shows.
     */
    private final List<ToggleItem> items = new ArrayList<>();

    /**
     * Items kept by reference so events can find their current position with indexOf. Each stays
     * null when its class is absent from the built list, and dndItem also stays null below API 23.
     */
    private BluetoothToggle bluetoothItem;
    private WifiToggle wifiItem;
    private MobileDataToggle mobileDataItem;
    private RingerToggle ringerItem;
    private DoNotDisturbToggle dndItem;
    private RotationToggle rotationItem;
    private BrightnessToggle brightnessItem;
    private LocationToggle locationItem;

    /**
     * Rebinds only the row whose state the broadcast action reports. Connectivity changes refresh
     * the mobile data row, which the mobile_data observer also refreshes.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            final String TAG0 = "onReceive: action = [" + action + "]";
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {

                notifyItemChanged(items.indexOf(bluetoothItem));

            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {

                notifyItemChanged(items.indexOf(wifiItem));

            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

                notifyItemChanged(items.indexOf(mobileDataItem));

            } else if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {

                notifyItemChanged(items.indexOf(ringerItem));

            } else if (
                    NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED.equals(action)
                            && dndItem != null
            ) {

                // dndItem is null when no do not disturb item was built, and the check skips the
                // refresh in that case.
                notifyItemChanged(items.indexOf(dndItem));

            }
        }
    };

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Created with no Looper argument, so it binds to the constructing thread's Looper and throws
     * if there is none. All four observers post onChange there, so the adapter must be constructed
     * on the main thread for notifyItemChanged to run on it.
     */
    private final android.os.Handler handler = new android.os.Handler();

    /**
     * Each observer below watches one settings key registered in registerListeners and rebinds
     * only its own item's row.
     */
    private final ContentObserver rotationObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            final String TAG0 = "onChange: selfChange = [" + selfChange + "]";
            notifyItemChanged(items.indexOf(rotationItem));
        }
    };

    private final ContentObserver mobileDataObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            notifyItemChanged(items.indexOf(mobileDataItem));
        }
    };

    private final ContentObserver brightnessObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            notifyItemChanged(items.indexOf(brightnessItem));
        }
    };

    private final ContentObserver locationObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            notifyItemChanged(items.indexOf(locationItem));
        }
    };

    public ToggleAdapter(Context context) {
        this.context = context;
        registerListeners();
        rebuildItems();
    }

    /**
     * Appends key at the next integer slot unless some slot already holds it. This assumes saved
     * keys run 0..size-1; e.g. with {0: Wifi, 1: Torch}, a missing Bluetooth entry lands at key 2.
     */
    private void addIfAbsent(Map<Integer, String> map, String key) {
        if (!map.containsValue(key)) {
            map.put(map.size(), key);
        }
    }

    /**
     * Builds the list from the saved order, then adds anything unsaved in the default order.
     * Classes are matched by fully qualified name, and a slot naming no known class adds nothing.
     * DoNotDisturbToggle is skipped below API 23, so list positions can fall behind map keys.
     */
    private void rebuildItems() {
        items.clear();


        Map<Integer, String> map = SidebarPreferences.getInstance(context).getTogglesMap();
        addIfAbsent(map, TorchTile.class.getName());
        addIfAbsent(map, WifiToggle.class.getName());
        addIfAbsent(map, BluetoothToggle.class.getName());
        addIfAbsent(map, MobileDataToggle.class.getName());
        addIfAbsent(map, LocationToggle.class.getName());
        addIfAbsent(map, RingerToggle.class.getName());
        addIfAbsent(map, DoNotDisturbToggle.class.getName());
        addIfAbsent(map, BrightnessToggle.class.getName());
        addIfAbsent(map, AirplaneModeToggle.class.getName());
        addIfAbsent(map, RotationToggle.class.getName());
        addIfAbsent(map, HomeSettingsShortcut.class.getName());
        addIfAbsent(map, SystemSettingsShortcut.class.getName());
        addIfAbsent(map, CameraShortcut.class.getName());
        // Reads slots by key 0, 1, 2 and so on up to the map size, so keys act as positions.
        for (int i = 0; i < map.size(); i++) {
            String className = map.get(i);

            if (LocationToggle.class.getName().equals(className)) {
                items.add(locationItem = new LocationToggle(context));
            } else if (WifiToggle.class.getName().equals(className)) {
                items.add(wifiItem = new WifiToggle(context));
            } else if (BluetoothToggle.class.getName().equals(className)) {
                items.add(bluetoothItem = new BluetoothToggle());
            } else if (MobileDataToggle.class.getName().equals(className)) {
                items.add(mobileDataItem = new MobileDataToggle(context));
            } else if (DoNotDisturbToggle.class.getName().equals(className)) {
                // The interruption filter action this item depends on exists only from API 23, so
                // on older releases its saved slot produces no item.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    items.add(dndItem = new DoNotDisturbToggle(context));
                }
            } else if (RingerToggle.class.getName().equals(className)) {
                items.add(ringerItem = new RingerToggle(context));
            } else if (RotationToggle.class.getName().equals(className)) {
                items.add(rotationItem = new RotationToggle(context));
            } else if (BrightnessToggle.class.getName().equals(className)) {
                items.add(brightnessItem = new BrightnessToggle(context));
            } else if (AirplaneModeToggle.class.getName().equals(className)) {
                items.add(new AirplaneModeToggle(context));
            } else if (TorchTile.class.getName().equals(className)) {
                items.add(new TorchTile(context));
            } else if (CameraShortcut.class.getName().equals(className)) {
                items.add(new CameraShortcut(context));
            } else if (HomeSettingsShortcut.class.getName().equals(className)) {
                items.add(new HomeSettingsShortcut(context));
            } else if (SystemSettingsShortcut.class.getName().equals(className)) {
                items.add(new SystemSettingsShortcut(context));
            }
        }
    }



    /**
     * The interruption filter action is added only from API 23, where NotificationManager defines
     * it.
     */
    private void registerListeners() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            filter.addAction(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED);
        }
        context.registerReceiver(stateReceiver, filter);
        ContentResolver resolver = context.getContentResolver();
        // notifyForDescendants is false, so each observer fires only for its exact settings URI;
        // brightness watches the mode key, not the level.
        resolver.registerContentObserver(android.provider.Settings.System.getUriFor("accelerometer_rotation"), false, rotationObserver);
        resolver.registerContentObserver(android.provider.Settings.System.getUriFor("screen_brightness_mode"), false, brightnessObserver);
        resolver.registerContentObserver(android.provider.Settings.Global.getUriFor("mobile_data"), false, mobileDataObserver);
        resolver.registerContentObserver(android.provider.Settings.Secure.getUriFor("location_providers_allowed"), false, locationObserver);
    }

    /**
     * Returns the live list, not a copy. A caller that reorders it must notify the adapter itself
     * and call saveItems to keep the new order.
     */
    public List<ToggleItem> getItems() {
        return items;
    }

    @SuppressLint("UseSparseArrays")
    public void saveItems() {
        // Keys are 0..n-1 in list order, the layout rebuildItems reads back; e.g. [Torch, Wifi]
        // saves {0: Torch, 1: Wifi}.
        Map<Integer, String> map = new HashMap<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            map.put(i, items.get(i).getClass().getName());
        }
        SidebarPreferences.getInstance(context).saveToggles(map);
    }

    /**
     * Releases the receiver and the four observers registered in the constructor. A second call
     * throws from unregisterReceiver, because Android rejects a receiver that is not registered.
     */
    public void unregisterListeners() {
        context.unregisterReceiver(stateReceiver);
        ContentResolver resolver = context.getContentResolver();
        resolver.unregisterContentObserver(rotationObserver);
        resolver.unregisterContentObserver(brightnessObserver);
        resolver.unregisterContentObserver(mobileDataObserver);
        resolver.unregisterContentObserver(locationObserver);
    }

    @Override
    public ToggleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates toggle_item without attaching it to the parent, leaving attachment to the
        // RecyclerView.
        return new ToggleViewHolder(LayoutInflater.from(context).inflate(R.layout.toggle_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ToggleViewHolder holder, int position) {
        final ToggleItem item = items.get(position);
        holder.iconView.setImageResource(item.getIcon());
        holder.labelView.setText(item.getLabel());
        // The listener captures the item bound here. When onClick returns true the sidebar service
        // is asked to close, and the analytics event with the item's simple class name is logged
        // either way.
        holder.itemView.setOnClickListener(input -> {
            if (item.onClick()) {
                SidebarService.requestDismiss(context);
            }
            Map values = Collections.singletonMap("key", item.getClass().getSimpleName());
            Analytics.getInstance(context).logEventWithParams("sb_toggle_clicked", values);
        });
    }

    /**
     * Looks up the icon and label views once per inflated row, so binding need not search the view
     * tree.
     */
    class ToggleViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView labelView;

        ToggleViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.toggle_icon);
            labelView = itemView.findViewById(R.id.toggle_label);
        }
    }
}
