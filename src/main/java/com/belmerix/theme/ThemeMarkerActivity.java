/*
 * Activity that closes itself as soon as it is created, showing no content.
 */
package com.belmerix.theme;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ThemeMarkerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
