package com.belmerix.launcher3.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.launcher3.util.PackageUtils;
import com.belmerix.launcher3.search.LauncherSearchActivity;
import com.belmerix.launcher3.settings.HubSettingsMainActivity;

/**
 * Target of the toolbar notification's buttons: the intent action names the button (custom,
 * video, news, search, games, market or settings) and the matching screen is opened. Shows
 * nothing itself.
 */
public class ToolbarDefaultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String action = getIntent().getAction();
        if ("custom".equals(action)) {
            open("com.belmerix.launcher3.custom.CustomContentActivity");
        } else if ("video".equals(action)) {
            open("com.belmerix.videoplayer.lib.ui.VideosListActivity");
        } else if ("news".equals(action)) {
            open("com.belmerix.launcher3.news.TopStoriesActivity");
        } else if ("search".equals(action)) {
            LauncherSearchActivity.start(this, null, false, "toolbar");
        } else if ("games".equals(action)) {
            open("com.belmerix.launcher3.games.GamesListActivity");
        } else if ("market".equals(action)) {
            // The button shows the themes icon: the market where there is one, else Personalize.
            if (PackageUtils.hasActivity(this, "com.belmerix.launcher3.market.TabbedMarketActivity")) {
                open("com.belmerix.launcher3.market.TabbedMarketActivity");
            } else {
                open("com.belmerix.launcher3.personalize.PersonalizeV2Activity");
            }
        } else if ("settings".equals(action)) {
            HubSettingsMainActivity.start(this);
        }

        finish();
    }

    private void open(String className) {
        startActivity(new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName(this, className))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
