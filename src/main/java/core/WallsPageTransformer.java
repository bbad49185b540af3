package core;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Wallpaper pages shrink and fade a little as they move away from the centre, so the pages beside
 * the current one look set back.
 */
public class WallsPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(Math.abs(position), 1f);
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }
}
