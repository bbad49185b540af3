/*
 * Applies view-property-style transforms (alpha, rotation, scale, pivot, translation) to a view by
 * installing itself as the view's Animation. The animation never advances, so applyTransformation
 * simply rebuilds the matrix from the current field values on every draw. forView keeps one
 * wrapper per view in a weak cache. Each geometric setter captures the old transformed bounds
 * first, changes the value, then invalidates the union of the old and new bounds in the parent.
 */
package app.core;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * The transformation animation for a view.
 */
public final class ViewTransformAnimation extends Animation {
    /**
     * Parses the SDK string once at class load and compares it with Honeycomb.
     */
    public static final boolean preHoneycomb = Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;
    /**
     * Weak keys let an entry vanish once its view is unreachable. The wrapper reaches its view
     * only through viewRef, so it does not keep its own key alive.
     */
    private static final WeakHashMap<View,ViewTransformAnimation> transformCache
            = new WeakHashMap<View,ViewTransformAnimation>();
    /**
     * Every method that reads this reference does nothing when the view has been collected.
     */
    private final WeakReference<View> viewRef;
    private final Camera camera = new Camera();

    private float alpha = 1.0f;

    private float rotationX;
    private float rotationY;
    private float rotationZ;

    private float translationX;
    private float translationY;

    /**
     * A scale of 1 is the identity, and applyTransformMatrix skips its scaling step while both
     * factors are 1.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    /**
     * When pivotSet is false, the pivot fields are ignored and the view's centre is used instead.
     */
    private float pivotX;
    private float pivotY;
    private boolean pivotSet;

    /**
     * Holds the transformed bounds captured before the latest geometric change, for
     * invalidateRegion to union with the new bounds.
     */
    private final RectF bounds = new RectF();

    /**
     * These are scratch objects reused on each call to avoid allocating during draws.
     */
    private final RectF tempBounds = new RectF();
    private final Matrix matrix = new Matrix();

    /**
     * Returns the transformation wrapper for a view.
     */
    public static ViewTransformAnimation forView(final View view) {
        ViewTransformAnimation transform = transformCache.get(view);

        // A cached wrapper is reused only while it is still the view's current animation. If the
        // view's animation was replaced, a new wrapper with default values is built and installed.
        if (transform == null || transform != view.getAnimation()) {
            transform = new ViewTransformAnimation(view);
            transformCache.put(view, transform);
        }

        return transform;
    }

    private ViewTransformAnimation(final View view) {
        // A zero duration combined with fill-after keeps the final transformation applied for as
        // long as the animation stays on the view.
        setDuration(0);
        setFillAfter(true);

        view.setAnimation(this);
        viewRef = new WeakReference<View>(view);
    }

    private void refreshBounds() {
        View view = viewRef.get();
        if (view != null) {
            computeBounds(bounds, view);
        }
    }

    /**
     * The interpolated time is ignored because the result depends only on the property fields.
     */
    @Override
    protected void applyTransformation(final float ignored, final Transformation t) {
        View view = viewRef.get();
        if (view != null) {
            t.setAlpha(alpha);
            applyTransformMatrix(t.getMatrix(), view);
        }
    }

    public float getTranslationY() {
        return translationY;
    }

    public float getTranslationX() {
        return translationX;
    }

    /**
     * Capturing the bounds before assigning the value is what lets the parent redraw the area the
     * view is leaving. For example, on a 100-pixel-tall view, moving translationY from 0 to 50
     * invalidates the union of 0..100 and 50..150, which is 0..150.
     */
    public void setScaleX(final float scaleX) {
        if (this.scaleX != scaleX) {
            refreshBounds();
            this.scaleX = scaleX;
            invalidateRegion();
        }
    }

    public void setScaleY(final float scaleY) {
        if (this.scaleY != scaleY) {
            refreshBounds();
            this.scaleY = scaleY;
            invalidateRegion();
        }
    }

    public void setTranslationY(final float translationY) {
        if (this.translationY != translationY) {
            refreshBounds();
            this.translationY = translationY;
            invalidateRegion();
        }
    }

    /**
     * The union is rounded outward with floor and ceil, so pixels that are only partly covered are
     * still redrawn.
     */
    private void invalidateRegion() {
        View view = viewRef.get();

        if (view != null && view.getParent() != null) {
            RectF bounds = tempBounds;
            computeBounds(bounds, view);
            bounds.union(this.bounds);
            ((View) view.getParent()).invalidate(
                    (int) Math.floor(bounds.left),
                    (int) Math.floor(bounds.top),
                    (int) Math.ceil(bounds.right),
                    (int) Math.ceil(bounds.bottom));
        }
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * Alpha does not move the view, so only the view itself is invalidated.
     */
    public void setAlpha(final float alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;

            View view = viewRef.get();

            if (view != null) {
                view.invalidate();
            }
        }
    }

    /**
     * Maps the view's local rectangle through the transform, then offsets it into parent
     * coordinates. The swaps keep left <= right and top <= bottom.
     */
    private void computeBounds(final RectF bounds, final View view) {
        bounds.set(0, 0, view.getWidth(), view.getHeight());
        Matrix m = matrix;
        // The reset is needed because applyTransformMatrix post-concatenates onto the matrix when
        // there is no rotation.
        m.reset();
        applyTransformMatrix(m, view);
        m.mapRect(bounds);
        bounds.offset(view.getLeft(), view.getTop());
        if (bounds.right < bounds.left) {
            final float f = bounds.left;
            bounds.left = bounds.right;
            bounds.right = f;
        }
        if (bounds.bottom < bounds.top) {
            final float f = bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = f;
        }
    }

    /**
     * Steps run in this order: rotation about the pivot, then scale, then translation.
     * camera.getMatrix overwrites m, so rotation must come first.
     */
    private void applyTransformMatrix(final Matrix m, final View view) {
        final float w = view.getWidth();
        final float h = view.getHeight();
        final boolean hasPivot = pivotSet;
        final float pivotX = hasPivot ? this.pivotX : (w / 2f);
        final float pivotY = hasPivot ? this.pivotY : (h / 2f);
        final float rotationX = this.rotationX;
        final float rotationY = this.rotationY;
        final float rotationZ = this.rotationZ;
        if ((rotationX != 0) || (rotationY != 0) || (rotationZ != 0)) {
            // Rotations go through the camera and are applied around the pivot
            final Camera camera = this.camera;

            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(m);
            camera.restore();
            // Together with the postTranslate, this moves the pivot to the origin, rotates, and
            // moves the pivot back.
            m.preTranslate(-pivotX, -pivotY);
            m.postTranslate(pivotX, pivotY);
        }
        final float scaleX = this.scaleX;
        final float scaleY = this.scaleY;
        if ((scaleX != 1.0f) || (scaleY != 1.0f)) {
            m.postScale(scaleX, scaleY);
            // Keep the pivot in place while scaling
            final float dx = (pivotX / w) * ((scaleX * w) - w);
            final float dy = (pivotY / h) * ((scaleY * h) - h);
            m.postTranslate(-dx, -dy);
        }
        // Translation is applied last, so it is measured in unscaled parent pixels.
        m.postTranslate(this.translationX, this.translationY);
    }

}
