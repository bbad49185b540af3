package app.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.transitionseverywhere.utils.ViewUtils;

/**
 * A utility class used for transitioning view properties.
 *
 */
class ViewTransitionUtils {
    private static final boolean sdkAtLeastKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    private static final boolean sdkAtLeastJellyBeanMr2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    private static final boolean sdkAtLeastPie = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;

    /**
     * Creates a view which contains a snapshot of the given view. This allows for manipulating a snapshot while keeping
     * the real view hidden or out of the current view hierarchy.
     *
     * @param sceneRoot The root of the scene to which the snapshot view should be added.
     * @param view      The view to capture.
     * @param startView Reference view whose scroll offset is removed from the snapshot position.
     * @return The resulting snapshot.
     */
    static View createSnapshotView(final ViewGroup sceneRoot,
                                   final View view,
                                   final View startView) {

        final Matrix matrix = new Matrix();
        // Built in three steps: remove the start view's scroll, map the view to global
        // coordinates, then map into sceneRoot's local coordinates.
        matrix.setTranslate(-startView.getScrollX(),
                -startView.getScrollY());
        ViewUtils.transformMatrixToGlobal(view,
                matrix);
        ViewUtils.transformMatrixToLocal(sceneRoot,
                matrix);

        final RectF bounds = new RectF(0,
                0,
                view.getWidth(),
                view.getHeight());
        // bounds is now the view's rect in sceneRoot coordinates.
        matrix.mapRect(bounds);

        int left = Math.round(bounds.left);
        int top = Math.round(bounds.top);
        int right = Math.round(bounds.right);
        int bottom = Math.round(bounds.bottom);

        final ImageView snapshotView = new ImageView(view.getContext());
        snapshotView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        final Bitmap bitmap = captureBitmap(view,
                matrix,
                bounds,
                sceneRoot);

        // On a null bitmap the snapshot is still sized and laid out, but shows nothing.
        if (bitmap != null) {
            snapshotView.setImageBitmap(bitmap);
        }

        // The measured size is taken from the same rounded edges used by layout, so the two agree.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(right - left,
                View.MeasureSpec.EXACTLY);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(bottom - top,
                View.MeasureSpec.EXACTLY);
        snapshotView.measure(widthSpec,
                heightSpec);
        snapshotView.layout(left,
                top,
                right,
                bottom);

        return snapshotView;
    }

    /**
     * Draws the given View onto a Bitmap, which is returned. If View is not attached or is otherwise in an unstable
     * state, null is returned.
     */
    private static Bitmap captureBitmap(final View view,
                                        final Matrix matrix,
                                        final RectF bounds,
                                        final ViewGroup sceneRoot) {
        //
        // A view that is not attached to a window is drawn while temporarily held in the scene root's overlay.
        // If the scene root is not attached either, no bitmap can be drawn.
        //
        boolean useHolderView = false;
        boolean attachedToHost = false;

        // Before KitKat both flags stay false, and the view is drawn where it is.
        if (sdkAtLeastKitKat) {
            useHolderView = !view.isAttachedToWindow();
            attachedToHost = sceneRoot != null && sceneRoot.isAttachedToWindow();
        }

        ViewGroup parent = null;
        int indexInParent = 0;

        // A detached view is lent to sceneRoot's overlay for drawing. Its parent and index are
        // remembered so it can be put back in the same slot.
        if (sdkAtLeastJellyBeanMr2 && useHolderView) {
            if (attachedToHost) {
                parent = (ViewGroup) view.getParent();
                indexInParent = parent.indexOfChild(view);
                sceneRoot.getOverlay().add(view);
            }
            else {
                // Without an attached scene root there is nowhere to hold the view.
                return null;
            }
        }

        final int srcWidth = Math.round(bounds.width());
        final int srcHeight = Math.round(bounds.height());
        Bitmap bitmap = null;

        if (srcWidth > 0 && srcHeight > 0) {
            // Caps the pixel count near 1024*1024. For 2048x1024, scale = 0.5, giving a 1024x512
            // bitmap.
            float scale = Math.min(1f,
                    ((float) 1024 * 1024) / (srcWidth * srcHeight));
            final int widthScaled = Math.round(srcWidth * scale);
            final int heightScaled = Math.round(srcHeight * scale);

            // The translate must come before the scale: it moves the bounds' corner to (0,0), and
            // the scale then shrinks the result to the bitmap size.
            matrix.postTranslate(-bounds.left,
                    -bounds.top);
            matrix.postScale(scale,
                    scale);

            if (sdkAtLeastPie) {
                final Picture picture = new Picture();
                final Canvas canvas = picture.beginRecording(widthScaled,
                        heightScaled);
                canvas.concat(matrix);
                view.draw(canvas);
                picture.endRecording();

                bitmap = Bitmap.createBitmap(picture);
            }
            else {
                bitmap = Bitmap.createBitmap(widthScaled,
                        heightScaled,
                        Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                canvas.concat(matrix);
                view.draw(canvas);
            }
        }

        // Returns the view to its original parent and index whether or not a bitmap was made.
        if (sdkAtLeastJellyBeanMr2 && useHolderView) {
            sceneRoot.getOverlay().remove(view);
            parent.addView(view,
                    indexInParent);
        }

        return bitmap;
    }

    /**
     * Creates an single {@code Animator} that plays two {@code Animators} in parallel.
     */
    static Animator mergeAnimators(final Animator animator1,
                                   final Animator animator2) {
        // Either animator may be null; if both are null, null is returned.
        if (animator1 == null) {
            return animator2;
        }
        else if (animator2 == null) {
            return animator1;
        }
        else {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator1,
                    animator2);
            return animatorSet;
        }
    }
}
