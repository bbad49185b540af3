package app.core;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.settings.PrefsManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the hidden-apps list: holds the context and the set of checked component keys. The set
 * starts from the saved hidden apps and is written back only by save().
 */
public abstract class ContextAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context context;
    private final Set<String> checkedKeys;

    public ContextAdapter(Context context) {
        this.context = context;
        this.checkedKeys = new HashSet<>(PrefsManager.getInstance(context).getHiddenApps());
    }

    public boolean isChecked(String key) {
        return checkedKeys.contains(key);
    }

    /** Flips the row's checked state and returns the title for the new selection. */
    public String toggleApp(int position, String key) {
        if (!checkedKeys.remove(key)) {
            checkedKeys.add(key);
        }
        notifyItemChanged(position);
        return getTitle();
    }

    /** Clears the selection and returns the title for an empty one. */
    public String getDefaultTitle() {
        checkedKeys.clear();
        notifyDataSetChanged();
        return getTitle();
    }

    public void save() {
        PrefsManager.getInstance(context).setHiddenApps(new HashSet<>(checkedKeys));
    }

    private String getTitle() {
        if (checkedKeys.isEmpty()) {
            return context.getString(R.string.activity_title_hidden_apps);
        }
        return checkedKeys.size() + context.getString(R.string.hidden_app_selected);
    }
}
