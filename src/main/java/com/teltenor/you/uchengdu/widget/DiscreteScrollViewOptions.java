package com.teltenor.you.uchengdu.widget;

/**
 * Shared settings for the DiscreteScrollView lists.
 */
public class DiscreteScrollViewOptions {

    /**
     * This single value serves every caller of getTransitionTime, so changing it changes them all.
     */
    private static final int TRANSITION_TIME = 150;

    /**
     * Time in milliseconds an item takes to snap into place.
     */
    public static int getTransitionTime() {
        return TRANSITION_TIME;
    }
}
