/*
 * Pairs an app discovery entry with its AppCpa, so code that receives the discovery item can also
 * read the AppCpa attached to it.
 */
package app.core;

import com.android.launcher3.discovery.AppDiscoveryAppInfo;
import com.android.launcher3.discovery.AppDiscoveryItem;
import com.belmerix.launcher3.cpa.AppCpa;

public class CpaDiscoveryAppInfo extends AppDiscoveryAppInfo {

    public final AppCpa cpa;

    public CpaDiscoveryAppInfo(AppDiscoveryItem source, AppCpa cpa) {
        super(source);
        this.cpa = cpa;
    }

}
