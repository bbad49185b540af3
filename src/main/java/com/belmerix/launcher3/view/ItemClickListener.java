/*
 * Callback that receives a clicked row's view, its item and its adapter position.
 */
package com.belmerix.launcher3.view;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View view, T t, int i);
}
