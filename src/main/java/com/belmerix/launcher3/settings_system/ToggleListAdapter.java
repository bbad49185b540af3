/*
 * Builds a list of six system toggles, shows each as an icon and label row, and keeps the rows in
 * step with device state. Each row's click calls its item's onClick, and the new state shows up
 * through the listeners, not through the click. registerListeners adds a broadcast receiver and
 * three settings observers; each maps an event to one toggle field and calls notifyItemChanged at
 * that item's position from items.indexOf, so the rebind reads the current icon and label. The
 * fields and the list are filled together in populateToggles, so each field is the same instance
 * held in items.
 */
package com.belmerix.launcher3.settings_system;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.libra.theme.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.BluetoothToggle;
import app.core.MobileDataToggle;
import app.core.LocationToggle;
import app.core.RingerToggle;
import app.core.RotationToggle;
import app.core.ToggleItem;
import app.core.WifiToggle;

public class ToggleListAdapter extends RecyclerView.Adapter<ToggleListAdapter.ToggleViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private WifiToggle wifiToggle;
    private MobileDataToggle mobileDataToggle;
    private LocationToggle locationToggle;
    private RotationToggle rotationToggle;
    private BluetoothToggle bluetoothToggle;
    private RingerToggle ringerToggle;

    /**
     * Backing list in display order; filled once by the constructor and never changed afterwards.
     */
    private final List<ToggleItem> items = new ArrayList<>();

    /**
     * Matches the action to one toggle and rebinds only that row; actions it does not know are
     * ignored.
     */
    private final BroadcastReceiver toggleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            String message = "onReceive: action = [" + action + "]";
             if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                notifyItemChanged(items.indexOf(bluetoothToggle));
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                notifyItemChanged(items.indexOf(wifiToggle));
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                notifyItemChanged(items.indexOf(mobileDataToggle));
            } else if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {
                notifyItemChanged(items.indexOf(ringerToggle));
            }
        }
    };

    /**
     * Built with no looper argument, it binds to the constructing thread's looper, so the
     * observers below run their onChange there.
     */
    private final Handler handler = new Handler();

    private final ContentObserver rotationObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            notifyItemChanged(items.indexOf(rotationToggle));
        }
    };

    private final ContentObserver mobileDataObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            notifyItemChanged(items.indexOf(mobileDataToggle));
        }
    };

    private final ContentObserver locationObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            notifyItemChanged(items.indexOf(locationToggle));
        }
    };


    /**
     * Takes its context from the RecyclerView and builds all items at once, so positions are fixed
     * before any binding.
     */
    ToggleListAdapter(RecyclerView recyclerView) {
        this.context = recyclerView.getContext();
        this.inflater = LayoutInflater.from(recyclerView.getContext());
        populateToggles();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("UseSparseArrays")
    private void populateToggles() {
        // Keys are display positions; the map fixes the order of the toggles.
        Map<Integer, String> tileMap  = new HashMap<>();
        // Each key is the map's size before the put, giving Wifi 0, MobileData 1, Location 2,
        // Bluetooth 3, Ringer 4 and Rotation 5.
        tileMap.put(tileMap.size(), WifiToggle.class.getName());
        tileMap.put(tileMap.size(), MobileDataToggle.class.getName());
        tileMap.put(tileMap.size(), LocationToggle.class.getName());
        tileMap.put(tileMap.size(), BluetoothToggle.class.getName());
        tileMap.put(tileMap.size(), RingerToggle.class.getName());
        tileMap.put(tileMap.size() , RotationToggle.class.getName());
        
        // Reading by key from 0 upward gives the list that order, whatever order the HashMap
        // iterates in.
        for (int i = 0; i < tileMap.size(); i++) {
            final String className = tileMap.get(i);
            // Each class name matches exactly one branch, which both adds the item and keeps a
            // field for later lookups.
            if (LocationToggle.class.getName().equals(className)) {
                items.add(locationToggle = new LocationToggle(context));
            } else if (WifiToggle.class.getName().equals(className)) {
                items.add(wifiToggle = new WifiToggle(context));
            } else if (BluetoothToggle.class.getName().equals(className)) {
                // Unlike the other toggles, this one is built without a context.
                items.add(bluetoothToggle = new BluetoothToggle());
            } else if (MobileDataToggle.class.getName().equals(className)) {
                items.add(mobileDataToggle = new MobileDataToggle(context));
            } else if (RingerToggle.class.getName().equals(className)) {
                items.add(ringerToggle = new RingerToggle(context));
            } else if (RotationToggle.class.getName().equals(className)) {
                items.add(rotationToggle = new RotationToggle(context));
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ToggleListAdapter.ToggleViewHolder holder, int position) {
        // Icon and label come from the item on every bind, so a notifyItemChanged refresh shows
        // its latest state.
        final ToggleItem item = items.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.label.setText(item.getLabel());
        // The lambda captures this item, so a recycled holder gets a new listener for its new
        // position.
        holder.itemView.setOnClickListener(view -> item.onClick());
        // The ripple mask takes the view's size at bind time.
        holder.itemView.setBackground(createRippleBackground(holder.itemView.getWidth(), holder.itemView.getHeight()));

    }

    /**
     * Must be balanced by unregisterListeners; the activity calls the two from onStart and onStop
     * behind its observing flag.
     */
    void registerListeners() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        context.registerReceiver(toggleReceiver, filter);
        ContentResolver cr = context.getContentResolver();
        // Passing false watches only this exact settings URI, not URIs beneath it.
        cr.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, rotationObserver);
        // The mobile data setting is read by its raw key name in the global settings table.
        cr.registerContentObserver(Settings.Global.getUriFor("mobile_data"), false, mobileDataObserver);
        cr.registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, locationObserver);
    }

    void unregisterListeners() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this must follow registerListeners.
        context.unregisterReceiver(toggleReceiver);
        ContentResolver cr = context.getContentResolver();
        cr.unregisterContentObserver(rotationObserver);
        cr.unregisterContentObserver(mobileDataObserver);
        cr.unregisterContentObserver(locationObserver);
    }

    @Override
    public ToggleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new ToggleViewHolder(inflater.inflate(R.layout.toggle_item, parent, false));
    }

	/**
	 * Looks up the icon and label views once per row so binds do not search the view tree again.
	 */
	class ToggleViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final TextView label;

        ToggleViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.toggle_icon);
            label = itemView.findViewById(R.id.toggle_label);
        }
    }

    private RippleDrawable createRippleBackground(int width, int height) {
        // A RippleDrawable mask counts only where it is opaque, so a solid black rectangle limits
        // the ripple to the row's bounds.
        final Drawable mask = new ColorDrawable(0xFF000000);
        mask.setBounds(0, 0, width, height);
        // White ripple with null content: the row has no resting background, only the touch
        // ripple.
        return new RippleDrawable(ColorStateList.valueOf(0xFFFFFFFF), null, mask);
    }
}
