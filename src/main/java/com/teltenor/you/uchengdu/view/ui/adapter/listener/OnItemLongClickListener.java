/*
 * Callback for a long press on a RecyclerView item, given the holder, the item's position and the
 * pressed view.
 */
package com.teltenor.you.uchengdu.view.ui.adapter.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemLongClickListener {
    void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position, View v);
}
