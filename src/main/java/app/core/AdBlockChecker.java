/*
 * Reports whether the device's system settings hold the key "firebase.test.lab" set to "true", and
 * treats any lookup failure as false.
 */
package app.core;

import android.content.ContentResolver;
import android.provider.Settings;

public class AdBlockChecker {

	public static boolean isTestLab(ContentResolver resolver) {
		try {
			String value = Settings.System
				.getString(resolver, "firebase.test.lab");
			return "true".equals(value);
		} catch(Exception e) {
			return false;
		}
	}

}
