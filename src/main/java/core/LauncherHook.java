package core;

/**
 * Marks the app's launcher activity.
 */
public interface LauncherHook {
}
