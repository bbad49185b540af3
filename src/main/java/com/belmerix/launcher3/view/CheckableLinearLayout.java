/*
 * A LinearLayout that keeps its own checked flag and implements Checkable, so code that checks
 * items can check a whole row; each state change is pushed down to the child views that are
 * themselves Checkable.
 */
package com.belmerix.launcher3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
    private boolean checked;

    public CheckableLinearLayout(Context context) {
        this(context, null);
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Only direct children are visited, so a Checkable nested deeper inside a child group is
        // not updated.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(this.checked);
            }
        }
    }

    @Override
    public void toggle() {
        // Toggling goes through setChecked so the children follow the flipped state too.
        setChecked(!this.checked);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
