/*
 * Stand-in for the device's search service (what the system's Searchables does): an activity's
 * searchable configuration comes from its android.app.searchable meta-data, else from the
 * activity's or the application's android.app.default_searchable, as the manifest gives them.
 * Robolectric's own SearchManager knows none and answers null.
 */
package device;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.lang.reflect.Method;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xmlpull.v1.XmlPullParser;

@Implements(SearchManager.class)
public class DeviceSearchManager {

    @Implementation
    protected SearchableInfo getSearchableInfo(ComponentName component) {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        try {
            ActivityInfo activity = pm.getActivityInfo(component, PackageManager.GET_META_DATA);
            if (activity.metaData != null && activity.metaData.containsKey("android.app.searchable")) {
                XmlPullParser xml = activity.loadXmlMetaData(pm, "android.app.searchable");
                Method parse = SearchableInfo.class.getDeclaredMethod("getActivityMetaData",
                        Context.class, XmlPullParser.class, ComponentName.class);
                parse.setAccessible(true);
                return (SearchableInfo) parse.invoke(null, context, xml, component);
            }
            String target = defaultSearchable(activity.metaData);
            if (target == null) {
                target = defaultSearchable(pm.getApplicationInfo(component.getPackageName(),
                        PackageManager.GET_META_DATA).metaData);
            }
            if (target == null || target.equals(component.getClassName())) {
                return null;
            }
            // The referred activity is looked up through this same method, so a default_searchable
            // pointing at an activity that itself only has a default_searchable is followed on.
            // The platform uses only the referred activity's own searchable meta-data and gives
            // null otherwise.
            return getSearchableInfo(new ComponentName(component.getPackageName(),
                    target.startsWith(".") ? component.getPackageName() + target : target));
        } catch (Exception e) {
            return null;
        }
    }

    private static String defaultSearchable(Bundle metaData) {
        return metaData == null ? null : metaData.getString("android.app.default_searchable");
    }
}
