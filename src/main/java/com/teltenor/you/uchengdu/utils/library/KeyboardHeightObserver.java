package com.teltenor.you.uchengdu.utils.library;

/**
 * Receives the soft keyboard height each time it changes, with the orientation.
 */
public interface KeyboardHeightObserver {

    /**
     * Called when the soft keyboard height has changed.
     */
    void onKeyboardHeightChanged(int height, int orientation);
}
