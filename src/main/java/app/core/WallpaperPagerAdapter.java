/*
 * Pages through a theme's wallpaper resources, one page per resource id, decoding each as a bitmap
 * sized to the pager container when the page is created. The constructor asks ThemeLoader for the
 * theme package's context and its wallpaper id list, and every later lookup uses that context's
 * Resources. getPositionOfResource maps a full resource name back to a page index, falling back to
 * the first page.
 */
package app.core;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.personalize.themes.model.InstalledTheme;
import com.belmerix.launcher3.util.BitmapUtils;

import java.util.List;

/**
 * Adapter to show a list of theme wallpapers.
 *
 */
public class WallpaperPagerAdapter extends PagerAdapter {

    /** Resources to show. */
    private final List<Integer> resourceIds;
    private final Context context;
    private final LayoutInflater inflater;

    /**
     * Constructor of the instances.
     *
     * @param context    The component to access to the resources.
     * @param theme      The theme whose wallpapers are shown.
     * @param themeUtils The utilities class for themes.
     */
    public WallpaperPagerAdapter(Context context, InstalledTheme theme, ThemeLoader themeUtils) {
        inflater = LayoutInflater.from(context);
        ResolveInfo resolveInfo = theme.getResolveInfo();
        // The wallpaper ids belong to the theme package, so they must be resolved through its
        // context rather than the one passed in, which is used only for inflation.
        this.context = themeUtils.getPackageContext(resolveInfo.activityInfo.packageName);
        this.resourceIds = themeUtils.getWallpapers(resolveInfo);
    }

    /**
     * Compares against getResourceName, so the argument must be the full resource name; a null,
     * empty or unmatched name gives 0, the same as a match on the first page.
     */
    public int getPositionOfResource(String resourceId) {
        if (!TextUtils.isEmpty(resourceId)) {
            Resources resources = context.getResources();
            for (int i = 0; i < getCount(); i++) {
                if (resourceId.equals(resources.getResourceName(getItem(i)))) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getCount() {
        // A null list from getWallpapers yields zero pages instead of failing.
        return resourceIds != null ? resourceIds.size() : 0;
    }

    public int getItem(int position) {
        // Positions past the end return 0 rather than throwing.
        if (resourceIds != null && position < resourceIds.size()) {
            return resourceIds.get(position);
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int resourceId = getItem(position);
        // Passes the container's current width and height as the target size, so the bitmap is
        // decoded for the page it fills.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(
                context.getResources(),
                resourceId,
                container.getWidth(),
                container.getHeight());
        // Inflated with attachToRoot false and then added explicitly, so the returned view is the
        // page key that destroyItem and isViewFromObject later receive.
        View view = inflater.inflate(R.layout.theme_item_wallpaper, container, false);
        ImageView imageView = view.findViewById(R.id.image);
        imageView.setImageBitmap(bitmap);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View us, Object o) {
        // Each page is keyed by its own view, so an identity check is enough.
        return us == o;
    }
}
