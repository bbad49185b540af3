/*
 * Routes lifecycle events to the click handler: ON_START calls onStarted, ON_STOP calls onStopped,
 * and every other event does nothing. When a MethodCallsLogger is given, each call runs only if
 * the logger approves that method name for this event.
 */
package com.belmerix.launcher3.cpa;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppCpaClickHandler_LifecycleAdapter implements GeneratedAdapter {
    final AppCpaClickHandler mReceiver;

    AppCpaClickHandler_LifecycleAdapter(AppCpaClickHandler mReceiver) {
        this.mReceiver = mReceiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The handler has no method for every event, so calls marked onAny return without action.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStarted", 1)) {
                mReceiver.onStarted();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStopped", 1)) {
                mReceiver.onStopped();
            }
            return;
        }
    }
}
