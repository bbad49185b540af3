package com.belmerix.launcher3.util;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Implemented by a host that wants to hear when a list inside it starts or stops scrolling.
 */
public interface ScrollListener {

    void onScrollStateChanged(RecyclerView recyclerView, int newState);
}
