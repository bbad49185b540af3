/*
 * Shows a sidebar list in a RecyclerView: setData flattens tools and favorites into rows (search,
 * optional Tools section, spacer, Favorites section, app rows), and each row class maps to a view
 * type and holder. App rows load label and icon from PackageManager, and a row whose target has no
 * ComponentName acts as an add button. selectedPosition is shared by all holders: a long click on
 * a removable row selects it and shows its badge, and a click on a search, app or add row clears
 * it. onAppClick and onAddClick get positions relative to favoritesStart, onAppLongClick the raw
 * adapter position.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class SidebarAdapter extends RecyclerView.Adapter<SidebarAdapter.BaseViewHolder> {

  private final Context context;
  private final PackageManager packageManager;
  private final Listener listener;
  private final List<Item> items = new ArrayList<>();
  /**
   * Adapter index of the first favorite row, set by setData; subtracting it turns an adapter
   * position into a favorites index.
   */
  private int favoritesStart;
  /**
   * -2 is the no-selection value; otherwise this holds the bound position of the long-pressed
   * removable row.
   */
  private int selectedPosition = -2;

  public SidebarAdapter(Context context, Listener listener) {
    this.context = context;
    this.listener = listener;
    packageManager = this.context.getPackageManager();
  }

  @Override
  public int getItemViewType(int position) {
    Item item = getItem(position);

    if (item instanceof SectionItem) {
      return 0;
    }

    if (item instanceof SearchItem) {
      return 2;
    }

    if (item instanceof SpaceItem) {
      return 1;
    }

    if (item instanceof AppItem) {
      return 3;
    }

    throw new IllegalArgumentException("Unknown view type");
  }

  private Item getItem(int position) {
    return items.get(position);
  }

  private void resetSelection() {
    // Only rebinds when something was selected, so clicks without a selection skip a full refresh.
    if (selectedPosition != -2) {
      selectedPosition = -2;
      notifyDataSetChanged();
    }
  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 0) {
      return new SectionViewHolder(
          LayoutInflater.from(context).inflate(R.layout.sidebar_section_item, parent, false));
    } else if (2 == viewType) {
      return new SearchViewHolder(
          LayoutInflater.from(context).inflate(R.layout.sidebar_search_item, parent, false));
    } else if (1 == viewType) {
      return new SpaceViewHolder(
          LayoutInflater.from(context).inflate(R.layout.sidebar_space_item, parent, false));
    }
    // getItemViewType returns only 0 to 3, so this branch serves type 3.
    return new AppViewHolder(
        LayoutInflater.from(context).inflate(R.layout.sidebar_application_item, parent, false));
  }

  @Override
  public void onBindViewHolder(BaseViewHolder holder, int position) {
    Item item = items.get(position);
    // Space rows fall through unbound, since their holder shows nothing per item.
    if (item instanceof SectionItem) {
      ((SectionViewHolder) holder).bind((SectionItem) item, position);
    } else if (item instanceof SearchItem) {
      ((SearchViewHolder) holder).bind((SearchItem) item, position);
    } else if (item instanceof AppItem) {
      ((AppViewHolder) holder).bind((AppItem) item, position);
    }
  }

  @Override
  public int getItemCount() {
    return items != null ? items.size() : 0;
  }

  public void setData(List<ComponentInfo> tools, List<ComponentBase> favorites) {
    items.clear();

    items.add(new SearchItem());
    if (tools.size() > 0) {
      items.add(new SectionItem("Tools"));
      for (ComponentInfo tool : tools) {
        items.add(new AppItem(tool));
      }
    }
    // The search row was just added, so this holds every time and the spacer is always present.
    if (items.size() > 0) {
      items.add(new SpaceItem());
    }
    items.add(new SectionItem("Favorites"));
    // With two tools the rows are search 0, Tools 1, tools 2 and 3, spacer 4, Favorites 5, so
    // favoritesStart is 6; with no tools it is 3.
    favoritesStart = items.size();
    for (ComponentBase select : favorites) {
      items.add(new AppItem(select));
    }
    // Old selection positions would point at different rows after a rebuild, so selection is
    // cleared.
    selectedPosition = -2;
    notifyDataSetChanged();
  }

  public interface Listener {

    void onSearchClick();

    void onAppClick(int position, ComponentBase component);

    void onAppLongClick(int position, ComponentBase component);

    void onAddClick(int position);
  }

  abstract class Item {
  }

  /**
   * Holders are inner, not static, classes so their bind methods can read the adapter's listener,
   * selection and favoritesStart.
   */
  abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    BaseViewHolder(View itemView) {
      super(itemView);
    }
  }

  class SectionItem extends Item {

    private final String title;

    SectionItem(String title) {
      this.title = title;
    }

    String getTitle() {
      return title;
    }
  }

  class SectionViewHolder extends BaseViewHolder {

    private final TextView titleView;

    SectionViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.sidebar_section_title);
    }

    void bind(SectionItem item, int position) {
      titleView.setText(item.getTitle());
    }
  }

  class SearchItem extends Item {

    SearchItem() {
    }
  }

  class SearchViewHolder extends BaseViewHolder {

    SearchViewHolder(View itemView) {
      super(itemView);
    }

    void bind(SearchItem item, int position) {
      itemView.setOnClickListener(v -> {
        if (listener != null) {
          listener.onSearchClick();
        }
        resetSelection();
      });
    }
  }

  class SpaceItem extends Item {
    SpaceItem() {
    }
  }

  class SpaceViewHolder extends BaseViewHolder {
    SpaceViewHolder(View itemView) {
      super(itemView);
    }
  }

  class AppItem extends Item {

    private final ComponentBase target;

    AppItem(ComponentBase info) {
      target = info;
    }

    ComponentBase getTarget() {
      return target;
    }
  }

  class AppViewHolder extends BaseViewHolder {

    private final TextView label;
    private final ImageView icon;
    private final ImageView badge;

    AppViewHolder(View itemView) {
      super(itemView);
      label = itemView.findViewById(R.id.sidebar_app_label);
      icon = itemView.findViewById(R.id.sidebar_app_icon);
      badge = itemView.findViewById(R.id.sidebar_app_icon_badge);
    }

    void bind(AppItem item, int position) {
      ComponentBase target = item.getTarget();
      ComponentName component = target.getComponentName();
      // A null ComponentName marks the add row handled in the else branch.
      if (component != null) {
        try {
          ActivityInfo info = packageManager.getActivityInfo(component, 0);

          label.setText(info.loadLabel(packageManager));

          Drawable drawable = info.loadIcon(packageManager);
          Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable);
          // Icons larger than 192 on either side are scaled to exactly 192×192, so a 256×128 icon
          // becomes 192×192 with its proportions changed.
          if (bitmap.getWidth() > 192 || bitmap.getHeight() > 192) {
            bitmap = Bitmap.createScaledBitmap(bitmap, 192, 192, true);
          }

          icon.setImageBitmap(bitmap);
        } catch (Exception e) {
          label.setText(null);
          icon.setImageDrawable(null);
          Logger.log("onBindViewHolder: error loading component info");
        }

        badge.setVisibility(selectedPosition == position && target.isRemovable() ? View.VISIBLE : View.GONE);

        itemView.setOnClickListener(v -> {
          if (listener != null) {
            // position is the one captured at bind, matching how selectedPosition was stored,
            // while getAdapterPosition is read at click time; with favoritesStart 6 and the row at
            // 8, onAppClick gets 2.
            if (selectedPosition == position && target.isRemovable()) {
              int favoritePosition = getAdapterPosition() - favoritesStart;
              listener.onAppClick(favoritePosition, target);
            } else {
              listener.onAppLongClick(getAdapterPosition(), target);
            }
          }
          resetSelection();
        });

        if (target.isRemovable()) {
          itemView.setOnLongClickListener(v -> {
            // Long press toggles selection on this row and rebinds everything so badges on the old
            // and new rows update; returning true consumes the press.
            if (selectedPosition == position) {
              selectedPosition = -2;
            } else {
              selectedPosition = position;
            }
            notifyDataSetChanged();
            return true;
          });
        } else {
          // Holders are recycled, so a long-click listener left from a removable row must be
          // cleared here.
          itemView.setOnLongClickListener(null);
        }
      } else {
        icon.setImageResource(R.drawable.ic_circled_add_white_24dp);
        itemView.setOnLongClickListener(null);
        badge.setVisibility(View.GONE);
        label.setText(R.string.add);
        itemView.setOnClickListener(v -> {
          if (listener != null) {
            // With favoritesStart 6 and the add row at 9, onAddClick gets 3.
            listener.onAddClick(getAdapterPosition() - favoritesStart);
          }
          resetSelection();
        });
      }
    }
  }
}
