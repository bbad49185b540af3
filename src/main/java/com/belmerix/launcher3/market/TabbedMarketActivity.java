package com.belmerix.launcher3.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belmerix.launcher3.personalize.PersonalizeV2Activity;

/**
 * The older entry to the tabbed market of themes, wallpapers and icon packs. That market now lives
 * in PersonalizeV2Activity, so this screen hands its extras on to it and closes. The search
 * screen offers a "market" shortcut to it only when it is declared in the manifest.
 */
public class TabbedMarketActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, PersonalizeV2Activity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
