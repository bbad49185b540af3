/*
 * Feeds a RecyclerView grid with four kinds of rows for choosing an icon pack: section titles, the
 * currently applied pack, installed packs, and recommended packs whose images ship as assets. Each
 * Item subclass fixes its view type at construction, and getItemViewType reports it.
 * onCreateViewHolder inflates the matching layout, and bindItem dispatches on the holder class to
 * that holder's bind method. The span lookup has to be given to a GridLayoutManager so that
 * section and current rows fill a whole row. Taps change no state here; each one is forwarded to
 * the Listener given at construction, after a null check.
 */
package com.belmerix.launcher3.personalize;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.network.ImageLoader2;
import com.belmerix.launcher3.network.ImageRequest;
import com.belmerix.launcher3.view.ItemListAdapter;

import app.core.IconPackInfo;

class IconPackAdapter extends ItemListAdapter<IconPackAdapter.Item, IconPackAdapter.BaseViewHolder> {
    /**
     * Taken from the construction context and passed into every bind call, so holders can load
     * labels and icons from ResolveInfo.
     */
    private final PackageManager packageManager;
    private final Listener listener;

    /**
     * Every callback receives a package name except onRecommendedClick, which gets the recommended
     * pack's asset name; onSelectClick also receives null from the current row's delete control.
     */
    public interface Listener {
        void onSelectClick(String packageName);
        void onRecommendedClick(String packageName);
        void onUninstallClick(String packageName);
        void onPreviewClick(String packageName);
    }

    IconPackAdapter(Context context, Listener listener) {
        super(context, null);
        this.packageManager = context.getPackageManager();
        this.listener = listener;
    }

    /**
     * Returns a {@link GridLayoutManager.SpanSizeLookup} that lets only the current icon pack
     * and the section headers span the entire width of the RecyclerView.
     */
    GridLayoutManager.SpanSizeLookup createSpanSizeLookup(final int numberOfSpans) {
        // The view type is looked up on each call, so the lookup follows whatever items are set
        // later; for example, with numberOfSpans 3 a header takes all 3 spans while installed and
        // recommended tiles take 1 each, fitting three per row.
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = getItemViewType(position);
                switch (viewType) {
                    case Item.TYPE_CURRENT:
                    case Item.TYPE_SECTION:
                        return numberOfSpans;
                    case Item.TYPE_INSTALLED:
                    case Item.TYPE_RECOMMENDED:
                    // Any unknown type also falls back to a single span.
                    default:
                        return 1;
                }
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // The cast is needed because getItem is untyped here; viewType never changes after the
        // item is built.
        return ((Item) getItem(position)).viewType;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The values must match the Item.TYPE_* constants; any other value throws rather than
        // returning a holder.
        switch (viewType) {
            case Item.TYPE_SECTION:
                return new SectionViewHolder(inflater.inflate(R.layout.market_item_section_title, parent, false));
            case Item.TYPE_CURRENT:
                return new CurrentViewHolder(inflater.inflate(R.layout.market_item_icon_pack_current, parent, false));
            case Item.TYPE_INSTALLED:
                return new InstalledViewHolder(inflater.inflate(R.layout.market_item_icon_pack_installed, parent, false));
            case Item.TYPE_RECOMMENDED:
                return new RecommendedViewHolder(inflater.inflate(R.layout.market_item_icon_pack_recommended, parent, false));
            default:
                throw new IllegalArgumentException("Unrecognized view type, " + viewType);
        }
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Item item, int position) {
        // The casts hold because the holder was created from the same item's viewType. A holder
        // matching no branch is left unbound.
        if (holder instanceof SectionViewHolder) {
            SectionViewHolder viewHolder = (SectionViewHolder)holder;
            viewHolder.bindSection((SectionItem) item, packageManager);
        } else if (holder instanceof CurrentViewHolder) {
            CurrentViewHolder viewHolder = (CurrentViewHolder) holder;
            viewHolder.bindCurrent((CurrentItem) item, packageManager);
        } else if (holder instanceof InstalledViewHolder) {
            InstalledViewHolder viewHolder = (InstalledViewHolder) holder;
            viewHolder.bindInstalled((InstalledItem) item, packageManager);
        } else if (holder instanceof RecommendedViewHolder) {
            RecommendedViewHolder viewHolder = (RecommendedViewHolder) holder;
            viewHolder.bindRecommended((RecommendedItem) item, packageManager);
        }
    }

