package com.belmerix.launcher3.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belmerix.launcher3.weather.WeatherService;

/**
 * Refreshes the weather when the user unlocks the device; the service itself skips a fetch that
 * is not due.
 */
public class WeatherUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            WeatherService.start(context);
        }
    }
}
