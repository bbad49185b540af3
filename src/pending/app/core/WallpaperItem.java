/*
 * Base picker item for wallpapers that inflates its tile layout and shows a placeholder image
 * until setDrawable supplies the real one.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.home.horoscope.libra.theme.R;

public abstract class WallpaperItem extends PickerItem {

	private final Drawable placeholder;

	WallpaperItem(Drawable placeholder) {
		this.placeholder = placeholder;
	}

	@Override
	public View createView(Context context,
	                       LayoutInflater inflater, ViewGroup parent) {
		// Assigns the view field of the base class, which setDrawable depends on.
		view = inflater.inflate(R.layout.wallpaper_picker_item,
			parent, false);
		setDrawable(placeholder);
		return this.view;
	}

	public void setDrawable(Drawable drawable) {
		// Calls made before createView do nothing and are not saved for later.
		if(view == null) {
			return;
		}
		// A null drawable leaves the current image in place.
		if(drawable != null) {
			drawable.setDither(true);
			((ImageView)view.findViewById(R.id.wallpaper_image))
				.setImageDrawable(drawable);
		}
	}

}
