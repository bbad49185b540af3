package app.core;

/**
 * One quick-settings tile of the sidebar and the system panel: the icon and label to show for the
 * current state, and what a tap does. onClick returns true when the tap opened another screen, so
 * the sidebar should close.
 */
public abstract class ToggleItem {

    public abstract int getIcon();

    public abstract int getLabel();

    public abstract boolean onClick();
}
