/*
 * Exposes ToolbarNotificationHelper in this package unchanged, adding no members.
 */
package app.core;

import com.belmerix.launcher3.services.ToolbarNotificationHelper;

public class ToolbarNotificationStarter extends ToolbarNotificationHelper {
}
