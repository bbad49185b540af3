/*
 * Acts as a launcher's shortcut picker and closes without showing any screen. It returns a
 * shortcut named by the torch string, with the round torch icon, that opens TorchActivity with
 * fast_toggle set to true.
 */
package com.belmerix.launcher3.activity;

import android.content.Intent;
import android.os.Bundle;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.util.AnalyticsActivity;

public class TorchShortcutActivity extends AnalyticsActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent shortcutIntent = new Intent();

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.torch));

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(this, R.mipmap.ic_launcher_torch_round));

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                new Intent(this, TorchActivity.class).putExtra("fast_toggle", true));

        // setResult has to come before finish so that the caller receives this intent along with
        // RESULT_OK.
        setResult(RESULT_OK, shortcutIntent);
        finish();
    }
}
