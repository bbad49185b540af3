/*
 * Collects per-user analytics properties and logs events to Firebase Analytics through one shared
 * Analytics object. initialize must be called first to record the launcher package, and
 * getInstance then builds the single instance from the application context. The constructor sets
 * up the Firebase app, then the analytics client, then the user properties, and each later step
 * does nothing if the one before it failed. User properties are sent to Firebase and also mirrored
 * in a synchronized map, which getImpressionInfo turns into a SettingsStore saved as JSON in
 * shared preferences. Every logged event carries an isLauncherDefault flag read from the package
 * manager.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.belmerix.launcher3.util.BundleBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class Analytics {

    /**
     * Formats the first-install time as an eight-digit year-month-day string. It is only used from
     * the private constructor, which getInstance runs while holding the class lock, so the
     * SimpleDateFormat, which is not thread-safe, is never used by two threads at once.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);

    static {
        // UTC gives the same day string whatever time zone the device uses.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Set only by initialize; getInstance throws until it is true.
     */
    private static boolean initialized;

    private FirebaseAnalytics firebaseAnalytics;
    private SettingsStore impressionInfo;
    /**
     * Local mirror of the values sent as Firebase user properties. It is synchronized because the
     * advertising id is added from a background task, and it stays null when Firebase Analytics
     * could not be set up.
     */
    private Map<String, String> userProperties;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private final Context context;

    /**
     * The single instance created by getInstance; it holds the application context, not the
     * caller's context.
     */
    @SuppressLint("StaticFieldLeak")
    private static Analytics instance;
    private FirebaseApp firebaseApp;
    /**
     * Package whose preferred HOME activities isDefaultLauncher checks; set by initialize.
     */
    private static String launcherPackage;

    private Analytics(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("com.android.launcher3.prefs", Context.MODE_PRIVATE);

        // Order matters: initAnalytics needs firebaseApp, and initUserProperties returns early
        // without firebaseAnalytics.
        initFirebaseApp();
        initAnalytics();
        initUserProperties();
    }

    private void initUserProperties() {
        // Without analytics, userProperties stays null, and getUserProperty, setUserProperty and
        // getImpressionInfo all treat that as having no data.
        if (firebaseAnalytics == null)
            return;

        userProperties = Collections.synchronizedMap(new HashMap<String, String>());

        String userId = prefs.getString("user_id", null);

        // A stored id is reused, so the same user id is reported on every launch; only when none
        // is stored is the Firebase instance id tried.
        if (TextUtils.isEmpty(userId)) {
            try {
                if (firebaseApp != null) {
                    FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance(firebaseApp);
                    if (firebaseInstanceId != null)
                        userId = firebaseInstanceId.getId();
                }
            } catch (Exception e) {
                Logger.log("Error getting Firebase instance id, %s", e.getMessage());
            } finally {
                // The finally block runs even when the instance id lookup throws, so a random UUID
                // fills any gap and the chosen id is always saved.
                if (TextUtils.isEmpty(userId))
                    userId = UUID.randomUUID().toString();

                prefs.edit().putString("user_id", userId).apply();
            }
        }

        firebaseAnalytics.setUserId(userId);
        firebaseAnalytics.setUserProperty("user_id", userId);
        userProperties.put("user_id", userId);

        try {
            String packageName = context.getPackageName();

            long firstInstall = context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
            // A zero install time is skipped rather than formatted.
            if (firstInstall > 0) {
                String userClass = DATE_FORMAT.format(new Date(firstInstall));
                firebaseAnalytics.setUserProperty("UserClass", userClass);
                userProperties.put("UserClass", userClass);
            }
        } catch (Exception e) {
            Logger.log("Failed to initialize user class, %s", e.getMessage());
        }

        // install_version is only read here, and a missing value is just logged.
        String installVersion = prefs.getString("install_version", null);

        if (!TextUtils.isEmpty(installVersion)) {
            firebaseAnalytics.setUserProperty("install_version", installVersion);
            userProperties.put("install_version", installVersion);
        } else {
            Logger.log("Failed to initialize install version");
        }

        // The advertising id lookup blocks and is not allowed on the main thread, so it runs
        // through AsyncTask. Until it finishes, advertising_id is absent from userProperties.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    firebaseAnalytics.setUserProperty("advertising_id", adInfo.getId());
                    userProperties.put("advertising_id", adInfo.getId());
                } catch (Exception e) {
                    Logger.log("Failed to initialize advertising id, %s", e.getMessage());
                }
            }
        });
    }

    private boolean isDefaultLauncher() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);

        List<IntentFilter> filters = new ArrayList<>();
        filters.add(filter);

        List<ComponentName> activities = new ArrayList<>();
        final PackageManager packageManager = this.context.getPackageManager();

        // Fills activities with the preferred activities that match the HOME filter for
        // launcherPackage; the result is true only if one of them belongs to that package.
        packageManager.getPreferredActivities(filters, activities, Analytics.launcherPackage);

        if (activities.size() > 0) {
            for (ComponentName name : activities) {
                if (Analytics.launcherPackage.equals(name.getPackageName())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Must run before getInstance; only launcherPackage is stored.
     */
    public static void initialize(String launcherPackage, String s5User, String deviceType, String deviceName) {
        Analytics.launcherPackage = launcherPackage;
        initialized = true;
    }

    private void initAnalytics() {
        if (firebaseApp != null)
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    private void initFirebaseApp() {
        // FirebaseApp.getInstance throws when the default app was never initialized. The finally
        // block then creates the app, preferring options read from resources.
        try {
            firebaseApp = FirebaseApp.getInstance();
        } catch (Exception e) {
            Logger.log("initializeFirebaseApp: error initializing FirebaseApp, %s", e.getMessage());
        } finally {
            if (firebaseApp == null) {
                FirebaseOptions options = FirebaseOptions.fromResource(context);
                if (options != null)
                    firebaseApp = FirebaseApp.initializeApp(context, options);
                else
                    firebaseApp = FirebaseApp.initializeApp(context);
            }
        }
    }

    public static synchronized Analytics getInstance(Context context) {
        if (!initialized)
            throw new RuntimeException("You must call initialize before accessing FirebaseRequests instance");

        if (instance == null)
            instance = new Analytics(context.getApplicationContext());

        return instance;
    }

    public String getUserProperty(String key) {
        // Null when analytics is unavailable or the key was never set.
        return userProperties != null ? userProperties.get(key) : null;
    }

    /**
     * Updates Firebase and the local mirror independently, skipping whichever is missing.
     * Impression info that was already built is not updated.
     */
    public void setUserProperty(Context context, String key, String value) {
        if (firebaseAnalytics != null)
            firebaseAnalytics.setUserProperty(key, value);
        if (userProperties != null)
            userProperties.put(key, value);
    }

    public SettingsStore getImpressionInfo() {
        // Built once per instance. A stored JSON copy wins, and one that cannot be parsed is
        // ignored.
        if (impressionInfo == null) {
            String impressionJson = prefs.getString("launcher.impression_info", null);
            if (!TextUtils.isEmpty(impressionJson)) {
                try {
                    impressionInfo = gson.fromJson(impressionJson, SettingsStore.class);
                } catch (Exception ignored) {
                }
            }

            // Otherwise the SettingsStore is built from the current user properties while holding
            // the map's lock, so a background advertising-id put waits. It is then saved, so later
            // runs reuse the same values. The method returns null when there is no stored copy and
            // no properties.
            if (impressionInfo == null && userProperties != null) {
                synchronized (userProperties) {
                    impressionInfo = new SettingsStore(userProperties);
                    prefs.edit().putString("launcher.impression_info", gson.toJson(impressionInfo)).apply();
                }
            }
        }

        return impressionInfo;
    }

    public void logEvent(String eventName) {
        logEventInternal(eventName, null, null);
    }

    public void logEventWithParams(String event, Map<String, String> values) {
        logEventInternal(event, values, null);
    }

    private void logEventInternal(String event, Map<String, String> values, Map<String, Double> doubleValues) {
        BundleBuilder bundle = new BundleBuilder();

        try {
            // Any failure here only drops the flag; the event is still logged.
            bundle.putBoolean("isLauncherDefault", isDefaultLauncher());
        } catch (Exception e) {
            Logger.warn("QueueEvent: error checking for default launcher, %s", e.getMessage());
        }

        if (values != null && values.size() > 0) {
            // Entries with null values are skipped; for example, {a=1, b=null} adds only a.
            for (Map.Entry<String, String> entry : values.entrySet()) {
                String value = entry.getValue();
                if (value != null) {
                    bundle.putString(entry.getKey(), value);
                }
            }
        }

        if (doubleValues != null && doubleValues.size() > 0) {
            for (Map.Entry<String, Double> entry : doubleValues.entrySet()) {
                Double value = entry.getValue();
                if (value != null) {
                    bundle.putDouble(entry.getKey(), value);
                }
            }
        }

        // Events are silently dropped when Firebase Analytics could not be set up.
        if (firebaseAnalytics != null)
            firebaseAnalytics.logEvent(event, bundle.getBundle());
    }

}
