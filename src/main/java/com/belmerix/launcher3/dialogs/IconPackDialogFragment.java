/*
 * Dialog that lists installed icon packs and reports the chosen package name to an
 * IconPackSelectionListener. onCreateDialog builds the list with a progress bar as its empty view
 * and starts IconPackLoadTask. onPackagesLoaded then preselects the package saved in
 * "pref_icon_pack" unless a selection was restored, fills IconPackAdapter and swaps the empty view
 * for a no-packs message. Taps toggle a single selection, long presses open the package's system
 * details, and OK passes the selection to the listener; the selected index survives recreation
 * through saved state.
 */
package com.belmerix.launcher3.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.PackageUtils;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.personalize.PersonalizeV2Activity;
import com.belmerix.launcher3.util.VibratorUtils;

import java.util.List;

import app.core.Logger;

public class IconPackDialogFragment extends DialogFragment
    implements IconPackLoadTask.Callback {

  /**
   * Set by the host through setListener; onPackageSelected is skipped while it is null.
   */
  private IconPackSelectionListener listener;

  private Context context;
  private IconPackAdapter adapter;

  private ListView listView;
  private TextView emptyText;
  private ProgressBar progressBar;

  public static IconPackDialogFragment newInstance() {
    return new IconPackDialogFragment();
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // Kept for building the adapter, views and load task; onCreateDialog and onPackagesLoaded
    // check it for null.
    this.context = context;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    adapter = new IconPackAdapter(context);
    if (savedInstanceState != null) {
      // Restores the saved index before the list loads; a saved -1 toggled against the initial -1
      // stays -1.
      adapter.toggleSelection(savedInstanceState.getInt("selection", -1));
    }
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Without an attached context the default dialog is returned and no load starts.
    if (context == null) {
      return super.onCreateDialog(savedInstanceState);
    }

    View root = View.inflate(context, R.layout.dialog_icon_pack_selection, null);
    progressBar = root.findViewById(android.R.id.empty);

    emptyText = root.findViewById(android.R.id.text1);
    emptyText.setText(R.string.no_icon_packs_found_on_device);

    listView = root.findViewById(android.R.id.list);
    // While the adapter is empty the progress bar stands in for the list; onPackagesLoaded swaps
    // it for the no-packs text.
    listView.setEmptyView(progressBar);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener((parent, view, position, id) -> adapter.toggleSelection(position));
    // Vibrates with 24 when pref_vibrate allows, opens the package's system details and dismisses;
    // returning false when no details screen exists leaves the press unconsumed.
    listView.setOnItemLongClickListener((parent, view, position, id) -> {
      String packageName = adapter.getItem(position).activityInfo.packageName;
      try {
        boolean vibrate = Utilities.getPrefs(requireActivity()).getBoolean("pref_vibrate", true);
        if (vibrate) {
          VibratorUtils.vibrate(context, 24);
        }
        PackageUtils.launchPackageDetailsActivity(context, packageName);
        dismiss();
        return true;
      } catch (ActivityNotFoundException e) {
        Logger.error(e,
            "onItemLongClick: Application details settings not found for package, %s",
            packageName);
        return false;
      }
    });

    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(R.string.select_icon_pack);
    builder.setView(root);
    // Opens PersonalizeV2Activity with the up-arrow flag and a page extra, then closes this
    // dialog.
    builder.setNeutralButton(R.string.get_icons, (dialog, which) -> {
      Intent intent = new Intent(context, PersonalizeV2Activity.class);
      intent.putExtra("home_as_up", true);
      intent.putExtra("page", 2);
      startActivity(intent);
      dialog.dismiss();
    });
    builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
      int index = adapter.getSelectedIndex();
      if (index >= adapter.getCount()) {
        // The list has not loaded yet, so the restored selection cannot be resolved.
        dialog.dismiss();
        return;
      }
      // With no selection, -1, the listener receives an empty string instead of a package name.
      String packageName = index != -1 ? adapter.getItem(index).activityInfo.packageName : "";
      if (listener != null) {
        listener.onPackageSelected(packageName);
      }
      dialog.dismiss();
    });

    // The task holds this fragment only weakly and delivers through onPackagesLoaded on the main
    // thread.
    new IconPackLoadTask(context, this).execute();
    return builder.create();
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    // Only the index is saved; the package list is loaded again after recreation.
    outState.putInt("selection", adapter.getSelectedIndex());
    super.onSaveInstanceState(outState);
  }

  @Override public void onPackagesLoaded(List<ResolveInfo> packages) {
    if (context == null) {
      return;
    }

    // A restored selection wins over the preference; otherwise the first package whose name equals
    // pref_icon_pack, ignoring case, is selected.
    if (adapter.getSelectedIndex() == -1) {
      SharedPreferences prefs = Utilities.getPrefs(context);
      String selectedPackage = prefs.getString("pref_icon_pack", null);
      if (!TextUtils.isEmpty(selectedPackage)) {
        for (int i = 0; i < packages.size(); i++) {
          if (packages.get(i).activityInfo.packageName
              .equalsIgnoreCase(selectedPackage)) {
            // Runs before setPackages, so the index is set against the list about to be shown.
            adapter.toggleSelection(i);
            break;
          }
        }
      }
    }

    // populate data set
    adapter.setPackages(packages);

    // From here on an empty list means no icon packs rather than loading.
    listView.setEmptyView(emptyText);
    progressBar.setVisibility(View.GONE);
  }

  public void setListener(IconPackSelectionListener l) {
    this.listener = l;
  }

  public interface IconPackSelectionListener {
    void onPackageSelected(String packageName);
  }

  /**
   * Single-choice adapter over the loaded ResolveInfo list; selectedIndex is -1 when nothing is
   * chosen, and getCount is 0 until setPackages runs.
   */
  private class IconPackAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final PackageManager packageManager;

    private List<ResolveInfo> packages;
    private int selectedIndex = -1;

    IconPackAdapter(Context context) {
      this.context = context;
      inflater = LayoutInflater.from(this.context);
      packageManager = this.context.getPackageManager();
    }

    @Override public int getCount() {
      return packages != null ? packages.size() : 0;
    }

    @Override public ResolveInfo getItem(int position) {
      return packages.get(position);
    }

    private int getSelectedIndex() {
      return selectedIndex;
    }

    /**
     * Tapping the selected row clears it and tapping another moves it: with 2 selected, toggling 2
     * gives -1 and toggling 3 gives 3.
     */
    private void toggleSelection(int index) {
      if (selectedIndex == index) {
        selectedIndex = -1;
      } else {
        selectedIndex = index;
      }
      notifyDataSetChanged();
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // Row views are reused, and the holder rides on the view's tag so the lookups run once per
      // row view.
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.checkable_list_item_1, parent, false);
        holder = new ViewHolder(convertView);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      String packageName = getItem(position).activityInfo.packageName;

      // If the package cannot be found, the row shows the bare package name with no icon.
      ApplicationInfo applicationInfo = null;
      try {
        applicationInfo = packageManager.getApplicationInfo(packageName, 0);
      } catch (PackageManager.NameNotFoundException e) {
        // fall back to the package name without an icon
      }

      String label = packageName;
      Drawable icon = null;
      if (applicationInfo != null) {
        label = packageManager.getApplicationLabel(applicationInfo).toString();
        icon = packageManager.getApplicationIcon(applicationInfo);
      }

      holder.label.setText(label);
      holder.icon.setImageDrawable(icon);
      // Tapping the icon, unlike the row, opens a preview of that pack as a child dialog.
      holder.icon.setOnClickListener(new PackageDetailsClickListener(packageName));
      holder.checkable.setChecked(selectedIndex == position);
      return convertView;
    }

    private void setPackages(List<ResolveInfo> packages) {
      this.packages = packages;
      notifyDataSetChanged();
    }

    class ViewHolder {

      private final TextView label;
      private final ImageView icon;
      private final Checkable checkable;

      ViewHolder(View convertView) {
        convertView.setTag(this);
        // The row's root view is cast to Checkable to show selection, so the row layout needs a
        // checkable root.
        checkable = (Checkable) convertView;
        label = convertView.findViewById(android.R.id.text1);
        icon = convertView.findViewById(android.R.id.icon);
      }
    }

    class PackageDetailsClickListener implements View.OnClickListener {
      private final String packageName;

      PackageDetailsClickListener(String packageName) {
        this.packageName = packageName;
      }

      @Override public void onClick(View view) {
        IconPackPreviewDialogFragment.newInstance(packageName)
            .show(getChildFragmentManager(),
                IconPackPreviewDialogFragment.class.getSimpleName());
      }
    }
  }
}
