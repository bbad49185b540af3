/*
 * Shows one wallpaper collection as a paged grid with ads mixed in, and takes a chosen wallpaper
 * through permission, download and cropping. onCreate reads the collection from the launch extras
 * that start writes. It wraps a single WallpaperAdapter in either a MoPub native-ad adapter or a
 * fallback banner adapter, then asks the view model for page 1. As the user scrolls, the endless
 * scroll listener increments pageNumber and loads more pages until a page comes back empty or the
 * adapter holds photoCount items. Tapping a tile opens WallpaperDialog; pendingWallpaper carries
 * the chosen wallpaper across the interstitial, the permission prompt and saved instance state
 * until onPostResume or the permission result applies it.
 */
package com.belmerix.launcher3.personalize.wallpapers.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdSize;
import com.home.horoscope.libra.theme.R;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.belmerix.launcher3.dialogs.LoadingDialogFragment;
import com.belmerix.launcher3.network.WallpaperApi;
import com.belmerix.launcher3.personalize.wallpapers.model.Wallpaper;
import com.belmerix.launcher3.settings.PrefsManager;
import com.belmerix.launcher3.util.AnalyticsActivity;
import com.belmerix.launcher3.util.PermissionUtil;
import com.belmerix.launcher3.view.GridSpacingItemDecoration2;
import com.belmerix.launcher3.view.EndlessScrollListener2;
import com.belmerix.utilities.ads.ui.HubInterstitialActivity;
import com.belmerix.utilities.ads.view.AdListener2;
import com.belmerix.wallpaper.WallpaperCropActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core.AdAdapterBuilder;
import app.core.AdAdapterBuilder.Builder;
import app.core.AdLoadedListener;
import app.core.AdRendererFactory;
import app.core.AdUnit;
import app.core.AdapterFactory;
import app.core.DownloadWallpaperTask;
import app.core.LocaleContextWrapper;
import app.core.LoadingViewBinder;
import app.core.Logger;
import app.core.WallpaperAdapter;
import app.core.WallpaperDialog;
import app.core.WallpapersViewModel;

public class CollectionWallpapersActivity extends AnalyticsActivity {
    private static final int REQUEST_PERMISSION_WRITE_STORAGE = 2001;
    private static final int REQUEST_CODE_WALLPAPER_CROPPED = 1002;
    /**
     * Number of items requested per page; a page shorter than this does not stop loading, only an
     * empty page or reaching photoCount does.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * Only one of these two is built in onCreate, chosen by the native-ads preference; the span
     * lookup and onDestroy test mopubAdapter for null to tell which one wraps the grid.
     */
    private MoPubRecyclerAdapter mopubAdapter;
    private AdAdapterBuilder fallbackAdapter;

    private WallpaperApi wallpaperApi;
    private RequestQueue requestQueue;
    private WallpaperAdapter wallpaperAdapter;
    private DownloadWallpaperTask downloadTask;
    private WallpaperDialog wallpaperDialog;
    private LoadingDialogFragment loadingDialog;
    /**
     * Wallpaper waiting to be applied after an interstitial or a permission prompt; it is saved
     * with instance state and cleared once its download starts or permission is denied.
     */
    private Wallpaper pendingWallpaper;
    private WallpapersViewModel viewModel;
    private EndlessScrollListener2 scrollListener;

    private String collectionId;
    private String collectionUser;
    private String collectionTitle;
    private int photoCount;
    /**
     * One-based number of the last page requested; it is incremented before each further load and
     * moved back by one when that load fails.
     */
    private int pageNumber = 1;
    /**
     * Set when a successful response has no wallpapers; after that the scroll listener requests no
     * more pages.
     */
    private boolean endReached;

    private void showLoadingDialog(String message) {
        // Cancelling the dialog also cancels the running download task, if there is one.
        loadingDialog = LoadingDialogFragment.newInstance(message, dialog -> {
            if (downloadTask != null) {
                downloadTask.cancel(true);
            }
        });
        loadingDialog.show(getSupportFragmentManager(), "market_image_loading");
    }

