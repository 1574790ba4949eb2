package com.teltenor.you.uchengdu.widget.swipecard;

import com.teltenor.you.uchengdu.widget.swipecard.utils.ItemTouchHelper;

/**
 * Settings of the swipe card stack: three cards show, stacked downwards, each deeper card 10%
 * smaller; cards swipe out left or right and loop back to the end of the deck.
 */
public class CardSetting {

    public int getShowCount() {
        // The top card plus two behind it.
        return 3;
    }

    /**
     * Scale lost per card of depth.
     */
    public float getCardScale() {
        // With 0.1, the card right behind the top one is drawn at 90% of full size.
        return 0.1f;
    }

    /**
     * ItemTouchHelper.UP, LEFT or RIGHT; any other value stacks downwards.
     */
    public int getStackDirection() {
        return ItemTouchHelper.DOWN;
    }

    /**
     * Each card of depth is shifted by the card size divided by this value.
     */
    public int getCardTranslateDistance() {
        // With a 700 px card, each level of depth shifts the card by 700 / 14 = 50 px.
        return 14;
    }

    /**
     * Rotation in degrees of a card dragged sideways to the full threshold.
     */
    public float getCardRotateDegree() {
        return 15f;
    }

    /**
     * ItemTouchHelper directions a card may be dragged in.
     */
    public int getSwipeDirection() {
        return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
    }

    /**
     * Bit mask of the directions a released card may leave in: 1 up, 2 down, 4 left, 8 right.
     */
    public int couldSwipeOutDirection() {
        // 4 | 8 = 12: left and right only, matching getSwipeDirection.
        return 4 | 8;
    }

    public boolean isLoopCard() {
        return true;
    }

    /**
     * Share of the list's width (or height) a card must be dragged to leave when released.
     */
    public float getSwipeThreshold() {
        // A list 1080 px wide needs a drag past 1080 × 0.3 = 324 px.
        return 0.3f;
    }

    public boolean enableHardWare() {
        return true;
    }

    public int getSwipeOutAnimDuration() {
        return 400;
    }

    /**
     * The find page's deck reports no swipes.
     */
    public <T> OnSwipeCardListener<T> getListener() {
        // Callers must accept a null listener here.
        return null;
    }
}
