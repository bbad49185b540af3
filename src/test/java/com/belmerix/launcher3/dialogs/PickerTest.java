/*
 * Fakes two installed apps, opens ApplicationPickerActivity and drives it as a user would. The
 * list starts with both apps, typing a filter narrows it, and clicking the remaining row ends the
 * picker with RESULT_OK and the chosen component in the component_name extra. install registers
 * each app with Robolectric's package manager and with the LauncherApps shadow, as a single
 * exported MainActivity under the current user.
 */
package com.belmerix.launcher3.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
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
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.libra.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The app picker lists the installed apps, filters by the typed text and returns the pick. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /**
     * Each app gets one activity, named after the package plus .MainActivity and labelled with
     * label; for example, com.example.maps gives com.example.maps.MainActivity.
     */
    private static void install(String pkg, String label) {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".MainActivity";
        // nonLocalizedLabel supplies the label directly, without a resource lookup.
        activity.nonLocalizedLabel = label;
        // Exported, so the activity can be started from outside its own app.
        activity.exported = true;
        activity.applicationInfo = info.applicationInfo;
        info.activities = new ActivityInfo[] {activity};
        // Registered with both the package manager and LauncherApps, so a lookup through either
        // one finds the app.
        shadowOf(app.getPackageManager()).installPackage(info);
        LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(activity, new IncrementalStatesInfo(false, 1f, 0), Process.myUserHandle());
        // LauncherActivityInfo's constructor isn't public, so it is called through
        // ReflectionHelpers.
        shadowOf((LauncherApps) app.getSystemService(Context.LAUNCHER_APPS_SERVICE)).addActivity(Process.myUserHandle(),
                ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                        ClassParameter.from(Context.class, app), ClassParameter.from(LauncherActivityInfoInternal.class, internal)));
    }

    @Test
    public void appPickerFiltersAndReturnsTheComponent() {
        install("com.example.notes", "Notes");
        install("com.example.maps", "City Maps");
        ApplicationPickerActivity picker = Robolectric.buildActivity(ApplicationPickerActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // Both installed apps are listed.
        assertEquals(2, list.getAdapter().getItemCount());

        ((EditText) picker.findViewById(R.id.filter_text)).setText("MAP");
        // Neither label nor package contains the capitals MAP, so dropping Notes to leave one row
        // shows that the filter ignores case; the idle lets the filter's update reach the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // Measure and layout make the RecyclerView create its row views; without them,
        // getChildAt(0) has no row to return.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result carries the picked app's package and activity as a ComponentName.
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.MainActivity"),
                shadowOf(picker).getResultIntent().getParcelableExtra("component_name"));
    }
}
