/*
 * Adapts a ViewGroup's overlay to the OverlayHost interface. The overlay is fetched once at
 * construction, and each method forwards a drawable or view to add or remove on it.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

class ViewGroupOverlayWrapper implements OverlayHost {

    private final ViewGroupOverlay overlay;

    ViewGroupOverlayWrapper(ViewGroup group) {
        // Captured once here and reused by every add and remove call.
        this.overlay = group.getOverlay();
    }

    @Override
    public void addDrawable(Drawable drawable) {
        overlay.add(drawable);
    }

    @Override
    public void removeDrawable(Drawable drawable) {
        overlay.remove(drawable);
    }

    @Override
    public void addView(View view) {
        overlay.add(view);
    }

    @Override
    public void removeView(View view) {
        overlay.remove(view);
    }

}