    /**
     * Observes the view model's result for the current page. The first non-empty page replaces the
     * adapter's items and later pages are appended. requestedPage keeps the page number from the
     * time of the call, so a failure only rolls pageNumber back if no newer page was requested
     * meanwhile; for example, if page 3 fails while pageNumber is still 3, it returns to 2 and the
     * next scroll retries page 3.
     */
    private void loadWallpapers() {
        String pageMessage = "loadWallpapers: page = [" + pageNumber + "]";
        final int requestedPage = pageNumber;
        viewModel.getWallpapers(collectionId, pageNumber, PAGE_SIZE)
                .observe(this, response -> {
                    String responseMessage = "loadWallpapers: response = [" + response + "]";
                    scrollListener.setLoading();
                    if (response != null && response.isSuccessful()) {
                        List<Wallpaper> wallpapers = response.data;
                        if (wallpapers != null && wallpapers.size() > 0) {
                            String countMessage = "loadWallpapers: wallpaper count = [" + wallpapers.size() + "]";
                            if (wallpaperAdapter.getItemCount() == 0) {
                                wallpaperAdapter.setItems(wallpapers);
                            }
                            else {
                                wallpaperAdapter.addItems(wallpapers);
                            }
                        }
                        else {
                            endReached = true;
                        }
                    }
                    else if (pageNumber == requestedPage) {
                        pageNumber--;
                    }
                });
    }

