/*
 * The device's list filter (android.widget.Filter, as a search field's suggestions use it): as on a
 * device it filters on its own worker thread and hands the results to the main thread. Robolectric's
 * own shadow filters on the caller's (main) thread, where the app's database refuses to be read, so
 * the runner installs this one, which leaves the platform's code to run.
 */
package device;

import android.widget.Filter;

import org.robolectric.annotation.Implements;

@Implements(Filter.class)
public class DeviceFilter {
}
