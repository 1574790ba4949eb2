/*
 * Callbacks that report two boolean states, one for dragging and one for deleting.
 */
package com.teltenor.you.uchengdu.view.ui.adapter.listener;

public interface DragListener {
    void deleteState(boolean isDelete);

    void dragState(boolean isStart);
}
