/* Stand-in for AOSP Launcher3, which no registry serves: the grid sizes the app reads and sets. */
package com.android.launcher3;

public class InvariantDeviceProfile {

    public float iconSize = 54f;
    public int numHotseatIcons = 5;
    private int allAppsButtonRank = 2;

    public int getAllAppsButtonRank() {
        return allAppsButtonRank;
    }

    public void setAllAppsButtonRank(int rank) {
        allAppsButtonRank = rank;
    }
}