    /**
     * Recommended packs come from bundled assets, so the PackageManager argument goes unused.
     */
    class RecommendedViewHolder extends BaseViewHolder<RecommendedItem> {

        private final ImageView iconView;
        private final TextView titleView;
        private final TextView nameView;
        private final TextView descriptionView;

        RecommendedViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(android.R.id.icon);
            // The hint view shows the model's title and is made visible on every bind.
            titleView = itemView.findViewById(android.R.id.hint);
            nameView = itemView.findViewById(android.R.id.text1);
            descriptionView = itemView.findViewById(android.R.id.text2);
        }

        void bindRecommended(RecommendedItem item, PackageManager manager) {
            final String assetName = item.model.assetName;
            // Picks the png named after assetName inside the recommended_icon_packs asset folder;
            // for example, assetName "neon" resolves to neon.png there.
            Uri assetUri = Uri.parse("file:///android_asset/recommended_icon_packs/" + assetName + ".png");
            ImageRequest<Drawable> request = ImageLoader2.with(iconView).loadUri(assetUri);
            // The placeholder is set before into() so that it applies to this request.
            request.placeholder(R.mipmap.ic_launcher_default_package);
            request.into(iconView);

            titleView.setText(item.model.title);
            titleView.setVisibility(View.VISIBLE);

            nameView.setText(item.model.name);
            descriptionView.setText(item.model.description);
            descriptionView.setVisibility(View.VISIBLE);

            // Forwards the asset name, not an installed package name, because the pack is not on
            // the device.
            itemView.setOnClickListener((v) -> {
                if (listener != null) {
                    listener.onRecommendedClick(assetName);
                }
            });
        }
    }

    /**
     * Installed packs get an overflow menu for preview and uninstall, and a row tap selects the
     * pack.
     */
    class InstalledViewHolder extends BaseViewHolder<InstalledItem> {

        private final ImageView iconView;
        private final ImageView menuView;
        private final TextView nameView;
        private final TextView packageView;

        InstalledViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(android.R.id.icon);
            menuView = itemView.findViewById(R.id.more);
            nameView = itemView.findViewById(android.R.id.text1);
            packageView = itemView.findViewById(android.R.id.text2);
        }

        void bindInstalled(InstalledItem item, PackageManager manager) {
            ResolveInfo resolveInfo = item.resolveInfo;
            // Captured once and shared by the menu, the label and the row-click callbacks.
            String packageName = resolveInfo.activityInfo.packageName;

            // loadIcon runs during bind; only the resulting drawable goes through ImageLoader2.
            ImageLoader2.with(iconView)
                    .loadDrawable(resolveInfo.loadIcon(manager))
                    .into(iconView);

            // The popup is built fresh on each click, so the uninstall check below always reflects
            // this row's package.
            menuView.setOnClickListener(v -> {
                PopupMenu popupMenu =
                        new PopupMenu(itemView.getContext(), menuView, Gravity.NO_GRAVITY, R.attr.actionOverflowMenuStyle, 0);
                popupMenu.inflate(R.menu.popup_installed_icon_pack);

                // the app's own package cannot be uninstalled from here
                if ("com.home.horoscope.libra.theme".equals(packageName)) {
                    popupMenu.getMenu().removeItem(R.id.item_uninstall);
                }

                // Returns true only for the two handled items, so any other menu id is reported as
                // not consumed.
                popupMenu.setOnMenuItemClickListener(menuItem -> {
                    int itemId = menuItem.getItemId();
                    switch (itemId) {
                        case R.id.item_preview:
                            if (listener != null) {
                                listener.onPreviewClick(packageName);
                            }
                            return true;
                        case R.id.item_uninstall:
                            if (listener != null) {
                                listener.onUninstallClick(packageName);
                            }
                            return true;
                        default:
                            return false;
                    }
                });
                popupMenu.show();
            });

            nameView.setText(resolveInfo.loadLabel(manager));
            packageView.setText(packageName);

            // A tap anywhere else on the row selects this pack.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSelectClick(packageName);
                }
            });
        }
    }

    /**
     * Shows either the applied pack, with preview and delete controls, or the system default when
     * no pack is applied.
     */
    class CurrentViewHolder extends BaseViewHolder<CurrentItem> {
        private final ImageView iconView;
        private final TextView titleView;
        private final TextView subtitleView;
        private final View deleteView;

        CurrentViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(android.R.id.icon);
            titleView = itemView.findViewById(android.R.id.text1);
            subtitleView = itemView.findViewById(android.R.id.text2);
            deleteView = itemView.findViewById(R.id.delete);
        }

        void bindCurrent(CurrentItem item, PackageManager manager) {
            ResolveInfo resolveInfo = item.resolveInfo;
            // A null ResolveInfo marks the no-pack state handled in the else branch.
            if (resolveInfo != null) {
                ActivityInfo info = resolveInfo.activityInfo;
                final String packageName = info.packageName;

                // Unlike the other rows, the icon is loaded and set directly, without
                // ImageLoader2.
                iconView.setImageDrawable(info.loadIcon(manager));
                iconView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onPreviewClick(packageName);
                    }
                });
                titleView.setText(info.loadLabel(manager));
                subtitleView.setText(packageName);
                subtitleView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.VISIBLE);
                // Delete reports a selection of null rather than a package name.
                deleteView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onSelectClick(null);
                    }
                });
            } else {
                // no icon pack applied, show the system default
                iconView.setImageResource(R.mipmap.ic_launcher_default_package);
                // Recycled holders would otherwise keep the previous pack's preview listener; the
                // delete view is hidden, so its old listener cannot fire.
                iconView.setOnClickListener(null);
                titleView.setText(R.string.system_default_title);
                subtitleView.setVisibility(View.GONE);
                deleteView.setVisibility(View.GONE);
            }
        }
    }

    class SectionViewHolder extends BaseViewHolder<SectionItem> {

        private final TextView titleView;

        SectionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(android.R.id.title);
        }

        void bindSection(SectionItem item, PackageManager manager) {
            // put each word of the label on its own line
            String text = item.label.replace(' ', '\n');
            titleView.setText(text);
        }
    }

    /**
     * The type parameter only pairs a holder with its item class; the class adds no behaviour.
     */
    abstract class BaseViewHolder<T extends Item> extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * View types run from 0 to 3 and are fixed per subclass through the constructor.
     */
    abstract class Item {
        static final int TYPE_SECTION = 0;
        static final int TYPE_CURRENT = 1;
        static final int TYPE_INSTALLED = 2;
        static final int TYPE_RECOMMENDED = 3;

        /**
         * Read by getItemViewType; final, so an item cannot change kind once built.
         */
        private final int viewType;

        Item(int type) {
            viewType = type;
        }
    }

    class SectionItem extends Item {
        /**
         * Shown with each space turned into a line break.
         */
        private final String label;

        SectionItem(String label) {
            super(TYPE_SECTION);
            this.label = label;
        }
    }

    class CurrentItem extends Item {
        /**
         * May be null, which means no icon pack is applied.
         */
        private final ResolveInfo resolveInfo;

        CurrentItem(ResolveInfo resolveInfo) {
            super(TYPE_CURRENT);
            this.resolveInfo = resolveInfo;
        }
    }

    class InstalledItem extends Item {
        /**
         * Supplies the package name, label and icon for the row.
         */
        private final ResolveInfo resolveInfo;

        InstalledItem(ResolveInfo resolveInfo) {
            super(TYPE_INSTALLED);
            this.resolveInfo = resolveInfo;
        }
    }

    class RecommendedItem extends Item {
        /**
         * Supplies assetName, title, name and description for the row.
         */
        private final IconPackInfo model;

        RecommendedItem(IconPackInfo model) {
            super(TYPE_RECOMMENDED);
            this.model = model;
        }
    }
}
