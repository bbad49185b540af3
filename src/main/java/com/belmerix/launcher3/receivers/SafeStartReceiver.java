package com.belmerix.launcher3.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belmerix.launcher3.settings.PrefsManager;

/**
 * Fired 10 seconds after a start that followed a crash; clears the restart count so that only
 * crashes close together keep the crash restarter off.
 */
public class SafeStartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.belmerix.launcher3.action.RESET_RESTART_COUNT".equals(intent.getAction())) {
            PrefsManager.getInstance(context).setInt("pref_launcher_restart_count", 0);
        }
    }
}
