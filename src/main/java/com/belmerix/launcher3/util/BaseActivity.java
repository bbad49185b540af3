package com.belmerix.launcher3.util;

/**
 * Base of the app's settings-like screens: an analytics screen.
 */
public abstract class BaseActivity extends AnalyticsActivity {
}
