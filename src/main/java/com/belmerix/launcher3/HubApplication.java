/*
 * Application class that wires up the launcher's shared services. onCreate runs the base startup,
 * then records itself as the static instance. Ad and consent setup is split between the background
 * executor and the MoPub init callback. After that, the HTTP stack, image loading, both Room
 * databases and the WorkManager jobs are built on the main thread. The database, games DAO and
 * image loader are null until onCreate reaches them, while the HTTP client and Retrofit APIs are
 * built lazily on first call. Consent state is shared with the two consent listeners through
 * package-private fields.
 */
package com.belmerix.launcher3;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.work.Configuration;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.facebook.ads.AdSettings;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.home.horoscope.libra.theme.R;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.GooglePlayServicesAdapterConfiguration;
import com.belmerix.launcher3.api.FaqApi;
import com.belmerix.launcher3.cpa.AppCpaStore;
import com.belmerix.launcher3.cpa.service.AppCpaSyncService;
import com.belmerix.launcher3.games.GamesApi;
import com.belmerix.launcher3.games.GamesDatabase;
import com.belmerix.launcher3.games.GamesDao;
import com.belmerix.launcher3.network.UserAgentInterceptor;
import com.belmerix.launcher3.network.OkHttpStack;
import com.belmerix.launcher3.network.ServerUrls;
import com.belmerix.launcher3.receivers.PackageInstallReceiver;
import com.belmerix.launcher3.receivers.ToolOpenReceiver;
import com.belmerix.launcher3.services.ToolbarNotificationHelper;
import com.belmerix.launcher3.sidebar.SidebarService;
import com.belmerix.launcher3.worker.ServerValuesWorker;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core.AdRequestFactory;
import app.core.Analytics;
import app.core.AnalyticsSession;
import app.core.LiveDataCallAdapterFactory;
import app.core.SponsoredArticleSource;
import app.core.ThemeDao;

