package com.belmerix.launcher3.util;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.core.LocaleContextWrapper;

/**
 * Base of the app's plain screens, with the app's fonts applied to the whole screen.
 */
public abstract class SafeAppCompatActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }
}
