/*
 * Callbacks fired while a card is dragged, after each card leaves, and when none remain.
 */
package com.teltenor.you.uchengdu.widget.swipecard;

import androidx.recyclerview.widget.RecyclerView;

public interface OnSwipeCardListener<T> {
    void onSwiping(RecyclerView.ViewHolder viewHolder, float dX, float dY, int towards);

    void onSwipedOut(RecyclerView.ViewHolder viewHolder, T o, int towards);

    void onSwipedClear();
}
