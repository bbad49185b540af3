/*
 * Starts the app: builds the Room horoscope database, makes sure CustomContentActivity's component
 * is enabled, seeds default sign preferences when they are absent, and after 30 seconds schedules
 * the horoscope sync and sticker indexing. The database field is set only here and is read by
 * getUserAgent.
 */
package com.belmerix.launcher3;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.room.Room;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.api.HoroscopeDatabase;
import com.belmerix.launcher3.api.SunSignDao;
import com.belmerix.launcher3.custom.CustomContentActivity;
import com.belmerix.launcher3.custom.HoroscopeSyncWorker;
import com.belmerix.launcher3.settings.PrefsManager;
import com.belmerix.launcher3.stickers.StickerIndexingService;

import java.util.concurrent.TimeUnit;

public class HubLauncherApp extends HubApplication {
    private HoroscopeDatabase horoscopeDatabase;

    @Override
    public void onCreate() {
        super.onCreate();
        // A schema version change with no migration drops and recreates the tables, losing cached
        // horoscope rows instead of failing.
        horoscopeDatabase = Room.databaseBuilder(this, HoroscopeDatabase.class, "horoscope.db").fallbackToDestructiveMigration().build();
        //make sure the custom content activity is enabled
        ComponentName topActivityComponent = new ComponentName(this,CustomContentActivity.class);
        // Writing only when the state differs avoids a package manager update on every start;
        // DONT_KILL_APP keeps this process running during the change.
        if(getPackageManager().getComponentEnabledSetting(topActivityComponent)!=PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            getPackageManager().setComponentEnabledSetting(topActivityComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
        //set default sign
        PrefsManager prefs = PrefsManager.getInstance(this);

        // Seeding only when the key is missing keeps a sign the user already chose. The value
        // stored is Libra's position in R.array.zodiacs; if no entry matches, no index is stored.
        if(!prefs.contains("sun_sign_index")) {
            String[] signs = getResources().getStringArray(R.array.zodiacs);
            for(int i=0; i < signs.length; i++) {
                if("Libra".equalsIgnoreCase(signs[i])) {
                    prefs.setInt("sun_sign_index", i);
                    break;
                }
            }
        }

        if(!prefs.contains("horoscope_sign")) {
            prefs.setString("horoscope_sign", "Libra");
        }

        //schedule the sync only 30 secs after

        new Handler().postDelayed(() -> {

            // The Handler is bound to the thread running onCreate, which is the main thread, so
            // both schedulers run there 30000 ms later.
            HoroscopeSyncWorker.scheduleSyncNow(HubLauncherApp.this);
            StickerIndexingService.scheduleIfNeeded(HubLauncherApp.this);

        }, TimeUnit.SECONDS.toMillis(30));
    }

    /**
     * Returns the sun sign DAO from the horoscope database built in onCreate; calling it before
     * onCreate leaves horoscopeDatabase null.
     */
    public SunSignDao getUserAgent() {
        return horoscopeDatabase.sunSignDao();
    }
}
