/*
 * Stand-in for the host, not for app code: Firebase's measurement service does not run under
 * Robolectric ("App measurement disabled"), so the events the app logs are seen nowhere. This
 * shadow of FirebaseAnalytics.logEvent keeps each event's name in order and prints it, as the
 * Firebase debug view would show it. Used by the device runner and by tests
 * (@Config(shadows = AnalyticsEvents.class, instrumentedPackages = "com.google.firebase.analytics")).
 */
package device;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FirebaseAnalytics.class)
public class AnalyticsEvents {

    public static final List<String> logged = new ArrayList<>();

    @Implementation
    public void logEvent(String name, Bundle params) {
        logged.add(name);
        System.out.println("== event " + name);
    }
}