import androidx.sqlite.db.SupportSQLiteDatabase;
import io.github.inflationx.viewpump.ViewPump;
import okhttp3.logging.HttpLoggingInterceptor;
import com.crashlytics.android.core.CrashlyticsCore;
import timber.log.Timber;
import retrofit2.converter.gson.GsonConverterFactory;
import okhttp3.OkHttpClient;
import io.reactivex.plugins.RxJavaPlugins;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public abstract class HubApplication extends BaseApplication
        implements Configuration.Provider {

    /**
     * Assigned in onCreate, so getInstance returns null before then.
     */
    private static HubApplication instance;

    /**
     * Created together with the object, so getExecutors works even before onCreate.
     */
    private final AppExecutors executors = new AppExecutors();
    private HubLauncherDatabase database;
    private OkHttpClient httpClient;
    private FaqApi horoscopeApi;
    private GamesApi gamesApi;
    private GamesDao gamesDao;

    private ImageLoader imageLoader;

    /**
     * Set by ConsentFormCallback when the form finishes loading, and cleared on close or error.
     * Together with consentForm it gates showConsentForm.
     */
    boolean consentFormLoaded;
    ConsentForm consentForm;
    /**
     * Copied from MoPub's personal-info manager in the SDK init callback, and false until that
     * callback runs.
     */
    private boolean gdprApplies;

    /**
     * A fresh array is returned on each call, so changes by one caller never reach the next. Each
     * hash is registered as an ad test device during startup.
     */
    public static String[] getTestDeviceHashes() {
        return new String[] {
                "4EFD7A216B0DBE532B5D7FD01B27BE93",
                "EEB729A5E3F339E5645D0D5553B96E96",
                "8F9F48F306727AD5AF55DE26C7290C21",
                "4B7B7985DB5BD1B63939A95019DF0033",
                "14D6681758804E86572F1995AC2FEAD6",
                "F51B2D8F9361F0DF0187F03DFB55CACD",
                "BF9BA7AAA1033F2DE49BDD6FB7696090",
                "0ABA9AF75373351D3D0FB663C0350723",
                "59C17BE959276F0A4B8EAAC20CA9FA1E",
                "D4ACC5F44133D7E09B71DD0CE78E824E",
                "C64B5AFF5CAA42ACBA22E577CBE733F7",
                "6253EEE1F2CBA99DA1829D52B1396E34",
        };
    }

    /**
     * Arrays.asList returns a fixed-size list. It is handed to the Facebook AdSettings test-device
     * call during startup.
     */
    public static List<String> getFacebookTestDeviceIds() {
        return Arrays.asList(
                "be780814-d566-4a90-afb8-015a3f986472",
                "6a25769b-7ea8-4a9e-938a-6ad01106ee42",
                "76142f03-195e-4e8a-90d4-23afdd3fb6b9",
                "76bef391-b1db-4d7c-a694-4432dc83c3ef",
                "37885f67-0a88-4816-b955-defd859d57fe",
                "7d148449-26ab-44c3-9493-d636d73f914b",
                "337bb35c-828c-40d0-baa2-ed811c287a47",
                "3b631e5c-8194-4053-95aa-f889a35ce9af"
        );
    }

    public static HubApplication getInstance() {
        return instance;
    }

    /**
     * Prefers the WebView default user agent. If that throws, it falls back to the http.agent
     * system property, which can be null when the property is unset.
     */
    private String getUserAgent() {
        try {
            return WebSettings.getDefaultUserAgent(this);
        } catch (Exception e) {
            return System.getProperty("http.agent");
        }
    }

    /**
     * Delegates to the Room database, so calling this, getZodiacDao or getHoroscopeDao before
     * onCreate builds the database throws a NullPointerException.
     */
    public AppCpaStore getCpaDao() {
        return database.getCpaDao();
    }

    public AppExecutors getExecutors() {
        return executors;
    }

    /**
     * Built on first call, then reused. It shares the single OkHttpClient, so logging and the user
     * agent header apply to every request. The base URL passes through ServerUrls.of, and
     * responses can be consumed as RxJava 2 types or as LiveData through the two call adapter
     * factories.
     */
    public GamesApi getGamesApi() {
        if (gamesApi == null) {
            gamesApi = new Retrofit.Builder()
                    .baseUrl(ServerUrls.of("http://games.launcher.example/"))
                    .client(getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                    .build()
                    .create(GamesApi.class);
        }
        return gamesApi;
    }

    public GamesDao getGamesDao() {
        return gamesDao;
    }

    /**
     * Lazily builds the one client used by both Retrofit APIs and Volley. Application interceptors
     * log each request at BASIC level and add the user agent. Stetho is added as a network
     * interceptor, so it sees requests as sent, after the application interceptors have run.
     */
    public OkHttpClient getHttpClient() {
        if (httpClient == null) {
            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            httpBuilder.addInterceptor(loggingInterceptor);

            httpBuilder.addInterceptor(new UserAgentInterceptor(getUserAgent()));
            httpBuilder.addNetworkInterceptor(new StethoInterceptor());

            httpClient = httpBuilder.build();
        }

        return httpClient;
    }

    /**
     * Same construction as getGamesApi with a different base URL, cached in its own field.
     */
    public FaqApi getHoroscopeApi() {
        if (horoscopeApi == null) {
            horoscopeApi = new Retrofit.Builder()
                    .baseUrl(ServerUrls.of("https://horoscopes.launcher.example/"))
                    .client(getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                    .build()
                    .create(FaqApi.class);
        }
        return horoscopeApi;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public ThemeDao getZodiacDao() {
        return database.getThemeDao();
    }

    public SponsoredArticleSource getHoroscopeDao() {
        return database.getArticleDao();
    }

    public boolean isGdprApplies() { return gdprApplies; }

    /**
     * The form is shown only after it has loaded. Once the callback clears it on close or error,
     * this keeps returning false.
     */
    public boolean showConsentForm() {
        if (consentForm != null && consentFormLoaded) {
            consentForm.show();
            return true;
        }
        return false;
    }

    /**
     * The MoPub dialog is shown only when the manager exists, consent is still needed and the
     * dialog has already loaded. Loading starts in the MoPub init callback in onCreate, and only
     * when GDPR applies.
     */
    public boolean showMopubConsentDialog() {
        PersonalInfoManager manager = MoPub.getPersonalInformationManager();
        if (manager != null && manager.shouldShowConsentDialog() && manager.isConsentDialogReady()) {
            manager.showConsentDialog();
            return true;
        }

        return false;
    }

    @Override
    public void onCreate() {

        // Base startup must run first, because it sets preferences, which is read further down.
        super.onCreate();

        instance = this;

        String processName = Utilities.getProcessName();

        String processNameLog = "onCreate: process name = [" + processName + "]";
        // From Android P, one WebView data directory cannot be used by several processes of an
        // app. Every process other than the main one, whose name equals the package name,
        // therefore gets its own suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                !getPackageName().equals(processName)) {
            WebView.setDataDirectorySuffix(processName);
        }

        // Ad SDK setup and the consent lookup run in order on the single background thread, and
        // may still be running after onCreate returns.
        getExecutors().getBackgroundExecutor().execute(() -> {

            Utilities.setFirstInstallVersion(this);
            Utilities.setGoogleAdvertisingId(this);

            MobileAds.initialize(this, getString(R.string.admob_app_id));

            for (String testDeviceHash : getTestDeviceHashes()) {
                AdRequestFactory.addTestDevice(testDeviceHash);
            }

            ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            String[] publisherIds = {"pub-0000000000000000"};
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoListener(this));

            AdSettings.addTestDevices(getFacebookTestDeviceIds());
        });

        // MoPub initializes asynchronously. Its callback starts the analytics session and, only
        // when GDPR applies and consent is still needed, starts loading both MoPub's dialog and
        // the AdMob consent form.
        MoPub.initializeSdk(this, buildSdkConfiguration(getString(R.string.banner_settings_main)), () -> {
            AnalyticsSession.from(Analytics.getInstance(this)).start();

            PersonalInfoManager manager = MoPub.getPersonalInformationManager();
            if (manager != null) {
                // Boolean.valueOf of a string is true only for the text "true", so a null result
                // from gdprApplies becomes false.
                gdprApplies = Boolean.valueOf(String.valueOf(manager.gdprApplies()));
                String gdprLog = "onCreate: mopub gdpr applies = [" + gdprApplies + "]";

                if (gdprApplies && manager.shouldShowConsentDialog()) {
                    manager.loadConsentDialog(new MoPubConsentListener(this));

                    try {
                        // If the privacy URL is malformed, no form exists afterwards, so
                        // showConsentForm returns false.
                        URL privacyUrl = new URL(getString(R.string.privacy_policy_url));
                        consentForm = new ConsentForm.Builder(this, privacyUrl)
                                .withPersonalizedAdsOption()
                                .withNonPersonalizedAdsOption()
                                .withListener(new ConsentFormCallback(this))
                                .build();
                        // load() completes asynchronously, and ConsentFormCallback sets
                        // consentFormLoaded when it finishes.
                        consentForm.load();
                    } catch (MalformedURLException e) {
                        Timber.d("onCreate: error parsing privacy policy url, %s", e.getMessage());
                        consentFormLoaded = false;
                        consentForm = null;
                    }
                }
            }
        });

        // This preference decides whether Crashlytics is disabled entirely, matching the Firebase
        // opt-out set in the base startup.
        boolean analyticsEnabled = preferences.getBoolean("pref_analyticsEnabled", true);

        Kit[] kits = {
                new Crashlytics.Builder()
                        .core(new CrashlyticsCore.Builder().disabled(!analyticsEnabled).build())
                        .build()};
        Fabric.with(this, kits);

        ViewPump.Builder builder = ViewPump.builder();
        builder.addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder().build()));
        ViewPump.init(builder.build());

        // Without a handler, RxJava 2 hands undeliverable errors to the thread's uncaught
        // exception handler, which would crash the process. Here they are only logged.
        RxJavaPlugins.setErrorHandler(e -> Timber.d("accept: unhandled rx java error, %s", e.getMessage()));

        // Image requests go through the shared OkHttp client, and decoded bitmaps are held in a
        // cache bounded at 10 MB of bitmap bytes.
        RequestQueue requestQueue = Volley.newRequestQueue(this, new OkHttpStack(getHttpClient()));
        imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());

        RoomDatabase.Builder<HubLauncherDatabase> hubDbBuilder =
                Room.databaseBuilder(this, HubLauncherDatabase.class, "hub_launcher.db");
        // A schema change with no migration drops and recreates the tables instead of throwing.
        // The callback runs when the database is first created and schedules a CPA sync to fill
        // it.
        hubDbBuilder.fallbackToDestructiveMigration();
        hubDbBuilder.addCallback(new RoomDatabase.Callback() {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                AppCpaSyncService.forceSyncLater(HubApplication.this);
            }
        });
        // Room opens the database lazily, on the first DAO query, so the create callback fires
        // then rather than here.
        database = hubDbBuilder.build();

        RoomDatabase.Builder<GamesDatabase> gamesDbBuilder =
                Room.databaseBuilder(this, GamesDatabase.class, "games.db");
        gamesDbBuilder.fallbackToDestructiveMigration();
        GamesDatabase gamesDatabase = gamesDbBuilder.build();
        gamesDao = gamesDatabase.favoritesDao();

        // Every queued and finished WorkManager job is cancelled and pruned on each process start.
        // Only work enqueued afterwards remains, beginning with ServerValuesWorker.
        androidx.work.WorkManager.getInstance(this).cancelAllWork();
        androidx.work.WorkManager.getInstance(this).pruneWork();

        ServerValuesWorker.enqueue(this);
        PackageInstallReceiver.register(this);
        ToolOpenReceiver.register(this);
        SidebarService.startIfEnabled(this);

        // The toolbar notification is shown only from the main process, or when the process name
        // could not be determined.
        if (TextUtils.isEmpty(processName) || "com.home.horoscope.libra.theme".equals(processName)) {
            ToolbarNotificationHelper.showToolbarIfEnabled(this);
        }

    }

    @Override
    public void onTerminate() {

        // Android calls onTerminate only in emulated process environments and never on production
        // devices.
        AnalyticsSession.from(Analytics.getInstance(this)).stop();

        ToolbarNotificationHelper.cancelToolbarNotification(this);

        LauncherAppState launcherAppState = LauncherAppState.getInstanceNoCreate();
        if (launcherAppState != null) {
            launcherAppState.onTerminate();
        }

        super.onTerminate();

    }

    /**
     * WorkManager reads its configuration from here. Level 4 equals Log.INFO, so only info
     * messages and above are logged.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder()
                .setMinimumLoggingLevel(4)
                .build();
    }

    /**
     * Shared MoPub setup: legitimate-interest processing is allowed and SDK logging is off. The
     * AdMob adapter receives npa=1, which asks for non-personalized ads.
     */
    public static SdkConfiguration buildSdkConfiguration(String adUnitId) {
        return new SdkConfiguration.Builder(adUnitId)
                .withLegitimateInterestAllowed(true).withLogLevel(MoPubLog.LogLevel.NONE)
                .withMediatedNetworkConfiguration(GooglePlayServicesAdapterConfiguration.class.getName(), Collections.singletonMap("npa", "1"))
                .build();
    }
}
