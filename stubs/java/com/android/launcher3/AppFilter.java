/* Stand-in for AOSP Launcher3's AppFilter, which no registry serves: decides which activities
 * the app list shows; the base shows all. */
package com.android.launcher3;

import android.content.ComponentName;
import android.os.UserHandle;

public class AppFilter {

    public boolean shouldShowApp(ComponentName app, UserHandle user) {
        return true;
    }
}
