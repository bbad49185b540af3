/*
 * Collects ResolveInfo entries for three fixed activities of the app's own package, in a fixed
 * order, when the list is constructed. Only targets the package manager resolves are added, so the
 * list can hold zero to three entries.
 */
package com.belmerix.launcher3.search;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.belmerix.launcher3.market.TabbedMarketActivity;
import com.belmerix.launcher3.personalize.PersonalizeV2Activity;

import java.util.ArrayList;
import java.util.List;

class ResolvedActivityList extends ArrayList<ResolveInfo> {

    /**
     * Components to resolve, in the order they appear in the list. This field is kept after
     * construction but is not read again here.
     */
    private List<ComponentName> componentNames;

    ResolvedActivityList(final PackageManager packageManager) {
        componentNames = new ArrayList<>();
        componentNames.add(new ComponentName(
                "com.home.horoscope.libra.theme",
                "com.belmerix.launcher3.custom.CustomContentActivity"));
        componentNames.add(new ComponentName(
                "com.home.horoscope.libra.theme",
                TabbedMarketActivity.class.getName()));
        componentNames.add(new ComponentName(
                "com.home.horoscope.libra.theme",
                PersonalizeV2Activity.class.getName()));
        // resolveActivity returns null when no activity matches, and those components are skipped.
        for (final ComponentName componentName : componentNames) {
            final ResolveInfo resolveInfo = packageManager
                    .resolveActivity(
                            new Intent().setComponent(componentName),
                            0);
            if (resolveInfo != null) {
                this.add(resolveInfo);
            }
        }
    }
}
