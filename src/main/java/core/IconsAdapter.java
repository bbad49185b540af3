/*
 * Shows the icon resource ids that ThemeLoader lists for a theme, drawing each from the theme
 * package's own Resources. The package context and the id list are fetched once in the
 * constructor. When the context is null the adapter reports no items, and an id that fails to load
 * leaves its cell blank.
 */
package core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.personalize.themes.model.InstalledTheme;

import java.util.List;

import app.core.ThemeLoader;

/**
 * The icons a theme package draws for other apps (from its appfilter), shown as a grid. The ids
 * belong to the theme package, so they are loaded through that package's context.
 */
public class IconsAdapter extends RecyclerView.Adapter<IconsAdapter.IconViewHolder> {

    private final LayoutInflater inflater;
    private final Context themeContext;
    private final List<Integer> iconIds;

    public IconsAdapter(Context context, InstalledTheme theme, ThemeLoader loader) {
        inflater = LayoutInflater.from(context);
        // Every other method checks this for null; when it is null the grid stays empty.
        themeContext = loader.getPackageContext(theme.getResolveInfo().activityInfo.packageName);
        iconIds = loader.getThemeIcons(theme.getResolveInfo());
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconViewHolder(inflater.inflate(R.layout.theme_icon_item, parent, false));
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        if (themeContext == null) {
            // Clearing the image keeps a recycled holder from showing an earlier icon.
            holder.icon.setImageDrawable(null);
            return;
        }
        try {
            holder.icon.setImageDrawable(ResourcesCompat.getDrawable(themeContext.getResources(), iconIds.get(position), null));
        } catch (Exception e) {
            holder.icon.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        // Zero items while themeContext is null, matching the null branch in onBindViewHolder.
        return themeContext != null ? iconIds.size() : 0;
    }

    static class IconViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        IconViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
        }
    }
}
