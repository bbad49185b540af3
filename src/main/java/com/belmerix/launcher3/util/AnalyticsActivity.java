/*
 * Gives each subclass screen a locale-wrapped base context and an analytics handle, and sends
 * onEvent calls, with or without a parameter map, to that handle.
 */
package com.belmerix.launcher3.util;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Map;

import app.core.Analytics;
import app.core.LocaleContextWrapper;

/**
 * Base of the app's screens: logs events to analytics under the screen's name.
 */
public abstract class AnalyticsActivity extends AppCompatActivity {

    protected Analytics mFirebaseRequests;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context becomes the base for the screen's resource lookups, so it has to be
        // attached before onCreate runs.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so an onEvent call made while the superclass restores state
        // already finds a handle.
        mFirebaseRequests = Analytics.getInstance(this);
        super.onCreate(savedInstanceState);
    }

    /** The name events of this screen are logged under. */
    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    public void onEvent(String name) {
        onEvent(name, null);
    }

    public void onEvent(String name, Map<String, String> params) {
        // Covers onEvent calls made before onCreate has run, while the field is still null.
        if (mFirebaseRequests == null) {
            mFirebaseRequests = Analytics.getInstance(this);
        }
        mFirebaseRequests.logEventWithParams(name, params);
    }
}
