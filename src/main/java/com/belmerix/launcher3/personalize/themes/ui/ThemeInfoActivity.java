/*
 * Shows a preview screen for one installed theme. It first checks that the package has a
 * resolvable activity and a named theme, then lays out a swipeable wallpaper pager over a blurred
 * background and a list of the theme's icons. The selected page's drawable id is kept in
 * wallpaperResId and drives both the background and the wallpaper name later sent to
 * ApplyThemeActivity. Applying goes through an interstitial ad when one is ready, either from the
 * ad-closed callback or directly from the apply menu item; startApplyTheme then hands off and
 * finishes this screen.
 */
package com.belmerix.launcher3.personalize.themes.ui;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.PackageUtils;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.personalize.themes.model.InstalledTheme;
import com.belmerix.launcher3.settings.PrefsManager;
import com.belmerix.launcher3.util.AnalyticsActivity;
import com.belmerix.launcher3.util.BitmapUtils;
import com.belmerix.launcher3.util.DefaultLauncherChecker;
import com.belmerix.launcher3.util.DeviceUtils;
import com.belmerix.launcher3.view.InkPageIndicator;
import com.belmerix.launcher3.view.SpaceItemDecoration2;
import com.belmerix.utilities.ads.ui.HubInterstitialActivity;
import com.belmerix.utilities.ads.view.AdListener2;

import java.util.Collections;
import java.util.List;

import app.core.Alignment;
import jp.wasabeef.blurry.Blurry;
import app.core.Chart;
import core.IconsAdapter;
import core.Shape;
import core.ShowcasePrompt;
import app.core.ThemeLoader;
import app.core.WallpaperPagerAdapter;
import core.WallsPageTransformer;

public class ThemeInfoActivity extends AnalyticsActivity {
    /**
     * Set in onCreate; every later use assumes onCreate got past its validity checks.
     */
    private InstalledTheme theme;
    /**
     * Context of the theme package, used to resolve wallpaperResId, which belongs to that package
     * and not to this app.
     */
    private Context themeContext;
    /**
     * Resource id of the wallpaper on the current pager page within the theme package; 0 or less
     * means none, in which case the built-in system wallpaper is shown and no wallpaper name is
     * passed on.
     */
    private int wallpaperResId;
    private ImageView backgroundImage;
    private WallpaperPagerAdapter pagerAdapter;

    /**
     * Decodes the selected wallpaper down-sampled to the view's size, or falls back to the system
     * built-in wallpaper, whose failures are ignored and leave the image unchanged. Blur with
     * radius 10 and sampling 8 is skipped on low-memory devices, where the unblurred bitmap is
     * shown instead.
     */
    private void updateBackground() {
        Bitmap backgroundBitmap = null;
        if (wallpaperResId > 0) {
            backgroundBitmap = BitmapUtils.decodeSampledBitmap(themeContext.getResources(), wallpaperResId,
                    backgroundImage.getWidth(), backgroundImage.getHeight());
        } else {
            try {
                WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
                if (wallpaperManager != null) {
                    backgroundBitmap = BitmapUtils.drawableToBitmap(wallpaperManager.getBuiltInDrawable());
                }
            } catch (Exception ignored) { }
        }
        if (backgroundBitmap != null) {
            if (!DeviceUtils.isLowMemory(this)) {
                Blurry.Composer blur = Blurry.with(this);
                blur.radius(10);
                blur.sampling(8);
                blur.async();
                blur.from(backgroundBitmap).into(backgroundImage);
            } else {
                backgroundImage.setImageBitmap(backgroundBitmap);
            }
        }
    }

    private void loadInterstitial() {
        HubInterstitialActivity.showAd(this, getString(R.string.interstitial_market_set_theme),
                "market_set_theme", new AdListener2() {
                    @Override
                    public void onAdClosed() {
                        startApplyTheme();
                    }
                });
    }

    /**
     * Opens the screen with no preselected wallpaper, so the pager starts at whatever position the
     * adapter gives for a null name.
     */
    public static void start(Context context, String packageName) {
        launch(context, packageName, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!getIntent().hasExtra("theme_package")) {
            Toast.makeText(this, R.string.invalid_theme, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        final String packageName = getIntent().getStringExtra("theme_package");
        final String wallpaperResName = getIntent().getStringExtra("theme_wall");

        // Ensure theme exists
        Intent intent = new Intent().setPackage(packageName);
        PackageManager pm = getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);

        if (list == null || list.size() == 0) {
            Toast.makeText(this, R.string.invalid_theme, Toast.LENGTH_SHORT).show();
            onEvent("invalid_theme-no_resolve", Collections.singletonMap("package_name", packageName));
            finish();
            return;
        }

        // Only the first match is used to load the theme, its font and its resources.
        ResolveInfo resolveInfo = list.get(0);
        final ThemeLoader loader = ThemeLoader.getInstance(this);
        themeContext = loader.getPackageContext(packageName);
        theme = loader.loadTheme(resolveInfo);

        if (theme == null || TextUtils.isEmpty(theme.getName())) {
            Toast.makeText(this, R.string.invalid_theme, Toast.LENGTH_SHORT).show();
            onEvent("invalid_theme-no_label", Collections.singletonMap("package_name", packageName));
            finish();
            return;
        }

        setContentView(R.layout.activity_theme_info);

        final Typeface font = loader.getThemeFont(resolveInfo);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        // The typeface is set on the toolbar's existing TextView children before the toolbar
        // becomes the action bar.
        for (int i = 0; i < toolbar.getChildCount(); ++i) {
            final View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(font);
            }
        }

        setSupportActionBar(toolbar);
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setSubtitle(theme.getName());
        }

