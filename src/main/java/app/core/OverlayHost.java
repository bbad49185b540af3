package app.core;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * An overlay on top of a view group that drawables and views can be added to and removed from.
 */
interface OverlayHost {
    void addDrawable(Drawable drawable);

    void removeDrawable(Drawable drawable);

    void addView(View view);

    void removeView(View view);
}
