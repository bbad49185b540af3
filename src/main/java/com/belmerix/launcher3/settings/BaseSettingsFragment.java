/*
 * Base class for the launcher settings screens. Before inflating the subclass's XML it points the
 * preference manager at the launcher's named preferences file, and it keeps the resulting
 * SharedPreferences in prefs. It then calls setupPreferences, so subclasses can wire their
 * listeners knowing prefs is already set. Subclasses supply only the layout resource and that
 * setup step.
 */
package com.belmerix.launcher3.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerix.launcher3.preference.SummaryUpdateListener;
import com.belmerix.tarot.lib.R;

public abstract class BaseSettingsFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceClickListener {

    /**
     * Null until onCreatePreferences runs.
     */
    protected SharedPreferences prefs;
    protected SummaryUpdateListener summaryListener = new SummaryUpdateListener();

    /**
     * Routes changes to the shared summary listener, then calls the listener once with the stored
     * string (empty if absent) so the summary is filled when the screen opens.
     */
    protected void bindPreference(Preference pref) {
        pref.setOnPreferenceChangeListener(summaryListener);
        String value = prefs.getString(pref.getKey(), "");
        summaryListener.onPreferenceChange(pref, value);
    }

    protected void removePreference (Preference preference){
        // Searches only the root and, if it is a group, the root's first child. Preferences nested
        // deeper stay in place.
        PreferenceGroup screen = getPreferenceScreen() ;
        screen.removePreference(preference) ;
        // The preference may also sit inside the screen's first child group
        Preference preferenceParent = screen.getPreference(0);
        if (preferenceParent != null && preferenceParent instanceof PreferenceGroup) {
            PreferenceGroup category = (PreferenceGroup) preferenceParent;
            category.removePreference(preference);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment survives configuration changes, so prefs and the subclasses' fields are
        // kept across rotation.
        setRetainInstance(true);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must come before getSharedPreferences and before inflation, so values are read from and
        // written to this file.
        getPreferenceManager().setSharedPreferencesName("com.android.launcher3.prefs");
        prefs = getPreferenceManager().getSharedPreferences();
        addPreferencesFromResource(getPreferencesResId());
        setupPreferences(savedInstanceState, rootKey);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Claims no click, so the normal click handling continues.
        return false;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Sets the height to WRAP_CONTENT and turns off nested scrolling and focus, leaving
        // scrolling to an enclosing view.
        RecyclerView view = v.findViewById(R.id.recycler_view);
        if (view != null) {
            view.setNestedScrollingEnabled(false);
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(params);
            view.requestLayout();
        }
    }

    protected abstract void setupPreferences(Bundle savedInstanceState, String rootKey);

    protected abstract int getPreferencesResId();
}
