package app.core;

/** Tracks the pressed, enabled and checked drawable states. */
public abstract class DrawableStateTracker {
    protected boolean pressed = false;
    protected boolean enabled = false;
    private boolean checked = false;

    /**
     * stateSet is the complete current state, so any flag absent from it counts as false. A null
     * array throws.
     */
    public void updateState(final int[] stateSet) {
        boolean pressed = false;
        boolean enabled = false;
        boolean checked = false;
        for (final int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_pressed) {
                pressed = true;
            } else if (state == android.R.attr.state_checked) {
                checked = true;
            }
        }
        // Each callback fires only on change, in the order pressed, enabled, checked. The field is
        // updated first, so the callback sees the new value.
        if (this.pressed != pressed) {
            this.pressed = pressed;
            onPressedChanged();
        }
        if (this.enabled != enabled) {
            this.enabled = enabled;
            onEnabledChanged();
        }
        if (this.checked != checked) {
            this.checked = checked;
            onCheckedChanged();
        }

    }

    /**
     * Called when pressed state is changed
     */
    protected void onPressedChanged() {}

    /**
     * Called when enabled state is changed
     */
    protected void onEnabledChanged() {}

    /**
     * Called when checked state is changed
     */
    protected void onCheckedChanged() {}

}
