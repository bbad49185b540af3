package com.belmerix.launcher3.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Collections;

import app.core.Analytics;

/**
 * Logs which of the app's tools (search, horoscope, lucky numbers, crystal ball, ...) was opened,
 * from the TOOL_OPEN broadcast that each tool sends with its name in the "app" extra.
 */
public class ToolOpenReceiver extends BroadcastReceiver {

    public static final String ACTION_TOOL_OPEN = "com.belmerix.launcher3.action.TOOL_OPEN";

    public static void register(Context context) {
        context.getApplicationContext().registerReceiver(new ToolOpenReceiver(), new IntentFilter(ACTION_TOOL_OPEN));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String app = intent.getStringExtra("app");
        if (ACTION_TOOL_OPEN.equals(intent.getAction()) && app != null) {
            Analytics.getInstance(context).logEventWithParams("tool_open", Collections.singletonMap("app", app));
        }
    }
}
