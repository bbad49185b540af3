package com.belmerix.wallpaper.matrix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import com.home.horoscope.libra.theme.R;

import java.util.Random;

/**
 * One falling column of "bits" (0 and 1 characters) of the matrix live wallpaper. The bits fall
 * at the falling speed and flip now and then at the change-bit speed; the lowest bit is drawn
 * brightest and the ones above fade out. Once the column has fallen off the bottom it starts again
 * above the top after a random pause.
 *
 * The settings are shared by all columns: init reads them from the default shared preferences
 * (keys num_bits, falling_speed, change_bit_speed, text_size and text_color, defaults from the
 * lwp_matrix_default_* integer resources) and setSize gives the surface size.
 */
public class MatrixColumn {

    private static final Random RANDOM = new Random();

    private static final Paint sPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static int sStep = 1;
    private static int sWidth;
    private static int sHeight;
    private static int sNumBits;
    /**
     * Pixels per second.
     */
    private static float sFallingSpeed;
    /**
     * Bit flips per second in each column.
     */
    private static float sChangeBitSpeed;
    private static int sColor = Color.GREEN;

    private final int x;
    private char[] bits;
    /**
     * Position of the lowest bit's baseline; starts above the top of the surface.
     */
    private float y;
    private boolean running;
    private long lastFrameTime;

    public MatrixColumn(int x) {
        this.x = x;
        bits = new char[Math.max(1, sNumBits)];
        for (int i = 0; i < bits.length; i++) {
            bits[i] = randomBit();
        }
        restart();
        // Spread the columns over the surface at first, so the screen does not start empty.
        y = RANDOM.nextInt(Math.max(1, sHeight + bits.length * sStep)) - bits.length * sStep;
    }

    /**
     * Reads the settings; called when the wallpaper's surface is created.
     */
    public static void init(Context context) {
        final Resources res = context.getResources();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        sNumBits = preferences.getInt("num_bits", res.getInteger(R.integer.lwp_matrix_default_num_bits));
        sFallingSpeed = preferences.getInt("falling_speed",
                res.getInteger(R.integer.lwp_matrix_default_falling_speed)) * res.getDisplayMetrics().density;
        sChangeBitSpeed = preferences.getInt("change_bit_speed",
                res.getInteger(R.integer.lwp_matrix_default_change_bit_speed));
        final int textSize = preferences.getInt("text_size", res.getInteger(R.integer.lwp_matrix_default_text_size));
        sColor = preferences.getInt("text_color", Color.GREEN);

        sPaint.setTypeface(Typeface.MONOSPACE);
        sPaint.setTextAlign(Paint.Align.CENTER);
        sPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, res.getDisplayMetrics()));
        sStep = Math.max(1, Math.round(sPaint.getFontSpacing()));
    }

    public static void setSize(int width, int height) {
        sWidth = width;
        sHeight = height;
    }

    /**
     * Height of one bit, also the width a column needs, in pixels.
     */
    public static int getStep() {
        return sStep;
    }

    public void start() {
        running = true;
        lastFrameTime = SystemClock.uptimeMillis();
    }

    /**
     * Freezes the column where it is; start lets it fall on.
     */
    public void stop() {
        running = false;
    }

    /**
     * Frees the column; it draws nothing afterwards.
     */
    public void release() {
        running = false;
        bits = null;
    }

    public void draw(Canvas canvas) {
        if (bits == null) {
            return;
        }
        if (running) {
            advance();
        }
        final int count = bits.length;
        for (int i = 0; i < count; i++) {
            // i = 0 is the lowest bit, drawn at y; the others are stacked above it and fade out.
            final float bitY = y - i * sStep;
            if (bitY < 0 || bitY - sStep > sHeight) {
                continue;
            }
            final int alpha = i == 0 ? 255 : 255 * (count - i) / count;
            sPaint.setColor(i == 0 ? Color.WHITE : sColor);
            sPaint.setAlpha(alpha);
            canvas.drawText(bits, i, 1, x + sStep / 2f, bitY, sPaint);
        }
    }

    private void advance() {
        final long now = SystemClock.uptimeMillis();
        final float seconds = (now - lastFrameTime) / 1000f;
        lastFrameTime = now;

        y += sFallingSpeed * seconds;

        // On average sChangeBitSpeed flips per second.
        if (RANDOM.nextFloat() < sChangeBitSpeed * seconds) {
            bits[RANDOM.nextInt(bits.length)] = randomBit();
        }

        // Fallen off the bottom: start again above the top.
        if (y - bits.length * sStep > sHeight) {
            restart();
        }
    }

    private void restart() {
        // A random pause of up to one surface height before the column shows again.
        y = -RANDOM.nextInt(Math.max(1, sHeight));
    }

    private static char randomBit() {
        return RANDOM.nextBoolean() ? '1' : '0';
    }
}
