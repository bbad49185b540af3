/*
 * Decides which launcher activities appear in the app list. A fixed set of components, built once
 * in the constructor, is always hidden. It holds the app's own home activity (found at runtime),
 * its welcome and clear-default screens, and a few search and system components. Any other
 * component is shown, unless its package starts with the prefix tested below without being the
 * app's own package. In that case only classes ending in HubLauncher pass.
 */
package com.belmerix.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;
import android.text.TextUtils;

import com.android.launcher3.AppFilter;

import java.util.HashSet;

public class HideAppFilter extends AppFilter {

    protected final Context mContext;
    private final HashSet<ComponentName> mHideList = new HashSet<>();

    public HideAppFilter(Context context) {

        mContext = context;

        // The home activity is resolved through an intent rather than named directly, so the entry
        // matches whichever class the package declares. A null result or any exception simply
        // leaves it out of the set.
        try {
            ResolveInfo info = mContext.getPackageManager().resolveActivity(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_HOME)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage("com.home.horoscope.libra.theme"), 0);
            if (info != null) {
                String className = info.activityInfo.name;
                if (!TextUtils.isEmpty(className)) {
                    mHideList.add(new ComponentName("com.home.horoscope.libra.theme", className));
                }
            }
        } catch (Exception e) {
        }

        mHideList.add(ComponentName.unflattenFromString(
                "com.home.horoscope.libra.theme/com.belmerix.launcher3.welcome.WelcomeActivity"));
        mHideList.add(ComponentName.unflattenFromString(
                "com.home.horoscope.libra.theme/com.belmerix.launcher3.welcome.ClearDefaultLauncher"));

        mHideList.add(ComponentName.unflattenFromString("com.google.android.googlequicksearchbox/.VoiceSearchActivity"));
        mHideList.add(ComponentName.unflattenFromString("com.google.android.apps.wallpaper/.picker.CategoryPickerActivity"));

        mHideList.add(ComponentName.unflattenFromString("com.google.android.launcher/com.google.android.launcher.StubApp"));

        mHideList.add(ComponentName.unflattenFromString("com.google.android.as/com.google.android.apps.miphone.aiai.allapps.main.MainDummyActivity"));
    }

    @Override
    public boolean shouldShowApp(ComponentName app, UserHandle user) {

        if (mHideList.contains(app)) {
            return false;
        }

        String packageName = app.getPackageName();
        final String className = app.getClassName();
        // Example: a sibling package under the prefix is shown if its class ends in HubLauncher
        // and hidden otherwise. Packages outside the prefix are shown unless they are in the hide
        // list.
        boolean isValidPackage = !packageName.startsWith("com.home.horoscope.libra") ||
                packageName.equals("com.home.horoscope.libra.theme") ||
                !TextUtils.isEmpty(className) && className.endsWith("HubLauncher");

        return isValidPackage;
    }
}
