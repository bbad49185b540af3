/*
 * Subclass of ComponentBase that passes the given ComponentName on, always with false as the first
 * argument.
 */
package app.core;

import android.content.ComponentName;

public class ComponentInfo extends ComponentBase {
    public ComponentInfo(ComponentName componentkey) {
        super(false, componentkey);
    }
}
