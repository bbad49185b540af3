/*
 * Builds the arrays of native ad renderers that each ad placement hands to MoPub, and starts ad
 * loading only when the app is not running in a test lab. Each getter creates new renderer objects
 * on every call, so callers never share renderer instances. The renderers are always added in the
 * same order: AdMob, then Facebook, then MoPub static.
 */
package app.core;

import android.content.ContentResolver;

import com.home.horoscope.libra.theme.R;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdRendererFactory {
    /**
     * Each renderer is tied to this placement's own layout, so changing one placement's look means
     * editing only its layout resources.
     */
    public static MoPubAdRenderer[] getFeedAdRenderers() {
        List<MoPubAdRenderer> mopubRenderers = new ArrayList<>();
        mopubRenderers.add(new AdMobRenderer(R.layout.native_ad_market_admob));
        mopubRenderers.add(new FacebookRenderer(R.layout.native_ad_market_facebook));
        mopubRenderers.add(new MoPubStaticRenderer(R.layout.native_ad_market_mopub));

        return mopubRenderers.toArray(new MoPubAdRenderer[mopubRenderers.size()]);
    }

    public static MoPubAdRenderer[] getSearchAdRenderers() {
        List<MoPubAdRenderer> mopubRenderers = new ArrayList<>();
        mopubRenderers.add(new AdMobRenderer(R.layout.native_ad_search_admob));
        mopubRenderers.add(new FacebookRenderer(R.layout.native_ad_search_facebook));
        mopubRenderers.add(new MoPubStaticRenderer(R.layout.native_ad_search_mopub));

        return mopubRenderers.toArray(new MoPubAdRenderer[mopubRenderers.size()]);
    }

    /**
     * The top stories placement is the only one with a fourth renderer, a MoPub video renderer
     * with its own layout.
     */
    public static MoPubAdRenderer[] getTopStoriesAdRenderers() {
        List<MoPubAdRenderer> mopubRenderers = new ArrayList<>();
        mopubRenderers.add(new AdMobRenderer(R.layout.native_ad_top_stories_admob));
        mopubRenderers.add(new FacebookRenderer(R.layout.native_ad_top_stories_facebook));
        mopubRenderers.add(new MoPubStaticRenderer(R.layout.native_ad_top_stories_mopub));
        mopubRenderers.add(new MoPubVideoRenderer(R.layout.native_ad_top_stories_mopub_video));

        return mopubRenderers.toArray(new MoPubAdRenderer[mopubRenderers.size()]);
    }

    /**
     * Uses the same three renderer types as the feed and search placements, with the "sm" layouts.
     */
    public static MoPubAdRenderer[] getSmAdRenderers() {
        List<MoPubAdRenderer> mopubRenderers = new ArrayList<>();
        mopubRenderers.add(new AdMobRenderer(R.layout.native_ad_sm_admob));
        mopubRenderers.add(new FacebookRenderer(R.layout.native_ad_sm_facebook));
        mopubRenderers.add(new MoPubStaticRenderer(R.layout.native_ad_sm_mopub));

        return mopubRenderers.toArray(new MoPubAdRenderer[mopubRenderers.size()]);
    }

    /**
     * Loads ads into a MoPubRecyclerAdapter unless AdBlockChecker blocks them for the given resolver.
     *
     * @param resolver   ContentResolver to check, may be null
     * @param mopAdapter MoPubRecyclerAdapter to use
     * @param adUnitId   The ad unit to load ads with
     */
    public static void loadAdsIfAllowed(ContentResolver resolver, MoPubRecyclerAdapter mopAdapter, String adUnitId) {
        // When the resolver is null the test-lab check cannot run, so ads are loaded anyway.
        if (resolver == null || !AdBlockChecker.isTestLab(resolver)) {
            mopAdapter.loadAds(adUnitId);
        }
    }
}
