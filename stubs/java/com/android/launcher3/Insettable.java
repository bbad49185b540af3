/* Stand-in for AOSP Launcher3, which no registry serves: views that take the window insets. */
package com.android.launcher3;

import android.graphics.Rect;

public interface Insettable {

    void setInsets(Rect insets);
}
