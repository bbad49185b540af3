/*
 * Holds an ordered list of keyframes and remembers the last one, taking the interpolator from that
 * last keyframe. fromFloats turns plain float values into evenly spaced float keyframes and wraps
 * them in a FloatKeyframeSet.
 */
package app.core;

import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Arrays;

class KeyframeSet {
    int size;
    ArrayList<Keyframe> keyframes;
    KeyframeOwner owner;
    Keyframe lastKeyframe;
    Interpolator interpolator;

    public void setOwner(KeyframeOwner owner) {
        this.owner = owner;
    }

    public Object valueAt(float time) {
        throw null;
    }

    public KeyframeSet(Keyframe... keyframeArgs) {
        this.size = keyframeArgs.length;
        this.keyframes = new ArrayList<Keyframe>();
        this.keyframes.addAll(Arrays.asList(keyframeArgs));
        // throws if no keyframes were given
        Keyframe firstKf = this.keyframes.get(0);
        this.lastKeyframe = this.keyframes.get(this.size - 1);
        this.interpolator = this.lastKeyframe.getInterpolator();
    }

    /**
     * An empty array falls to the else branch, and reading values[0] there throws
     * ArrayIndexOutOfBoundsException.
     */
    public static KeyframeSet fromFloats(float... values) {
        int length = values.length;
        Keyframe.FloatKeyframe[] frames = new Keyframe.FloatKeyframe[Math.max(length, 2)];
        // With one value, a start keyframe at fraction 0 is made with no value, and the given
        // value is placed at fraction 1.
        if (length == 1) {
            frames[0] = (Keyframe.FloatKeyframe) Keyframe.ofFloat(0.0f);
            frames[1] = (Keyframe.FloatKeyframe) Keyframe.ofFloat(1.0f, values[0]);
        } else {
            frames[0] = (Keyframe.FloatKeyframe) Keyframe.ofFloat(0.0f, values[0]);
            for (int i = 1; i < length; i++) {
                // Fractions are spaced evenly: three values land at 0, 0.5 and 1.
                frames[i] = (Keyframe.FloatKeyframe) Keyframe.ofFloat(((float) i) / ((float) (length - 1)), values[i]);
            }
        }
        return new FloatKeyframeSet(frames);
    }

    @Override
    public String toString() {
        // The text starts with one space, and every value is followed by two spaces.
        String str = " ";
        for (int i = 0; i < this.size; i++) {
            str = str + this.keyframes.get(i).getValue() + "  ";
        }
        return str;
    }

    public KeyframeSet clone() {
        throw null;
    }
}
