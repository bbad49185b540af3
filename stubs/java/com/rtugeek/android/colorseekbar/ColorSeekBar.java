/*
 * Stand-in for com.rtugeek.android.colorseekbar.ColorSeekBar, which no registry serves: a bar of
 * colours (upper half, positions 0 to 100) and an alpha bar (lower half, positions 0 to 255, the
 * alpha itself). Touching a bar moves its thumb there and reports both positions and the chosen
 * colour, with its alpha, to the listener.
 */
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {

    private static final int MAX_POSITION = 100;
    private static final int MAX_ALPHA = 255;
    private static final int[] COLORS = {
            0xFF000000, 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFFFFFF
    };

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int colorBarPosition;
    private int alphaBarPosition = MAX_ALPHA;
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs only reaches View here, while the library also reads its own attributes, such as the
     * colour seeds and whether to show the alpha bar.
     */
    public ColorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(4f);
        thumbPaint.setColor(Color.DKGRAY);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public void setColorBarPosition(int position) {
        colorBarPosition = Math.max(0, Math.min(MAX_POSITION, position));
        invalidate();
    }

    public void setAlphaBarPosition(int position) {
        alphaBarPosition = Math.max(0, Math.min(MAX_ALPHA, position));
        invalidate();
    }

    public int getColor() {
        float scaled = colorBarPosition / (float) MAX_POSITION * (COLORS.length - 1);
        int index = Math.min((int) scaled, COLORS.length - 2);
        float fraction = scaled - index;
        int from = COLORS[index];
        int to = COLORS[index + 1];
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        int alpha = alphaBarPosition;
        return Color.argb(alpha, r, g, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * Both bars are always drawn here, while the library shows the alpha bar only when it is
     * switched on.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int half = getHeight() / 2;
        barPaint.setShader(new LinearGradient(0, 0, width, 0, COLORS, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 4, width, half - 4, barPaint);
        int color = getColor() | 0xFF000000;
        barPaint.setShader(new LinearGradient(0, 0, width, 0, color & 0x00FFFFFF, color, Shader.TileMode.CLAMP));
        canvas.drawRect(0, half + 4, width, getHeight() - 4, barPaint);
        float colorX = colorBarPosition / (float) MAX_POSITION * width;
        float alphaX = alphaBarPosition / (float) MAX_ALPHA * width;
        canvas.drawCircle(colorX, half / 2f, half / 2f - 2, thumbPaint);
        canvas.drawCircle(alphaX, half + half / 2f, half / 2f - 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) {
            return false;
        }
        float fraction = Math.max(0, Math.min(1, event.getX() / getWidth()));
        if (event.getY() < getHeight() / 2f) {
            setColorBarPosition(Math.round(fraction * MAX_POSITION));
        } else {
            setAlphaBarPosition(Math.round(fraction * MAX_ALPHA));
        }
        if (listener != null) {
            listener.onColorChangeListener(colorBarPosition, alphaBarPosition, getColor());
        }
        return true;
    }
}
