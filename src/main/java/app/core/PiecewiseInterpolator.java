/*
 * Maps an input in [0, 1] to an output by linear interpolation over evenly spaced samples supplied
 * by a subclass, clamping inputs outside that range to 0 or 1.
 */
package app.core;

import android.view.animation.Interpolator;

abstract class PiecewiseInterpolator implements Interpolator {
    private final float step;
    private final float[] values;

    protected PiecewiseInterpolator(float[] values) {
        this.values = values;
        // Spacing between samples on the input axis, which needs at least two values; with five
        // values it is 0.25.
        this.step = 1.0F / (this.values.length - 1);
    }

    @Override
    public float getInterpolation(float x) {
        if (x >= 1.0F) {
            return 1.0F;
        } else if (x <= 0.0F) {
            return 0.0F;
        } else {
            // Linear interpolation between the two neighbouring sample values
            int i = Math.min((int)((float)(this.values.length - 1) * x), this.values.length - 2);
            // With five values, x = 0.6 gives i = 2 and a result of values[2] plus 0.4 of the gap
            // to values[3]; the min keeps i at most length - 2 so values[i + 1] stays inside the
            // array.
            return this.values[i] + (x - (float)i * this.step) / this.step * (this.values[i + 1] - this.values[i]);
        }
    }
}
