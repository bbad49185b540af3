/*
 * Fetches the offer list from the server, filters it, and stores each remaining offer with its
 * icon, then reschedules the daily sync. doInBackground runs these steps in order: the throttle
 * check, fetchOffers, filtering, uploadCpas, and recording the sync time. fetchOffers also clears
 * the stored table once a response parses. An early exit, such as no context, no network or an
 * empty list, skips storing and the timestamp. Even then, onPostExecute still reschedules the
 * daily alarm while the context is alive.
 */
package com.belmerix.launcher3.cpa.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.PackageUtils;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belmerix.launcher3.HubApplication;
import com.belmerix.launcher3.cpa.AppCpa;
import com.belmerix.launcher3.cpa.model.Offer;
import com.belmerix.launcher3.cpa.model.OffersResponse;
import com.belmerix.launcher3.network.GlideRequests;
import com.belmerix.launcher3.network.ImageLoader2;
import com.belmerix.launcher3.network.ServerUrls;
import com.belmerix.launcher3.settings.PrefsManager;
import com.belmerix.launcher3.util.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import com.bumptech.glide.request.RequestOptions;
import app.core.NetworkChecker;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

class CpaOffersSyncTask extends AsyncTask<Void,Void,Void> {

    /**
     * Pixel value of 8dp, passed to roundCorners in prepareIcon.
     */
    private final int iconSize = Utilities.pxFromDp(8f);
    /**
     * Parses date fields written as year, month and day digits with no separators.
     */
    private final Gson gson = new GsonBuilder().setDateFormat("yyyyMMdd").create();
    /**
     * Held weakly; once the context is collected, both doInBackground and onPostExecute return
     * without doing anything.
     */
    private final WeakReference<Context> contextRef;

    CpaOffersSyncTask(Context c) {
        this.contextRef = new WeakReference<>(c);
    }

    /**
     * shouldSync reads this timestamp. It is written only after storing, so a failed fetch can
     * retry on the next trigger without waiting six hours.
     */
    private void markSynced(PrefsManager prefsManager) {
        prefsManager.setLong("last_app_cpas_sync", System.currentTimeMillis());
    }

    @Override
    protected Void doInBackground(Void... voids) {
        final Context c = contextRef.get();
        if (c == null) {
            return null;
        }

        final PrefsManager prefsManager = PrefsManager.getInstance(c);

        if (!shouldSync(prefsManager)) {
            return null;
        }

        final HubApplication app = HubApplication.getInstance();
        if (app == null) {
            return null;
        }

        final OffersResponse offerResponse = fetchOffers(app);

        if (offerResponse == null) {
            return null;
        }

        final List<Offer> offers = offerResponse.getOffers();
        // fetchOffers has already cleared the stored table by this point, so an empty list leaves
        // no offers and no new timestamp.
        if (offers.size() <= 0) {
            return null;
        }

        //noinspection unchecked
        Set<String> installedCpas = prefsManager.getStringSet("cpas_installed", new HashSet());
        // Packages in the cpas_installed preference set are left out, along with apps already on
        // the device.
        List<Offer> validOffers = new ArrayList<>();

        for (Offer offer: offers) {

            // A publisher of "allTheApps" with an empty gaId still passes. Any other publisher
            // with any empty sub id, or an empty publisher, is skipped.
            String publisher = offer.getPublisher();

            String pkg = offer.getPackageName();
            String subId = offer.getAppIdSub();
            String gaId = offer.getGaIdSub();

            // offers from AllTheApps need no publisher sub ids
            if (!"AllTheApps".equalsIgnoreCase(publisher)
                    && (TextUtils.isEmpty(publisher) || TextUtils.isEmpty(subId) || TextUtils.isEmpty(gaId))) {
                continue;
            }

            if (TextUtils.isEmpty(pkg)) {
                continue;
            }

            if (PackageUtils.isAppInstalled(c.getPackageManager(), pkg)) {
                continue;
            }

            if (!installedCpas.contains(pkg)) {
                validOffers.add(offer);
            }
        }

        // An empty validOffers list inserts nothing but still records the sync time.
        uploadCpas(app, validOffers);

        markSynced(prefsManager);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        final Context c = contextRef.get();
        if (c != null) {
            // scheduleDailySync cancels the one-shot alarm set by the force paths and restores the
            // random daily one.
            AppCpaSyncService.scheduleDailySync(c);
        }
    }

    /**
     * The force flag is reset before returning true, so it covers one run only. With no flag, the
     * default of 0 makes a first run always sync.
     */
    private boolean shouldSync(PrefsManager prefsManager) {
        if (prefsManager.getBoolean("force_app_cpas_sync", false)) {
            prefsManager.setBoolean("force_app_cpas_sync", false);
            return true;
        }

        long last = prefsManager.getLong("last_app_cpas_sync", 0L);
        long delta = System.currentTimeMillis() - last;

        // A last sync five hours ago returns false; six or more hours ago returns true.
        return delta >= TimeUnit.HOURS.toMillis(6);
    }

