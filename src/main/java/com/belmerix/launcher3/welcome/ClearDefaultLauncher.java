package com.belmerix.launcher3.welcome;

import android.app.Activity;

/**
 * An Activity subclass with no behaviour of its own.
 */
public class ClearDefaultLauncher extends Activity {
}
