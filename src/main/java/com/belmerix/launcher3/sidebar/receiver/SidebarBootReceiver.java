/*
 * A broadcast receiver that reacts to the boot-completed action. It hands startup to
 * SidebarService.startIfEnabled, and any other action is ignored.
 */
package com.belmerix.launcher3.sidebar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belmerix.launcher3.sidebar.SidebarService;

public class SidebarBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String message = "onReceive: " + "action = [" + action + "]";
        // Calling equals on the constant keeps a null action from throwing. A null action simply
        // falls through.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            SidebarService.startIfEnabled(context);
        }

    }
}