    /**
     * Returns null when there is no network, the status is not 200, the body is missing or empty,
     * or anything throws.
     */
    private OffersResponse fetchOffers(HubApplication app) {
        if (!NetworkChecker.isConnected(app)) {
            return null;
        }
        try {
            // Builds the base URL plus /api/cpa, with fixed content type, package name and version
            // code query parameters.
            Uri uri = Uri.parse(ServerUrls.of("https://api.content.example/")).buildUpon()
                    .appendPath("api")
                    .appendPath("cpa")
                    .appendQueryParameter("content_type", "json")
                    .appendQueryParameter("packageName", "com.home.horoscope.libra.theme")
                    .appendQueryParameter("versionCode", String.valueOf(2000405))
                    .build();

            Request.Builder builder = new Request.Builder();
            builder.url(uri.toString());
            Request request = builder.build();

            // try-with-resources closes the response on every path, including the early return
            // inside.
            try (Response response = app.getHttpClient().newCall(request).execute()) {

            if (response.code() == 200) {
                // Stored offers are deleted only after the body has been parsed, so a bad body
                // keeps the stored table.
                ResponseBody body = response.body();

                if (body != null) {
                    String json = body.string();
                    if (!TextUtils.isEmpty(json)) {
                        OffersResponse parsed = gson.fromJson(json, OffersResponse.class);
                        if (parsed != null) {
                            app.getCpaDao().clearAll();
                        }
                        return parsed;
                    }
                }
            }
            }
        } catch (Exception e) {
            // a failed request yields no offers
        }
        return null;
    }

    /**
     * Stores offers in batches of eight, then flushes any remainder. Glide is set to cache the
     * fetched source data on disk.
     */
    private void uploadCpas(HubApplication app, List<Offer> offers) {
        GlideRequests glide = ImageLoader2.with(app).applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA));

        List<AppCpa> cpas = new ArrayList<>();
        for (Offer offer : offers) {

            try {
                // Blocks until the icon loads. A failure skips only this offer and leaves the rest
                // of the batch intact.
                Bitmap icon = prepareIcon(loadBitmap(glide, offer.getIconUrl()));

                try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                    icon.compress(Bitmap.CompressFormat.PNG, 100, baos);

                    AppCpa appCpa = new AppCpa();
                    appCpa.offerId = offer.getOfferId();
                    appCpa.icon = baos.toByteArray();
                    appCpa.iconUrl = offer.getIconUrl();
                    appCpa.publisher = offer.getPublisher();
                    appCpa.appIdSub = offer.getAppIdSub();
                    appCpa.appCategory = offer.getAppCategory();
                    appCpa.appDescription = offer.getAppDescription();
                    appCpa.gaIdSub = offer.getGaIdSub();
                    appCpa.installUri = offer.getInstallUri();
                    appCpa.packageName = offer.getPackageName();
                    // The same title fills both the extended and the plain title fields.
                    appCpa.titleExtended = offer.getTitle();
                    appCpa.title = offer.getTitle();
                    appCpa.reviewCount = offer.getRating().getReviewCount();
                    appCpa.starRating = offer.getRating().getStarRating();
                    appCpa.payout = offer.getPayout();

                    cpas.add(appCpa);

                    // With 19 offers that load, this inserts 8, then 8, and the last 3 go in after
                    // the loop.
                    if (cpas.size() >= 8) {
                        app.getCpaDao().insertAll(cpas);
                        cpas.clear();
                    }

                } finally {
                    // The PNG bytes are already copied into appCpa.icon, so the bitmap can be
                    // recycled even when building the record fails.
                    icon.recycle();
                }

            } catch (Exception e) {
                // skip offers whose icon could not be loaded or stored
            }
        }

        if (cpas.size() > 0) {
            app.getCpaDao().insertAll(cpas);
        }
    }

    /**
     * Blocks the calling thread until Glide finishes. A load failure or interruption propagates to
     * uploadCpas.
     */
    private Bitmap loadBitmap(RequestManager glide, String url) throws ExecutionException, InterruptedException {
        return (Bitmap) glide.asBitmap().load(url).submit().get();
    }

    /**
     * Scales the icon up then crops it back to its original size, so a 100x100 icon becomes
     * 120x120 before being cut to 100x100 and having its corners rounded.
     */
    private Bitmap prepareIcon(Bitmap bitmap) {
        try {
            final int origW = bitmap.getWidth();
            final int origH = bitmap.getHeight();

            // scale the icon up to 1.2 times its size
            int expandedW = (int)(origW * 1.2f);
            int expandedH = (int)(origH * 1.2f);

            Bitmap expandedBitmap = BitmapUtils.scaleBitmap(bitmap, expandedW, expandedH);
            // cut the original size out of the middle
            bitmap = BitmapUtils.cropBitmap(expandedBitmap, origW, origH, 17, 17);

            bitmap = BitmapUtils.roundCorners(bitmap, iconSize);

            return bitmap;

        } catch (Exception e) {
            // Because bitmap is reassigned along the way, a failure in roundCorners returns the
            // cropped bitmap, while an earlier failure returns the original.
            return bitmap;
        }
    }

}
