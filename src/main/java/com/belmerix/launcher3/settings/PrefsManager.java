/*
 * Process-wide wrapper over the launcher's SharedPreferences. It offers typed getters and setters,
 * plus helpers for per-package keys (alternate icons and labels, disabled decorations), the
 * hidden-app set, the icon pack and a native ads flag. The singleton holds an application context,
 * refreshed on each getInstance call. It loads the preferences lazily on first use, and later
 * context changes do not reload them. The generic setters write with apply, while the per-package
 * writes, the hidden-app writes and incrementInt use commit, which blocks until the values are
 * stored.
 */
package com.belmerix.launcher3.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.launcher3.Utilities;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PrefsManager {

    private static PrefsManager instance;

    /**
     * Cached on the first getPrefs call and never replaced, even after setContext.
     */
    private SharedPreferences prefs;
    private Context context;

    public static PrefsManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton never holds an activity.
            instance = new PrefsManager(context.getApplicationContext());
        } else {
            instance.setContext(context.getApplicationContext());
        }
        return instance;
    }

    private PrefsManager(Context context) {
        new Gson();
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setInt(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public void setAlternateIcon(String packageName, String value) {
        getEditor().putString("alternateIcon_" + packageName, value).commit();
    }

    public SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = Utilities.getPrefs(context);
        }
        return prefs;
    }

    public boolean isNativeAdsEnabled() {
        // Ads count as disabled until the flag is written.
        return getBoolean("native_ads_enabled", false);
    }

    public void removePref(String key) {
        getEditor().remove(key).apply();
    }

    public void removeAlternateIcon(String packageName) {
        getEditor().remove("alternateIcon_" + packageName).commit();
    }

    public void removeAlternateLabel(String packageName) {
        getEditor().remove("alternateLabel_" + packageName).commit();
    }

    public void unhideApp(String className) {
        // Works on a copy and writes it back only if the name was present, so unknown names cause
        // no write.
        Set<String> hides = getHiddenApps();
        if (hides.remove(className)) {
            setHiddenApps(hides);
        }
    }

    public void setIconPack(String activeIconPack) {
        this.setString("pref_icon_pack", activeIconPack);
    }

    public boolean isDecorationsEnabled(String packageName) {
        // Decorations are on unless the package has a true disable flag. enableDecorations removes
        // the key rather than writing false.
        return !getBoolean("disableDecorations_" + packageName, false);
    }

    private SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public void setString(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    public void enableDecorations(String packageName) {
        getEditor().remove("disableDecorations_" + packageName).commit();
    }

    public boolean isAppHidden(String className) {
        return getHiddenApps().contains(className);
    }

    public int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public Set<String> getHiddenApps() {
        // Copy, since the set held by SharedPreferences must not be modified
        return new HashSet<>(getStringSet("hidden_apps", new HashSet<>()));
    }

    public String getIconPack() {
        // Returns an empty string when no icon pack has been set.
        return this.getString("pref_icon_pack", "");
    }

    public long getLong(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public void disableDecorations(String packageName) {
        getEditor().putBoolean("disableDecorations_" + packageName, true).commit();
    }

    public String getAlternateIcon(String packageName) {
        // Returns null when the package has no alternate icon.
        return getString("alternateIcon_" + packageName, null);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return getPrefs().getStringSet(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    public void setAlternateLabel(String packageName, String value) {
        getEditor().putString("alternateLabel_" + packageName, value).commit();
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPrefs().registerOnSharedPreferenceChangeListener(listener);
    }

    public void setLong(String key, long value) {
        getEditor().putLong(key, value).apply();
    }

    public void setNativeAdsEnabled(boolean adsEnabled) {
        setBoolean("native_ads_enabled", adsEnabled);
    }

    public String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public void hideApp(String className) {
        Set<String> set = getHiddenApps();
        // A name that is already present still causes the whole set to be rewritten.
        set.add(className);
        setHiddenApps(set);
    }

    public void setStringSet(String key, Set<String> values) {
        getEditor().putStringSet(key, values).apply() ;
    }

    public boolean contains(String key) {
        return getPrefs().contains(key);
    }

    public int incrementInt(String key, int defaultValue) {
        // Returns the new value. With no stored key and a default of 0, both the result and the
        // stored value are 1.
        int count = getInt(key, defaultValue) + 1;
        getEditor().putInt(key, count).commit();
        return count;
    }

    public void setHiddenApps(Set<String> set) {
        // Written with commit, so the set is stored before hideApp or unhideApp returns.
        getEditor().putStringSet("hidden_apps", set).commit();
    }

    public Map<String, String> getAlternateIcons() {
        Map<String, String> icons = new HashMap<>();
        SharedPreferences prefs = getPrefs();
        Map<String, ?> allEntries = prefs.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            String key = entry.getKey();
            // Keys keep their alternateIcon_ prefix rather than being bare package names. A
            // non-string value under that prefix makes the cast throw ClassCastException.
            if (key.startsWith("alternateIcon_")) {
                icons.put(key, (String) entry.getValue());
            }
        }
        return icons;
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPrefs().unregisterOnSharedPreferenceChangeListener(listener);
    }

    public Map<String, String> getAlternateLabels() {
        Map<String, String> labels = new HashMap<>();
        SharedPreferences prefs = getPrefs();
        Map<String, ?> allEntries = prefs.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            String key = entry.getKey();
            // As with icons, keys keep their alternateLabel_ prefix.
            if (key.startsWith("alternateLabel_")) {
                labels.put(key, (String) entry.getValue());
            }
        }
        return labels;
    }

    public String getAlternateLabel(String packageName, String name) {
        // Falls back to the given name when no alternate label is stored.
        return getString("alternateLabel_" + packageName, name);
    }
}