    private void loadInterstitial() {
        // Asks for the interstitial early so that HubInterstitialActivity.isAdLoaded can report it
        // ready by the time a wallpaper is picked; the load callback itself does nothing.
        HubInterstitialActivity.showAd(this, getString(R.string.interstitial_market_set_wallpaper), getScreenName(),
                new AdListener2() {
                    @Override
                    public void onAdLoaded() {
                    }
                });
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleContextWrapper before the activity uses it, so
        // resources are resolved through that wrapper.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String resultMessage = "onActivityResult: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "]";
        // Only a successful return from the crop screen shows the confirmation toast; a cancelled
        // crop shows nothing.
        if (requestCode == REQUEST_CODE_WALLPAPER_CROPPED && resultCode == RESULT_OK) {
            Toast.makeText(this, R.string.wallpaper_set_confirmation_toast, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle savedExtras = getIntent().getExtras();
        // All four extras written by start are required; without them the activity finishes before
        // any adapter, queue or view exists, which is why onDestroy null-checks them.
        if (savedExtras == null ||
                !savedExtras.containsKey("collectionId") ||
                !savedExtras.containsKey("collectionPhotos") ||
                !savedExtras.containsKey("collectionTitle") ||
                !savedExtras.containsKey("collectionUser")) {
            Logger.logError("onCreate: must provide a collection id, photo count, title, and username");
            finish();
            return;
        }
        
        loadInterstitial();

        collectionId = savedExtras.getString("collectionId");
        // Upper bound for paging: the scroll listener stops once the wallpaper adapter holds this
        // many items.
        photoCount = savedExtras.getInt("collectionPhotos");
        collectionTitle = savedExtras.getString("collectionTitle");
        collectionUser = savedExtras.getString("collectionUser");

        // Tapping a tile opens the detail dialog for that wallpaper. The adapter is never set on
        // the list directly; one of the ad adapters below wraps it.
        wallpaperAdapter = new WallpaperAdapter(this, (itemView, wallpaper, position) -> showWallpaperDialog(wallpaper));

        if (PrefsManager.getInstance(this).isNativeAdsEnabled()) {
            String nativeAdUnit = getString(R.string.native_personalize);
            // Native ads go at position 2 and then every 7 positions after it, for example 2, 9,
            // 16.
            MoPubNativeAdPositioning.MoPubClientPositioning adPositioning = new MoPubNativeAdPositioning.MoPubClientPositioning()
                    .addFixedPosition(2)
                    .enableRepeatingPositions(7);

            mopubAdapter = AdapterFactory.createAdapter(this, wallpaperAdapter,
                    adPositioning, AdRendererFactory.getSmAdRenderers());
            mopubAdapter.setAdLoadedListener(
                    new AdLoadedListener(mopubAdapter, getScreenName(), mFirebaseRequests));

            // Ads are requested only after the MoPub SDK finishes initializing, and then through
            // loadAdsIfAllowed.
            MoPub.initializeSdk(this, new SdkConfiguration.Builder(nativeAdUnit).build(), () -> {
                AdRendererFactory.loadAdsIfAllowed(getContentResolver(), mopubAdapter, nativeAdUnit);
            });
        }
        else {
            // Fallback when native ads are off: medium-rectangle banner rows built with view type
            // 36, starting at position 2 with repeat interval 6, around the same wallpaper
            // adapter.
            final String adUnit = getString(R.string.banner_medium_rectangle_personalize);
            final AdUnit adUnit_100x250 = new AdUnit(adUnit, AdSize.MEDIUM_RECTANGLE);
            final Builder adapterBuilder = AdAdapterBuilder.create(this);
            adapterBuilder.setLoadingViewBinder(new LoadingViewBinder(getLayoutInflater()));
            adapterBuilder.setViewType(36);
            adapterBuilder.setFirstPosition(2);
            adapterBuilder.setRepeatInterval(6);
            adapterBuilder.setAdUnits(Collections.singletonList(adUnit_100x250));
            adapterBuilder.setContentAdapter(wallpaperAdapter);
            fallbackAdapter = adapterBuilder.build();
        }

        viewModel = ViewModelProviders.of(this).get(WallpapersViewModel.class);

        // WallpaperApi shares this Volley queue, and onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        wallpaperApi = new WallpaperApi(requestQueue);

        setContentView(R.layout.activity_collection_wallpapers);
        setSupportActionBar(findViewById(R.id.toolbar));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(collectionTitle);
            actionBar.setSubtitle("By: " + collectionUser);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView recyclerView = findViewById(com.belmerix.tarot.lib.R.id.recycler_view);
        int spacingInPixels = Utilities.pxFromDp(8);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration2(spacingInPixels));
        // Returns true when it started another page load and false once the collection is
        // exhausted, meaning endReached is set or the adapter already holds photoCount items (for
        // example 50 of 50). The count comes from the inner wallpaperAdapter, so ad rows are not
        // included.
        recyclerView.addOnScrollListener(scrollListener = new EndlessScrollListener2(recyclerView, () -> {
            if (!endReached && wallpaperAdapter.getItemCount() < photoCount) {
                pageNumber++;
                loadWallpapers();
                return true;
            }
            return false;
        }));

        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // Ad rows take the full grid width and wallpapers take one column. Which adapter
            // answers depends on which one onCreate built.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    boolean isFullWidth = false;
                    if (mopubAdapter != null) {
                        isFullWidth = mopubAdapter.isAd(position);
                    }
                    else {
                        int itemType = fallbackAdapter.getItemViewType(position);
                        if (itemType == fallbackAdapter.getAdItemViewType()) {
                            isFullWidth = true;
                        }
                    }
                    return isFullWidth ? layoutManager.getSpanCount() : 1;
                }
            });
        }

        if (mopubAdapter != null) {
            recyclerView.setAdapter(mopubAdapter);
        }
        else {
            recyclerView.setAdapter(fallbackAdapter);
        }

        // First page; later pages come only from the scroll listener.
        loadWallpapers();
    }

    @Override
    protected void onDestroy() {
        // Releases whichever ad adapter was built. Either may be null, and so may requestQueue,
        // when onCreate finished early because extras were missing.
        if (mopubAdapter != null) {
            mopubAdapter.destroy();
        }
        else if (fallbackAdapter != null) {
            fallbackAdapter.release();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Resumes a wallpaper parked before an interstitial or a permission prompt;
        // setDeviceWallpaper either starts the download or asks for permission again.
        if (pendingWallpaper != null) {
            setDeviceWallpaper(pendingWallpaper);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String resultMessage = "onRequestPermissionsResult: requestCode = [" + requestCode + "], permissions = ["
                + Arrays.toString(permissions) + "], grantResults = [" + Arrays.toString(grantResults) + "]";
        if (requestCode == REQUEST_PERMISSION_WRITE_STORAGE) {
            // Only the first result is checked, since this code requests a single permission. On
            // denial the pending wallpaper is dropped so onPostResume does not try it again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onEvent("write_storage_granted");
                setDeviceWallpaper(pendingWallpaper);
            }
            else {
                onEvent("write_storage_denied");
                Toast.makeText(this, "Permission required", Toast.LENGTH_SHORT).show();
                pendingWallpaper = null;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Brings the parked wallpaper back after recreation so onPostResume can continue with it.
        pendingWallpaper = savedInstanceState.getParcelable("wallpaper");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("wallpaper", pendingWallpaper);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // dismiss can throw IllegalStateException once the activity has saved its state; that case
        // is ignored and the dialog is left as is.
        if (wallpaperDialog != null && wallpaperDialog.isAdded()) {
            try {
                wallpaperDialog.dismiss();
            }
            catch (IllegalStateException ignored) {
            }
        }
    }

    @Override
    protected String getScreenName() {
        // This name is passed to the interstitial and to the native ad-loaded listener.
        return "market_set_wallpaper";
    }

    /**
     * The extra keys here must match the checks and reads in onCreate, and all four must be set.
     */
    public static void start(Context context, String id, int photoCount, String title, String username) {
        Intent intent = new Intent(context, CollectionWallpapersActivity.class);
        intent.putExtra("collectionId", id);
        intent.putExtra("collectionPhotos", photoCount);
        intent.putExtra("collectionTitle", title);
        intent.putExtra("collectionUser", username);
        context.startActivity(intent);
    }

    @SuppressLint("StaticFieldLeak")
    private void setDeviceWallpaper(final Wallpaper wallpaper) {
        String wallpaperMessage = "setDeviceWallpaper: wallpaper = [" + wallpaper + "]";
        // Without storage write permission, the wallpaper is parked and permission is requested,
        // with the answer arriving in onRequestPermissionsResult. With permission, the image is
        // downloaded behind a loading dialog and the file goes to WallpaperCropActivity, whose
        // success result shows a toast in onActivityResult.
        if (!PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // store the wallpaper to be set after permission is granted
            pendingWallpaper = wallpaper;
            onEvent("request_write_perms");
            PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_PERMISSION_WRITE_STORAGE);
        }
        else {
            showLoadingDialog(getString(R.string.saving));
            downloadTask = new DownloadWallpaperTask(this) {
                @Override
                protected void onPostExecute(File file) {
                    String fileMessage = "onPostExecute: file = [" + file + "]";
                    dismissLoadingDialog();
                    // A download cancelled from the loading dialog stops here without opening the
                    // crop screen.
                    if (isCancelled()) return;
                    // A null file means the download failed, so the user gets an error toast
                    // instead of the crop screen.
                    if (file != null) {
                        onEvent("market_to_wallpaper_crop");
                        Intent intent = new Intent(CollectionWallpapersActivity.this, WallpaperCropActivity.class);
                        intent.setData(Uri.fromFile(file));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(intent, REQUEST_CODE_WALLPAPER_CROPPED);
                    }
                    else {
                        Logger.error("onPostExecute: error downloading wallpaper");
                        onEvent("unsplash_unique_response_error");
                        Toast.makeText(CollectionWallpapersActivity.this, R.string.image_download_error, Toast.LENGTH_SHORT).show();
                    }
                }
            };
            downloadTask.execute(wallpaper);
            // Cleared as soon as the download starts so onPostResume does not start it a second
            // time.
            pendingWallpaper = null;
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isAdded()) {
            // dismissAllowingStateLoss avoids an exception when the download finishes after the
            // activity has saved its state.
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    private void showWallpaperDialog(Wallpaper wallpaper) {
        try {
            wallpaperDialog = WallpaperDialog.newInstance(wallpaperApi, wallpaper, new WallpaperDialog.Listener() {
                @Override
                public void onWallpaperSelected(Wallpaper wallpaper) {
                    // When an interstitial is ready, the wallpaper is parked and the ad is shown;
                    // onPostResume applies it when the activity comes back.
                    if (HubInterstitialActivity.isAdLoaded()) {
                        pendingWallpaper = wallpaper;
                        HubInterstitialActivity.launch(CollectionWallpapersActivity.this);
                    }
                    else {
                        setDeviceWallpaper(wallpaper);
                    }
                }

                @Override
                public void onError() {
                    onEvent("unsplash_regular_response_error");
                    Toast.makeText(CollectionWallpapersActivity.this, R.string.image_load_fail, Toast.LENGTH_SHORT).show();
                }
            });
            wallpaperDialog.show(getSupportFragmentManager(), "market_image");
        }
        catch (IllegalStateException e) {
            Logger.error("onShowImageDialog: error showing wallpaper dialog, %s", e.getMessage());
        }
    }
}
