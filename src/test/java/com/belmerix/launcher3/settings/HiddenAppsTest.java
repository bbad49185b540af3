/*
 * Installs three launchable apps into Robolectric's package manager and LauncherApps, starts
 * HoroscopeHubLauncher and reads the app list from its model. Then HiddenAppsActivity is used to
 * select two rows and apply. The checks follow in order: the title counts the selection,
 * PrefsManager holds two hidden entries, and after the main looper runs, the model lists only the
 * app left. Labels read back are package names, so expected values are written that way.
 */
package com.belmerix.launcher3.settings;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.belmerix.launcher3.HoroscopeHubLauncher;
import com.belmerix.launcher3.Singletons;
import com.home.horoscope.libra.theme.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowView;

/** Hiding apps from the launcher's app list. */
@RunWith(RobolectricTestRunner.class)
public class HiddenAppsTest {

    /**
     * Clearing before and after each test keeps shared launcher objects of one test from leaking
     * into the next.
     */
    @Before
    @After
    public void forgetSingletons() {
        Singletons.forget();
    }

    /**
     * The field is set per test instance, from the application Robolectric gives that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Installs a launchable app, as the device would have it. (In this test LauncherActivityInfo
     * gives the package name as its label; the device runner shows the labels.)
     */
    private void install(String label) {
        // The label is lowercased into the package name, so "Mail" gives com.example.mail, the
        // string later expected as its label.
        String packageName = "com.example." + label.toLowerCase();
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        appInfo.nonLocalizedLabel = label;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = appInfo;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = appInfo;
        info.activities = new ActivityInfo[]{activity};
        // The package is installed first; LauncherApps then gets a matching activity below, so
        // both sources agree on the app.
        shadowOf(app.getPackageManager()).installPackage(info);
        // LauncherActivityInfo is built by reflection around a LauncherActivityInfoInternal that
        // holds the activity, an IncrementalStatesInfo with the values given, and the current
        // user.
        LauncherActivityInfo launchable = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app),
                ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(
                        activity, new IncrementalStatesInfo(false, 1f, 0), Process.myUserHandle())));
        // Registered under the same user handle that went into the info above.
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), launchable);
    }

    private static List<String> appLabels(HoroscopeHubLauncher launcher) {
        List<String> labels = new ArrayList<>();
        // Reads the model held by LauncherAppState, not the views, and sorts so the assertion does
        // not depend on load order.
        for (LauncherActivityInfo info : LauncherAppState.getInstance(launcher).getModel().getApps()) {
            labels.add(info.getLabel().toString());
        }
        Collections.sort(labels);
        return labels;
    }

    private static void clickRow(RecyclerView list, String label) {
        // Only attached children are searched, so a row that is not laid out is not found and the
        // helper throws AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.contentEquals(((TextView) row.findViewById(R.id.label)).getText())) {
                ShadowView.clickOn(row);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void hidingTwoAppsTitlesTheCountAndApplyDropsThemFromTheLauncher() {
        install("Mail");
        install("Maps");
        install("Notes");
        // The launcher is built after all three installs so its first load lists them all.
        HoroscopeHubLauncher launcher = Robolectric.buildActivity(HoroscopeHubLauncher.class).setup().get();
        assertEquals(Arrays.asList("com.example.mail", "com.example.maps", "com.example.notes"), appLabels(launcher));

        HiddenAppsActivity hidden = Robolectric.buildActivity(HiddenAppsActivity.class).setup().get();
        RecyclerView list = hidden.findViewById(R.id.recycler_view);
        clickRow(list, "com.example.mail");
        clickRow(list, "com.example.notes");
        // Two clicks on different rows must title the screen "2 selected"; clicking the same row
        // twice is not covered.
        assertEquals("2 selected", hidden.getTitle().toString());

        // Apply stores the selection; the size check reads PrefsManager, not the launcher.
        shadowOf(hidden).clickMenuItem(R.id.action_apply);
        assertEquals(2, PrefsManager.getInstance(hidden).getHiddenApps().size());
        // Without idling, appLabels would still list all three apps.
        shadowOf(Looper.getMainLooper()).idle(); // the launcher reloads on its main thread
        // Mail and Notes are gone, leaving only the maps package.
        assertEquals(Arrays.asList("com.example.maps"), appLabels(launcher));
    }
}
