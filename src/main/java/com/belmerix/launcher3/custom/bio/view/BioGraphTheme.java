/*
 * Reads the graph's colors, sizes and day count once at construction from the BioMatchResultGraph
 * styleable and turns them into Paint and TextPaint objects that graph views fetch through getters
 * while drawing. The no-argument constructor leaves every paint null with only the color fields at
 * their defaults, so only the attribute-reading constructor yields paints to draw with.
 */
package com.belmerix.launcher3.custom.bio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.android.launcher3.R;

/**
 * Holds the colors and paints used to draw the biorhythm graph, read from the
 * BioMatchResultGraph styleable attributes.
 */
public class BioGraphTheme {
    private int backgroundColor = Color.TRANSPARENT;
    private int gridColor = Color.TRANSPARENT;
    private int rangeColor = Color.LTGRAY;

    private int emotionalColor = Color.GREEN;
    private int physicalColor = Color.RED;
    private int intellectualColor = Color.BLUE;
    private int cursorColor = Color.YELLOW;
    private int lineColor = Color.WHITE;
    /**
     * Number of days across the graph width; the attributes default it to 14.
     */
    private int dayCount;

    private Paint linePaint;
    private Paint axisPaint;
    private Paint gridPaint;

    private Paint rangePaint;


    private Paint emotionalPaint;
    private Paint physicalPaint;
    private Paint intellectualPaint;
    private Paint cursorPaint;

    private TextPaint dayTextPaint;
    private TextPaint monthTextPaint;




    /**
     * Text paints are center aligned, so drawText x positions mark each label's middle.
     */
    private TextPaint createTextPaint(float textSize, int textColor) {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        return textPaint;
    }



    /**
     * Uses lineColor, so it must run after lineColor has been read from attributes.
     */
    private void initLinePaint() {
        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(1);
    }

    private Paint createPaint(int color, float width) {
        Paint p = new Paint();
        p.setStrokeWidth(width);
        p.setAntiAlias(true);
        p.setColor(color);
        return p;
    }

    public BioGraphTheme() {

    }

    public BioGraphTheme(Context context, AttributeSet attrs, int defStyle) {
        this();
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.BioMatchResultGraph, defStyle, 0);

        // Values are read by index within the styleable; each call falls back to its literal
        // default when the attribute is unset.
        final float lineWidth = a.getDimension(8, 1);
        final float dayTextSize = a.getDimension(4, 10);
        final float monthTextSize = a.getDimension(9, 10);

        backgroundColor = a.getColor(0, Color.TRANSPARENT);

        gridColor = a.getColor(6, Color.TRANSPARENT);

        rangeColor = a.getColor(13, Color.LTGRAY);


        emotionalColor = a.getColor(5, Color.GREEN);

        physicalColor = a.getColor(11, Color.RED);

        intellectualColor = a.getColor(7, Color.BLUE);

        cursorColor = a.getColor(10, Color.YELLOW);

        // The fallback is the field's existing value, WHITE.
        lineColor = a.getColor(1, lineColor);

        final int textColor = a.getColor(12, Color.WHITE);

        dayCount = a.getInt(3, 14);

        final int axisColor = a.getColor(2, Color.LTGRAY);


        // Recycled only once every value has been read; the TypedArray must not be touched after
        // this.
        a.recycle();


        monthTextPaint = createTextPaint(monthTextSize, textColor);
        dayTextPaint = createTextPaint(dayTextSize, textColor);

        axisPaint = new Paint();
        axisPaint.setColor(axisColor);
        axisPaint.setAntiAlias(true);
        axisPaint.setStrokeWidth(1);

        // Grid and range paints set only a color and keep Paint's default fill style for the
        // rectangles drawn with them.
        gridPaint = new Paint();
        gridPaint.setColor(gridColor);

        rangePaint = new Paint();
        rangePaint.setColor(rangeColor);

        physicalPaint = createPaint(physicalColor, lineWidth);
        emotionalPaint = createPaint(emotionalColor, lineWidth);
        intellectualPaint = createPaint(intellectualColor, lineWidth);
        cursorPaint = createPaint(cursorColor, lineWidth);

        initLinePaint();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Paint getLinePaint() {
        return linePaint;
    }

    public Paint getAxisPaint() {
        return axisPaint;
    }

    public TextPaint getDayTextPaint() {
        return dayTextPaint;
    }

    public int getDayCount() {
        return dayCount;
    }

    public Paint getEmotionalPaint() {
        return emotionalPaint;
    }

    public Paint getGridPaint() {
        return gridPaint;
    }

    public Paint getRangePaint() {
        return rangePaint;
    }

    public Paint getIntellectualPaint() {
        return intellectualPaint;
    }

    public TextPaint getMonthTextPaint() {
        return monthTextPaint;
    }

    public Paint getCursorPaint() {
        return cursorPaint;
    }

    public Paint getPhysicalPaint() {
        return physicalPaint;
    }
}
