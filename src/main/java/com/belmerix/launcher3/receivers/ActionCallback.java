package com.belmerix.launcher3.receivers;

/**
 * A single action to run, such as a home-key press reported by HomeButtonMonitor.
 */
public interface ActionCallback {

    void onAction();
}
