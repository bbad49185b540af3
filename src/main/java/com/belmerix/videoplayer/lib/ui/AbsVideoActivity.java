/*
 * Base activity for the video list screens. Subclasses supply a screen name and ad slot numbers,
 * from which it builds MoPub native ad positioning and a set of network-specific ad renderers.
 * Whenever content is set, it pads the app bar, list, empty text and progress bar for the system
 * bars. The analytics instance is created in onCreate, and onEvent drops events while it is still
 * null.
 */
package com.belmerix.videoplayer.lib.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.core.Analytics;

import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.belmerix.videoplayer.lib.R;
import com.belmerix.launcher3.view.SpaceItemDecoration2;
import com.belmerix.videoplayer.lib.ui.adapter.VideoClickListener;
import com.belmerix.videoplayer.lib.ui.renderer.VideoPlayerAdMobNativeAdRenderer;
import com.belmerix.videoplayer.lib.ui.renderer.VideoPlayerFacebookNativeAdRenderer;
import com.belmerix.videoplayer.lib.ui.renderer.VideoPlayerFlurryNativeAdRenderer;
import com.belmerix.videoplayer.lib.ui.renderer.VideoPlayerNativeAdRenderer;
import com.belmerix.videoplayer.lib.ui.renderer.VideoPlayerNativeVideoAdRenderer;
import com.belmerix.videoplayer.lib.util.VideoPlayerUtils;

import java.util.Map;

public abstract class AbsVideoActivity extends AppCompatActivity implements VideoClickListener {
    protected Analytics mFirebaseRequests;

    /**
     * These abstract methods are package-private, so only subclasses in this package can implement
     * them.
     */
    abstract String getScreenName();

    abstract int getRepeatingAdPositions();

    abstract int getFixedAdPosition();


    protected String getNativeAdUnitId() {
        return getString(R.string.native_video_player);
    }


    /**
     * Puts one ad at the fixed position, then enables repeating ads with the interval returned by
     * getRepeatingAdPositions; every call builds a new positioning object.
     */
    protected MoPubNativeAdPositioning.MoPubClientPositioning getNativeAdPositioning() {
        return new MoPubNativeAdPositioning.MoPubClientPositioning()
                .addFixedPosition(getFixedAdPosition())
                .enableRepeatingPositions(getRepeatingAdPositions());
    }

    /**
     * Returns a fresh array with one renderer for each supported native ad type on every call.
     */
    protected MoPubAdRenderer[] getNativeAdRenderers() {
        return new MoPubAdRenderer[] {
                new VideoPlayerAdMobNativeAdRenderer(),
                new VideoPlayerFlurryNativeAdRenderer(),
                new VideoPlayerFacebookNativeAdRenderer(),
                new VideoPlayerNativeAdRenderer(),
                new VideoPlayerNativeVideoAdRenderer()
        };
    }

    /**
     * Pads 12dp on each side and adds the navigation bar height to the bottom so the last items
     * clear it; e.g. 36 px padding and a 126 px bar give a 162 px bottom.
     */
    private Rect getListPadding() {
        int padding = VideoPlayerUtils.dpToPx(12);
        int bottom = padding + VideoPlayerUtils.getNavigationBarHeight();
        return new Rect(padding, padding, padding, bottom);
    }

    /**
     * getSystemService may return null, so nothing happens then; HIDE_NOT_ALWAYS leaves a keyboard
     * that was forced open explicitly.
     */
    protected void hideSoftInput(View view) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * SHOW_IMPLICIT marks the request as not directly user-initiated.
     */
    protected void showSoftInput(View view) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Runs each time setContentView changes the content; each view is looked up by id and skipped
     * when the layout lacks it.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // Add padding to app bar layout
        final View appBarLayout = findViewById(R.id.app_bar);
        if (appBarLayout != null) {
            // Shifts the app bar contents down by the status bar height.
            appBarLayout.setPadding(0, VideoPlayerUtils.getStatusBarHeight(), 0, 0);
        }

        Rect listPadding = getListPadding();
        // Add space at bottom to list
        final View emptyTextView = findViewById(R.id.empty_text);
        if (emptyTextView != null) {
            // Only bottom padding is set, so the empty text and progress bar are offset like the
            // list's bottom edge.
            emptyTextView.setPadding(0, 0, 0, listPadding.bottom);
        }

        final View progressBar = findViewById(R.id.progress_bar);
        if (progressBar != null) {
            progressBar.setPadding(0, 0, 0, listPadding.bottom);
        }

        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        if (recyclerView != null) {
            // Add padding to list
            recyclerView.setPadding(listPadding.left, listPadding.top, listPadding.right, listPadding.bottom);

            // Add padding between items
            if(recyclerView.getItemDecorationCount() == 0) {
                // The count check keeps repeated onContentChanged calls from stacking decorations;
                // item spacing equals the 12dp top padding.
                final SpaceItemDecoration2 decoration = new SpaceItemDecoration2(listPadding.top);
                recyclerView.addItemDecoration(decoration);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Analytics is set only after super.onCreate, so onEvent calls made before this line are
        // dropped.
        super.onCreate(savedInstanceState);
        // Obtain the analytics instance.
        mFirebaseRequests = Analytics.getInstance(this);
    }

    /**
     * Logs with parameters when params is non-null, otherwise logs the bare event name.
     */
    protected void onEvent(String event, Map<String, String> params){
        if (mFirebaseRequests != null) {
            if (params != null) {
                mFirebaseRequests.logEventWithParams(event, params);
            } else {
                mFirebaseRequests.logEvent(event);
            }
        }
    }
}
