/*
 * Watches for the system broadcast that closes system dialogs and calls the callback only when its
 * "reason" extra is "homekey". The owner calls register to start listening and unregister to stop;
 * the registered flag makes repeat calls do nothing, so the receiver is never registered or
 * unregistered twice.
 */
package com.belmerix.launcher3.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeButtonMonitor {
    private final Context context;
    private final ActionCallback listener;

    private final CloseDialogsReceiver closeDialogsReceiver = new CloseDialogsReceiver();
    private final IntentFilter closeDialogsFilter
            = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

    /**
     * Tracks whether closeDialogsReceiver is currently registered with context; unregistering a
     * receiver that is not registered throws IllegalArgumentException, so both methods check this
     * first.
     */
    private boolean registered;

    public HomeButtonMonitor(Context context, ActionCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public void unregister(){
        if (registered){
            context.unregisterReceiver(closeDialogsReceiver);
            registered = false;
        }
    }

    public void register(){
        if (!registered){
            context.registerReceiver(closeDialogsReceiver, closeDialogsFilter);
            registered = true;
        }
    }

    class CloseDialogsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    String msg = String.format("onReceive: action: %s, reason: %s", action, reason);
                    // A missing listener or any reason other than "homekey" is silently ignored.
                    if (listener != null && reason.equals("homekey")) {
                        listener.onAction();
                    }
                }
            }
        }
    }
}
