package app.core;

import android.util.SparseArray;
import android.view.View;

/**
 * Four lookups: info by view, views by id, views by name, and a plain set.
 */
class ViewCache {

	final ArrayMap<View, ViewInfo> holderByView = new ArrayMap<>();

    /**
     * Maps view IDs to views.
     */
    final SparseArray<View> viewsById = new SparseArray<>();

    final ArraySet<View> viewSet = new ArraySet<>();

    /**
     * Maps names to views.
     */
    final ArrayMap<String, View> viewsByName = new ArrayMap<>();
}
