/*
 * Feeds a RecyclerView grid of themes from a flat list of ListItem models, each carrying a fixed
 * view type: 0 section title, 1 system theme, 2 installed theme, 3 recommended theme with a
 * feature image, 4 recommended theme without one. onCreateViewHolder turns the type into a holder
 * and layout. bindItem picks the matching bind method by holder class and casts the item to the
 * model that type implies. createSpanSizeLookup lets titles take a whole row while theme rows
 * share one. Every row reports taps to the single ThemeClickListener given at construction, which
 * may be null.
 */
package com.belmerix.launcher3.personalize;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.api.themes.model.RecommendedTheme;
import com.belmerix.launcher3.network.ImageLoader2;
import com.belmerix.launcher3.personalize.themes.model.InstalledTheme;
import com.belmerix.launcher3.view.ItemListAdapter;

/**
 * Holders and items are inner, non-static classes, so click handlers can reach this adapter's
 * listener and PackageManager, and callers create items through an adapter instance.
 */
class ThemeListAdapter extends ItemListAdapter<ThemeListAdapter.ListItem, ThemeListAdapter.ThemeViewHolder<? extends ThemeListAdapter.ListItem>> {

    /**
     * Taken once from the constructor's context; it is passed to every bind call and used to load
     * installed theme icons.
     */
    private final PackageManager packageManager;
    /**
     * May be null; every click handler checks it before calling, so a null listener leaves rows
     * that do nothing when tapped.
     */
    private final ThemeClickListener listener;

    ThemeListAdapter(Context context, ThemeClickListener listener) {
        super(context, null);
        this.packageManager = context.getPackageManager();
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The type stored on the item decides which holder is used, so an item's type must match
        // the model class that bindItem casts it to.
        return getItem(position).viewType;
    }