        backgroundImage = findViewById(com.belmerix.tarot.lib.R.id.background_image);

        pagerAdapter = new WallpaperPagerAdapter(this, theme, loader);
        // The wallpaper named in the launch intent selects the starting page, and its id seeds the
        // background before the pager has reported any page change.
        final int wallsStartPosition = pagerAdapter.getPositionOfResource(wallpaperResName);

        wallpaperResId = pagerAdapter.getItem(wallsStartPosition);
        updateBackground();

        final ViewPager wallsPager = findViewById(R.id.walls_view_pager);
        wallsPager.setAdapter(pagerAdapter);
        wallsPager.setCurrentItem(wallsStartPosition);
        wallsPager.setPageTransformer(true, new WallsPageTransformer());
        wallsPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the stored id in step with the visible page, so a later apply uses the
                // wallpaper the user is looking at.
                wallpaperResId = pagerAdapter.getItem(position);
                updateBackground();
            }
        });

        InkPageIndicator wallsPageIndicator = findViewById(R.id.walls_view_pager_indicator);
        wallsPageIndicator.setViewPager(wallsPager);

        RecyclerView iconsRecyclerView = findViewById(R.id.icons_recycler_view);
        int spacing = Utilities.pxFromDp(8, getResources().getDisplayMetrics());
        iconsRecyclerView.addItemDecoration(new SpaceItemDecoration2(spacing, true, true));
        // Touches on the icon list are also fed to the wallpaper pager so that swipes over it move
        // pages; returning false leaves the list's own handling intact.
        iconsRecyclerView.setOnTouchListener((v, event) -> {
            wallsPager.onTouchEvent(event);
            return false;
        });
        iconsRecyclerView.setAdapter(new IconsAdapter(this, theme, loader));

        // Requests an interstitial whose listener starts applying the theme when onAdClosed fires.
        loadInterstitial();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_theme_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.item_apply:
                // With an ad ready, the ad screen is launched instead of applying here; otherwise
                // the theme is applied right away.
                if (HubInterstitialActivity.isAdLoaded()) {
                    HubInterstitialActivity.launch(this);
                } else {
                    startApplyTheme();
                }
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        final PrefsManager prefs = PrefsManager.getInstance(this);
        // The flag is written before the prompt is shown, so the intro appears at most once even
        // if showing it fails.
        if (!prefs.getBoolean("theme_info.has_shown_intro", false)) {
            prefs.setBoolean("theme_info.has_shown_intro", true);

            ShowcasePrompt.Builder prompt = new ShowcasePrompt.Builder(this);
            prompt.setCancelable(true);
            prompt.setDismissOnTouch(true);
            prompt.setTargetTouchable(true);
            prompt.setAnimated(false);
            prompt.setShowButton(false);
            prompt.setAlignment(Alignment.CENTER);
            prompt.setChart(Chart.MINIMUM);
            prompt.setText("Swipe left or right to select a wallpaper");
            prompt.setShape(Shape.CIRCLE);
            prompt.setTarget(findViewById(R.id.walls_view_pager));
            prompt.setId("theme_info");
            prompt.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When this app is not the default launcher, the user is asked to choose one, unless the
        // current default's package name contains ".theme".
        if (!DefaultLauncherChecker.isDefaultLauncher(this)) {
            String defaultLauncher = PackageUtils.getDefaultLauncherPackageName(getPackageManager());
            if (defaultLauncher == null || !defaultLauncher.contains(".theme")) {
                DefaultLauncherChecker.requestDefaultLauncher(this);
            }
        }
    }

    private void startApplyTheme() {
        final String packageName = theme.getResolveInfo().activityInfo.packageName;
        final Intent intent = new Intent(ThemeInfoActivity.this, ApplyThemeActivity.class)
                .putExtra("package_name", packageName);
        if (wallpaperResId > 0) {
            // getResourceName returns the full package:type/name form, which ApplyThemeActivity
            // resolves again with getIdentifier.
            intent.putExtra("wallpaper_name", themeContext.getResources().getResourceName(wallpaperResId));
        }
        startActivity(intent);
        // Finishing removes this screen from the back stack, so leaving the apply screen does not
        // return here.
        finish();
    }

    public static void launch(Context context, String packageName, String wallpaperResName) {
        final Intent intent = new Intent(context, ThemeInfoActivity.class);
        intent.putExtra("theme_package", packageName);
        intent.putExtra("theme_wall", wallpaperResName);
        context.startActivity(intent);
    }
}
