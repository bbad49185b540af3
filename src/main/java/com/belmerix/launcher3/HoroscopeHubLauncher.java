package com.belmerix.launcher3;

/**
 * The HOME activity of this launcher.
 */
public class HoroscopeHubLauncher extends HubLauncher {
}
