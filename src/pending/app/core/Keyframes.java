/*
 * Float keyframe set that maps an animation fraction to a float value. interpolate has a fast path
 * for exactly two keyframes, which caches their values on first use. Otherwise it extends the
 * first or last segment when the fraction is at or beyond an end, or else finds the segment that
 * contains the fraction. Every path applies an interpolator and then blends linearly, or hands the
 * blend to the owner's ValueEvaluator when one is set. copy and clone build a new set from cloned
 * keyframes, so the copy starts with needsInit true.
 */
package app.core;

import android.view.animation.Interpolator;

import java.util.ArrayList;

class Keyframes extends KeyframeSet {
    /**
     * These three cached values are filled by the two-keyframe path and are valid only once
     * needsInit is false.
     */
    private float startValue;
    private float endValue;
    private float delta;
    /**
     * Cleared on the first two-keyframe call; keyframe values changed after that are not seen by
     * the fast path.
     */
    private boolean needsInit = true;

    @Override
    public Keyframes clone() {
        return this.copy();
    }
    
    public Keyframes copy() {
        final ArrayList<Keyframe> keyframes = this.keyframes;
        final int i = keyframes.size();
        final Keyframe.FloatKeyframe[] array = new Keyframe.FloatKeyframe[i];
        for (int j = 0; j < i; ++j) {
            // The cast requires every keyframe in the set to be a FloatKeyframe.
            array[j] = (Keyframe.FloatKeyframe)keyframes.get(j).clone();
        }
        return new Keyframes(array);
    }
    
    public Keyframes(final Keyframe.FloatKeyframe... array) {
        super(array);
    }
    
    @Override
    public Object valueAt(final float keyframes) {
        // Boxes the float result for the generic KeyframeSet interface.
        return this.interpolate(keyframes);
    }
    
    public float interpolate(float fraction) {
        // Every branch reads index 1 and index size - 2 without checks, so the set needs at least
        // two keyframes.
        final int size = this.size;
        if (size == 2) {
            // Two keyframes: cache the endpoints once and interpolate linearly.
            if (this.needsInit) {
                this.needsInit = false;
                this.startValue = ((Keyframe.FloatKeyframe)this.keyframes.get(0)).getFloatValue();
                this.endValue = ((Keyframe.FloatKeyframe)this.keyframes.get(1)).getFloatValue();
                this.delta = this.endValue - this.startValue;
            }
            // The set-wide interpolator reshapes the fraction before blending; with no
            // interpolator, values 10 and 30 at fraction 0.25 give 10 + 0.25 * 20 = 15.
            if (this.interpolator != null) {
                fraction = this.interpolator.getInterpolation(fraction);
            }
            final ValueEvaluator owner = this.owner;
            if (owner == null) {
                return this.startValue + fraction * this.delta;
            }
            return ((Number)owner.evaluate(fraction, this.startValue, this.endValue)).floatValue();
        }
        else {
            // At or below 0 the first segment is extended backwards, and the second keyframe's
            // interpolator acts on the raw fraction before n is found; with fractions 0 and 0.5
            // and values 10 and 20, input -0.5 gives n = -1 and a value of 0.
            if (fraction <= 0.0f) {
                final Keyframe.FloatKeyframe first = (Keyframe.FloatKeyframe)this.keyframes.get(0);
                final Keyframe.FloatKeyframe second = (Keyframe.FloatKeyframe)this.keyframes.get(1);
                final float floatValue = first.getFloatValue();
                final float floatValue2 = second.getFloatValue();
                final float startFraction = first.getFraction();
                final float endFraction = second.getFraction();
                final Interpolator keyInterpolator = second.getInterpolator();
                if (keyInterpolator != null) {
                    fraction = keyInterpolator.getInterpolation(fraction);
                }
                final float n = (fraction - startFraction) / (endFraction - startFraction);
                final ValueEvaluator owner2 = this.owner;
                if (owner2 == null) {
                    return floatValue + n * (floatValue2 - floatValue);
                }
                return ((Number)owner2.evaluate(n, Float.valueOf(floatValue), Float.valueOf(floatValue2))).floatValue();
            }
            else if (fraction >= 1.0f) {
                final Keyframe.FloatKeyframe beforeLast = (Keyframe.FloatKeyframe)this.keyframes.get(size - 2);
                final Keyframe.FloatKeyframe last = (Keyframe.FloatKeyframe)this.keyframes.get(this.size - 1);
                final float floatValue3 = beforeLast.getFloatValue();
                final float floatValue4 = last.getFloatValue();
                final float startFraction2 = beforeLast.getFraction();
                final float endFraction2 = last.getFraction();
                final Interpolator keyInterpolator2 = last.getInterpolator();
                if (keyInterpolator2 != null) {
                    fraction = keyInterpolator2.getInterpolation(fraction);
                }
                final float n2 = (fraction - startFraction2) / (endFraction2 - startFraction2);
                final ValueEvaluator owner3 = this.owner;
                if (owner3 == null) {
                    return floatValue3 + n2 * (floatValue4 - floatValue3);
                }
                return ((Number)owner3.evaluate(n2, Float.valueOf(floatValue3), Float.valueOf(floatValue4))).floatValue();
            }
            else {
                // Segments are scanned in order, so fractions must rise from one keyframe to the
                // next; with keyframes at 0, 0.5 and 1 holding 0, 10 and 30, input 0.75 stops at
                // the third, giving n3 = 0.5 and a value of 20.
                Keyframe.FloatKeyframe previous = (Keyframe.FloatKeyframe)this.keyframes.get(0);
                for (int i = 1; i < this.size; ++i) {
                    final Keyframe.FloatKeyframe next = (Keyframe.FloatKeyframe)this.keyframes.get(i);
                    // The first keyframe whose fraction exceeds the input ends the segment. Its
                    // interpolator reshapes the segment-local n after it is computed.
                    if (fraction < next.getFraction()) {
                        final Interpolator keyInterpolator3 = next.getInterpolator();
                        float n3 = (fraction - previous.getFraction()) / (next.getFraction() - previous.getFraction());
                        if (keyInterpolator3 != null) {
                            n3 = keyInterpolator3.getInterpolation(n3);
                        }
                        final float floatValue5 = previous.getFloatValue();
                        final float floatValue6 = next.getFloatValue();
                        final ValueEvaluator owner4 = this.owner;
                        if (owner4 == null) {
                            return floatValue5 + n3 * (floatValue6 - floatValue5);
                        }
                        return ((Number)owner4.evaluate(n3, Float.valueOf(floatValue5), Float.valueOf(floatValue6))).floatValue();
                    }
                    else {
                        previous = next;
                    }
                }
                // Reached only when no keyframe's fraction exceeds the input; the last keyframe's
                // value is returned as is, without blending.
                return ((Number)this.keyframes.get(this.size - 1).getValue()).floatValue();
            }
        }
    }
}
