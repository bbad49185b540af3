package app.core;

import android.content.ComponentName;

/**
 * An app entry of the sidebar's app list: the activity it opens (null for the "add" entry) and
 * whether the user may remove it from the list.
 */
public class ComponentBase {

    private final boolean removable;
    private final ComponentName componentName;

    public ComponentBase(boolean removable, ComponentName componentName) {
        this.removable = removable;
        this.componentName = componentName;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public boolean isRemovable() {
        return removable;
    }
}
