package com.teltenor.you.uchengdu.widget.decoration;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Staggered grid of the home recommend list.
 */
public class HomeStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    /**
     * spanCount columns (or rows) laid out in the given orientation.
     */
    public HomeStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
