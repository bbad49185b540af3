package app.core;

import android.animation.TypeEvaluator;

/**
 * An interpolator for colors (ARGB vector) that performs a gamma-corrected RGB vector interpolation. This evaluator
 * should be used instead of {@link android.animation.ArgbEvaluator} for ARGB interpolation that will be visible
 * to the user.
 *
 */
public class GammaArgbEvaluator implements TypeEvaluator {
    // Singleton
    private static final GammaArgbEvaluator INSTANCE = new GammaArgbEvaluator();

    public static GammaArgbEvaluator getInstance() {
        return INSTANCE;
    }

    /**
     * This function returns the calculated in-between value for a color interpolation.
     *
     * @param fraction  The fraction from the starting to the ending values.
     * @param startValue The start value.
     * @param endValue The end value.
     * @return A value between startValue and endValue, as calculated by fraction.
     */
    @Override
    public Object evaluate(float fraction,
                           Object startValue,
                           Object endValue) {
        // Both values must be boxed ints holding ARGB; any other type throws ClassCastException.
        int startInt = (int) startValue;
        float startA = ((startInt >> 24) & 0xff) / 255f;
        // Raising to 2.2 moves RGB into approximately linear light. Alpha is left linear.
        float startR = (float) Math.pow(((startInt >> 16) & 0xff) / 255f,
                2.2);
        float startG = (float) Math.pow(((startInt >> 8) & 0xff) / 255f,
                2.2);
        float startB = (float) Math.pow(((startInt) & 0xff) / 255f,
                2.2);

        int endInt = (int) endValue;
        float endA = ((endInt >> 24) & 0xff) / 255f;
        float endR = (float) Math.pow(((endInt >> 16) & 0xff) / 255f,
                2.2);
        float endG = (float) Math.pow(((endInt >> 8) & 0xff) / 255f,
                2.2);
        float endB = (float) Math.pow(((endInt) & 0xff) / 255f,
                2.2);

        // Interpolate
        float alpha = startA + (fraction * (endA - startA));
        // Interpolating in linear space changes the midpoint. Black to white at 0.5 gives
        // 0.5^(1/2.2) * 255 ≈ 186 per channel, not 128.
        float red = startR + (fraction * (endR - startR));
        float green = startG + (fraction * (endG - startG));
        float blue = startB + (fraction * (endB - startB));

        // Restore ARGB in sRGB space
        alpha = Math.round(alpha * 255f) << 24;
        // alpha now holds the shifted bits. They stay exact in a float: at most 8 significant bits
        // times 2^24. 255<<24 wraps to a negative int, which is the correct ARGB top byte.
        red = (float) Math.pow(red,
                1d / 2.2) * 255f;
        green = (float) Math.pow(green,
                1d / 2.2) * 255f;
        blue = (float) Math.pow(blue,
                1d / 2.2) * 255f;

        int color = ((int) alpha) |
                (Math.round(red) << 16) |
                (Math.round(green) << 8) |
                Math.round(blue);

        return color;
    }
}
