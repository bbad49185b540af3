/*
 * Toggle item for location that shows an on or off icon from the secure setting listing allowed
 * location providers. Clicking it does not change the setting. It opens the system location
 * settings screen, and shows a toast if no activity can handle that intent.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.home.horoscope.libra.theme.R;

public class LocationToggle extends ToggleItem {

	private final Context context;

	public LocationToggle(Context context) {
		this.context = context;
	}

	private boolean isLocationEnabled() {
		try {
			String allowed = Settings.Secure.getString(context
				.getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			// A null or empty provider list counts as location off. Any non-empty list counts as
			// on.
			return !TextUtils.isEmpty(allowed);
		} catch(Exception e) {
			// Lookup failures are logged and then reported as off, so getIcon falls back to the
			// off icon.
			Logger.error(e, "isEnabled: ");
		}
		return false;
	}

	@Override
	public int getIcon() {
		return isLocationEnabled()
			? R.drawable.ic_location_on_white_24dp
			: R.drawable.ic_location_off_white_24dp;
	}

	@Override
	public boolean onClick() {
		try {
			Intent intent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// NEW_TASK is required when startActivity is called from a context that is not an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch(ActivityNotFoundException e) {
			Logger.error(e, "toggle: no activity found");
			Toast.makeText(context, R.string.toast_activity_not_found,
				Toast.LENGTH_SHORT).show();
		}
		// Returns true whether or not the settings screen opened.
		return true;
	}

	@Override
	public int getLabel() {
		return R.string.location;
	}

}
