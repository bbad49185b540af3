/*
 * Checks how ads are chosen and wired. An interstitial helper picks its loader from the form of
 * the unit id. A failed MoPub interstitial load reports to the caller's listener and leaves
 * nothing loaded or loading, after which the interstitial screen finishes as soon as it is
 * created. Banners in two layouts are checked for the network view and size their XML attributes
 * choose. The MoPub banner's controller must be destroyed when its activity is destroyed. Private
 * fields are read with ReflectionHelpers to reach these loaders and flags.
 */
package com.belmerix.utilities.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.belmerix.launcher3.personalize.PersonalizeV2Activity;
import com.belmerix.launcher3.settings_system.SettingsSystemActivity;
import com.belmerix.utilities.ads.loader.AdMobInterstitialLoader;
import com.belmerix.utilities.ads.loader.MoPubInterstitialLoader;
import com.belmerix.utilities.ads.ui.HubInterstitialActivity;
import com.belmerix.utilities.ads.view.AdListener2;
import com.belmerix.utilities.ads.view.HubAdView;
import com.belmerix.utilities.ads.view.InterstitialAdHelper;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.home.horoscope.libra.theme.R;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The ad unit picks the network; a failed load closes and tells the caller; banners follow their XML. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void interstitialPicksTheNetworkAndAFailedLoadTellsTheCallerAndClosesTheScreen() {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The private "loader" field holds the network-specific loader the helper chose for this
        // unit id.
        Object admob = ReflectionHelpers.getField(new InterstitialAdHelper(caller, "ca-app-pub-1/2", "s"), "loader");
        assertTrue(admob instanceof AdMobInterstitialLoader);

        List<Integer> failures = new ArrayList<>();
        // showAd keeps the helper it creates in the static currentAd field, which is read back
        // below.
        HubInterstitialActivity.showAd(caller, "24534e1901884e398f1253216226017e", "search", new AdListener2() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                failures.add(errorCode);
            }
        });
        InterstitialAdHelper ad = ReflectionHelpers.getStaticField(HubInterstitialActivity.class, "currentAd");
        MoPubInterstitialLoader mopub = ReflectionHelpers.getField(ad, "loader");
        // what the MoPub SDK reports when no ad server answers
        mopub.onInterstitialFailed(ReflectionHelpers.getField(mopub, "interstitial"), MoPubErrorCode.NO_CONNECTION);
        assertEquals(1, failures.size());
        // After the failure, both the loaded flag and the loading flag must be clear.
        assertFalse(HubInterstitialActivity.isAdLoaded() || HubInterstitialActivity.isAdLoading());
        // With no ad loaded, a newly created interstitial screen finishes itself during setup.
        assertTrue(Robolectric.buildActivity(HubInterstitialActivity.class).setup().get().isFinishing());
    }

    @Test
    public void bannerAttributesPickLoaderAndSizeAndTheLoadFollowsTheLifecycle() {
        ActivityController<PersonalizeV2Activity> personalize = Robolectric.buildActivity(PersonalizeV2Activity.class).setup();
        HubAdView rectangle = personalize.get().findViewById(R.id.ad_view);
        // The HubAdView's first child is the network view it built. In this layout it is an AdMob
        // AdView at medium-rectangle size.
        assertEquals(AdSize.MEDIUM_RECTANGLE, ((AdView) rectangle.getChildAt(0)).getAdSize());

        ActivityController<SettingsSystemActivity> panel = Robolectric.buildActivity(SettingsSystemActivity.class).setup();
        HubAdView banner = panel.get().findViewById(R.id.ad_view);
        MoPubView mopub = (MoPubView) banner.getChildAt(0);
        // The settings layout's attributes give a MoPub view with the 50-high size.
        assertEquals(MoPubView.MoPubAdSize.HEIGHT_50, mopub.getAdSize());
        Object controller = mopub.getAdViewController();
        // mIsDestroyed is the SDK controller's private flag. It must turn true only after the
        // activity goes through pause, stop and destroy, so the banner follows the lifecycle.
        assertFalse(ReflectionHelpers.<Boolean>getField(controller, "mIsDestroyed"));
        panel.pause().stop().destroy();
        assertTrue(ReflectionHelpers.<Boolean>getField(controller, "mIsDestroyed"));
    }
}
