package com.belmerix.videoplayer.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The video player's own settings, in its private preferences file. The launcher's server-values
 * worker sets whether the video screens mix MoPub native ads (true) or banners (false) into lists.
 */
public class VideoPlayerSettings {

    private static final String NATIVE_ADS_ENABLED = "native_ads_enabled";

    private VideoPlayerSettings() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("video_player_prefs", Context.MODE_PRIVATE);
    }

    /**
     * False until the server has said otherwise.
     */
    public static boolean isNativeAdsEnabled(Context context) {
        return getPreferences(context).getBoolean(NATIVE_ADS_ENABLED, false);
    }

    public static void setNativeAdsEnabled(Context context, boolean enabled) {
        getPreferences(context).edit().putBoolean(NATIVE_ADS_ENABLED, enabled).apply();
    }
}
