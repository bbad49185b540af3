/* Stand-in for AOSP Launcher3's AppFilter, which no registry serves: decides which activities
 * the app list shows; the base shows all. The launcher uses the subclass named by the
 * app_filter_class string, as Launcher3 does. */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.os.UserHandle;
import android.text.TextUtils;

public class AppFilter {

    public static AppFilter newInstance(Context context) {
        String className = context.getString(R.string.app_filter_class);
        if (!TextUtils.isEmpty(className)) {
            try {
                return (AppFilter) Class.forName(className).getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                // falls back to showing every app
            }
        }
        return new AppFilter();
    }

    public boolean shouldShowApp(ComponentName app, UserHandle user) {
        return true;
    }
}