    GridLayoutManager.SpanSizeLookup createSpanSizeLookup(final int spanCount) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Type 0 section titles span all columns and every other row takes one. With
                // spanCount 2, a title fills its row and themes sit two per row.
                return getItemViewType(position) != 0 ? 1 : spanCount;
            }
        };
    }

    @Override
    public ThemeViewHolder<? extends ListItem> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Installed and system themes share one layout but get separate types, so RecyclerView
        // pools them apart and a holder built with its more button hidden is never reused for an
        // installed theme.
        switch (viewType) {
            case 0:
                return new SectionTitleHolder(inflater.inflate(R.layout.market_item_section_title, parent, false));
            case 1:
                return new SystemThemeHolder(inflater.inflate(R.layout.market_item_theme_installed, parent, false));
            case 2:
                return new InstalledThemeHolder(inflater.inflate(R.layout.market_item_theme_installed, parent, false));
            case 3:
                return new RecommendedWithFeatureHolder(inflater.inflate(R.layout.market_item_theme_recommended_with_feature, parent, false));
            case 4:
                return new RecommendedThemeHolder(inflater.inflate(R.layout.market_item_theme_recommended_without_feature, parent, false));
        }

        // Reached only for a type outside 0 to 4.
        throw new IllegalArgumentException("Unrecognized view type, " + viewType);
    }

    @Override
    protected void bindItem(ThemeViewHolder<? extends ListItem> holder, ListItem item, int position) {
        // Dispatch goes by holder class, not by item. The casts hold only while each item's view
        // type maps to the holder created for it above; a mismatch throws ClassCastException.
        if (holder instanceof SectionTitleHolder) {
            ((SectionTitleHolder) holder).bind((SectionTitleItem) item, packageManager);
        } else if (holder instanceof SystemThemeHolder) {
            ((SystemThemeHolder) holder).bind((SystemThemeItem) item, packageManager);
        } else if (holder instanceof InstalledThemeHolder) {
            ((InstalledThemeHolder) holder).bind((InstalledThemeItem) item, packageManager);
        } else if (holder instanceof RecommendedWithFeatureHolder) {
            ((RecommendedWithFeatureHolder) holder).bind((RecommendedThemeItem) item, packageManager);
        } else if (holder instanceof RecommendedThemeHolder) {
            ((RecommendedThemeHolder) holder).bind((RecommendedThemeItem) item, packageManager);
        }
    }

    /**
     * View holder for showing a section title.
     */
    class SectionTitleHolder extends ThemeViewHolder<SectionTitleItem> {

        private final TextView titleView;

        SectionTitleHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(android.R.id.title);
        }

        void bind(SectionTitleItem item, PackageManager packageManager) {
            // Every space becomes a line break, so a title such as "Installed Themes" is shown on
            // two lines.
            titleView.setText(item.title.replace(' ', '\n'));
        }
    }

    /**
     * View holder for showing an installed theme.
     */
    class InstalledThemeHolder extends ThemeViewHolder<InstalledThemeItem> {

        private final ImageView iconView;
        private final ImageView moreButton;
        private final TextView titleView;
        private final TextView subtitleView;

        InstalledThemeHolder(View itemView) {
            super(itemView);

            moreButton = itemView.findViewById(R.id.more);
            iconView = itemView.findViewById(android.R.id.icon);
            titleView = itemView.findViewById(android.R.id.text1);
            subtitleView = itemView.findViewById(android.R.id.text2);
        }

        void bind(InstalledThemeItem item, PackageManager packageManager) {
            final InstalledTheme installedTheme = item.installedTheme;
            final String title = installedTheme.getName();
            final String subtitle = installedTheme.getInfo();
            final ResolveInfo ri = installedTheme.getResolveInfo();
            final String packageName = ri.activityInfo.packageName;
            // Set on every bind because holders are recycled. The theme whose package has this
            // literal name gets no overflow button and so no uninstall entry.
            moreButton.setVisibility("com.home.horoscope.libra.theme".equals(packageName) ? View.GONE : View.VISIBLE);
            moreButton.setOnClickListener(v -> {
                // The overflow menu style attribute gives the popup the look of an action bar
                // overflow menu.
                PopupMenu popupMenu = new PopupMenu(itemView.getContext(), moreButton, 0, R.attr.actionOverflowMenuStyle, 0);
                popupMenu.inflate(R.menu.popup_installed_theme);
                popupMenu.setOnMenuItemClickListener(item1 -> {
                    if (item1.getItemId() == R.id.item_uninstall) {
                        if (listener != null) {
                            // The listener's result is passed back as whether the menu click was
                            // handled.
                            return listener.onUninstallRequested(installedTheme);
                        }
                    }
                    // Any other menu item, or a missing listener, leaves the click unhandled.
                    return false;
                });
                popupMenu.show();
            });

            // The icon comes from the activity behind the theme's ResolveInfo and is loaded
            // through the adapter's PackageManager.
            iconView.setImageDrawable(ri.loadIcon(ThemeListAdapter.this.packageManager));
            titleView.setText(title);
            // A null or empty info string falls back to the package name, so the second line is
            // never blank.
            subtitleView.setText(TextUtils.isEmpty(subtitle) ? packageName : subtitle);
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onInstalledThemeSelected(installedTheme);
                }
            });
        }
    }

    /**
     * View holder for showing a recommended theme.
     */
    class RecommendedThemeHolder extends ThemeViewHolder<RecommendedThemeItem> {

        private final ImageView iconView;
        private final TextView hintView;
        private final TextView titleView;
        private final TextView subtitleView;

        RecommendedThemeHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(android.R.id.icon);
            hintView = itemView.findViewById(android.R.id.hint);
            titleView = itemView.findViewById(android.R.id.text1);
            subtitleView = itemView.findViewById(android.R.id.text2);
        }

        void bind(RecommendedThemeItem item, PackageManager packageManager) {
            final RecommendedTheme recommendedTheme = item.recommendedTheme;

            // The icon is fetched from the theme's icon URL by the image loader rather than from
            // an installed package.
            ImageLoader2.with(iconView).load(recommendedTheme.getIconURL()).into(iconView);
            hintView.setText(recommendedTheme.getPrice());
            // Set visible on every bind, so a recycled view always shows the price and, below, the
            // developer line.
            hintView.setVisibility(View.VISIBLE);
            titleView.setText(recommendedTheme.getAppTitle());
            subtitleView.setText(recommendedTheme.getDeveloper());
            subtitleView.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onRecommendedThemeSelected(recommendedTheme);
                }
            });
        }
    }

    /**
     * View holder for showing a recommended theme that includes a 'featured' image.
     */
    class RecommendedWithFeatureHolder extends ThemeViewHolder<RecommendedThemeItem> {

        private final ImageView iconView;

        RecommendedWithFeatureHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(android.R.id.icon);
        }

        /**
         * Only the feature image is shown, because this layout has no title or price views. A tap
         * reports the same theme that the plain recommended row would report.
         */
        void bind(RecommendedThemeItem item, PackageManager packageManager) {
            final RecommendedTheme recommendedTheme = item.recommendedTheme;

            ImageLoader2.with(iconView).load(recommendedTheme.getFeatureImage()).into(iconView);
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onRecommendedThemeSelected(recommendedTheme);
                }
            });
        }
    }

    /**
     * View holder for showing the system/stock theme.
     */
    class SystemThemeHolder extends ThemeViewHolder<SystemThemeItem> {

        private final ImageView moreButton;
        private final ImageView iconView;
        private final TextView titleView;
        private final TextView subtitleView;

        SystemThemeHolder(View itemView) {
            super(itemView);

            moreButton = itemView.findViewById(R.id.more);
            // Hidden once at creation, because this holder only ever shows the fixed system theme,
            // which offers no overflow menu.
            moreButton.setVisibility(View.GONE);
            iconView = itemView.findViewById(android.R.id.icon);
            titleView = itemView.findViewById(android.R.id.text1);
            subtitleView = itemView.findViewById(android.R.id.text2);
        }

        void bind(SystemThemeItem item, PackageManager packageManager) {
            // All contents come from app resources; the item carries no data.
            iconView.setImageResource(R.mipmap.ic_launcher_default_package);
            titleView.setText(R.string.system_theme_title);
            subtitleView.setText(R.string.system_theme_description);
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSystemThemeSelected();
                }
            });
        }
    }

    /**
     * Base view holder for showing item.
     */
    abstract class ThemeViewHolder<T extends ListItem> extends RecyclerView.ViewHolder {

        ThemeViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Model class to encapsulate a recommended Theme entry.
     */
    class RecommendedThemeItem extends ListItem {

        private final RecommendedTheme recommendedTheme;

        RecommendedThemeItem(RecommendedTheme theme) {
            // Type 3 when a feature image is present, otherwise type 4, so the same model can be
            // shown by either holder. A null or empty feature image gives 4.
            super(!TextUtils.isEmpty(theme.getFeatureImage()) ? 3 : 4);
            recommendedTheme = theme;
        }
    }

    /**
     * Model class to encapsulate an installed Theme entry.
     */
    class InstalledThemeItem extends ListItem {

        private final InstalledTheme installedTheme;

        InstalledThemeItem(InstalledTheme theme) {
            super(2);
            installedTheme = theme;
        }
    }

    /**
     * Model class to encapsulate the system theme entry.
     */
    class SystemThemeItem extends ListItem {

        SystemThemeItem() {
            super(1);
        }
    }

    /**
     * Model class to encapsulate a section title.
     */
    class SectionTitleItem extends ListItem {

        private final String title;

        SectionTitleItem(String title) {
            super(0);
            this.title = title;
        }
    }

    /**
     * Base model class to encapsulate a list item.
     */
    abstract class ListItem {

        /**
         * Set once per item and read by getItemViewType.
         */
        private final int viewType;

        public ListItem(int type) {
            viewType = type;
        }
    }

    /**
     * Interface to intercept click events from user.
     */
    public interface ThemeClickListener {

        void onInstalledThemeSelected(InstalledTheme theme);

        void onRecommendedThemeSelected(RecommendedTheme theme);

        /**
         * Takes no argument because the system theme item holds no data.
         */
        void onSystemThemeSelected();

        // Returns whether the uninstall request was handled.
        boolean onUninstallRequested(InstalledTheme theme);
    }
}
