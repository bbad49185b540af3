/*
 * Package-private holder of four view lookups used with transitions: view to its TransitionValues,
 * ID to view, name to view, and a plain view set. The final fields fix only the containers; other
 * code fills and reads their contents.
 */
package app.core;

import android.util.SparseArray;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;
import androidx.transition.TransitionValues;

class ViewCache {

	final ArrayMap<View, TransitionValues> holderByView = new ArrayMap<>();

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
