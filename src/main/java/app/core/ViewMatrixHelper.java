/*
 * Returns the transform matrix of a view. From Honeycomb on it uses View.getMatrix; on older
 * versions it computes the matrix of the view's current animation at its drawing time, or returns
 * a new identity matrix when no animation runs.
 */
package app.core;

import android.graphics.Matrix;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Retrieve matrix according to API version.
 */
public class ViewMatrixHelper {

    /**
     * Static, so the last animation and transformation read are kept between calls for every view.
     */
    static Animation animation;
    static Transformation transformation;

    public static Matrix getViewMatrix(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return view.getMatrix();
        } else {
            animation = view.getAnimation();
            if (animation != null) {
                transformation = new Transformation();
                // Evaluated at the view's drawing time so the matrix matches the frame being
                // drawn.
                animation.getTransformation(view.getDrawingTime(), transformation);
                return transformation.getMatrix();
            } else {
                return new Matrix(); // return identity
            }
        }

    }
}
