/*
 * Lays out RecyclerView items as a centered stack of cards with position 0 on top. Each deeper
 * card is scaled down and shifted toward the stack direction set in CardSetting. With more items
 * than the show count, only showCount + 1 views are laid out, and each must be a SwipeTouchLayout.
 * Otherwise every item is laid out, and a top card that is not a SwipeTouchLayout gets a touch
 * listener. That listener starts a swipe through the supplied ItemTouchHelper once a horizontal
 * drag passes the touch slop.
 */
package com.teltenor.you.uchengdu.widget.swipecard;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenor.you.uchengdu.widget.swipecard.utils.ItemTouchHelper;

public class CardLayoutManager extends RecyclerView.LayoutManager {
    private final ItemTouchHelper mItemTouchHelper;
    /**
     * Taken from the helper at construction; the touch listener uses it to find the touched card's
     * view holder and the touch slop.
     */
    private final RecyclerView mRecyclerView;
    private CardSetting mConfig;

    public CardLayoutManager(ItemTouchHelper callback, CardSetting config) {
        mRecyclerView = callback.getRecyclerView();
        mItemTouchHelper = callback;
        mConfig = config;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Each pass rebuilds the stack from scratch: all views are scrapped and re-added from the
        // adapter positions.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        int showCount = mConfig.getShowCount();
        float cardScale = mConfig.getCardScale();
        // Example: showCount 3 with 10 items lays out positions 3, 2, 1 and 0; with 3 items or
        // fewer the else branch lays out all of them.
        if (itemCount > showCount) {
            int topPosition = showCount;
            // Adding from the deepest position down to 0 makes position 0 the last child, so it
            // draws over the others.
            for (int i = topPosition; i >= 0; i--) {
                final View view = recycler.getViewForPosition(i);
                if (view instanceof SwipeTouchLayout) {
                    view.setClickable(true);
                    addView(view);
                    measureChildWithMargins(view, 0, 0);
                    // Half the free space on each side centers the card; all cards share this
                    // frame and differ only in scale and translation.
                    int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
                    int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
                    int left = widthSpace / 2;
                    int top = heightSpace / 2;
                    layoutDecoratedWithMargins(view, left, top, left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view));

                    // The extra card at showCount takes the scale and offset of the card above it,
                    // so it sits hidden behind that card; with cardScale 0.1 and showCount 3,
                    // positions 2 and 3 both get 0.8.
                    if (i == topPosition) {
                        float scale = 1 - (i - 1) * cardScale;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                        // Directions: LEFT, RIGHT and UP as named, anything else down; the offset
                        // is i times the card size divided by getCardTranslateDistance.
                        switch (mConfig.getStackDirection()) {
                            case ItemTouchHelper.LEFT: // 向左
                                view.setTranslationX(-(i - 1) * view.getMeasuredWidth() / mConfig.getCardTranslateDistance());
                                break;
                            case ItemTouchHelper.RIGHT: // 向右
                                view.setTranslationX((i - 1) * view.getMeasuredWidth() / mConfig.getCardTranslateDistance());
                                break;
                            case ItemTouchHelper.UP: // 向上
                                view.setTranslationY(-(i - 1) * view.getMeasuredHeight() / mConfig.getCardTranslateDistance());
                                break;
                            default: // 向下
                                view.setTranslationY((i - 1) * view.getMeasuredHeight() / mConfig.getCardTranslateDistance());
                                break;
                        }
                    } else if (i > 0) {
                        float scale = 1 - i * cardScale;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                        switch (mConfig.getStackDirection()) {
                            case ItemTouchHelper.LEFT: // 向左
                                // Offset grows with depth: with width 300 and distance 10, card 2
                                // moves 2 * 300 / 10 = 60 px left.
                                view.setTranslationX(-(i) * view.getMeasuredWidth() / mConfig.getCardTranslateDistance());
                                break;
                            case ItemTouchHelper.RIGHT: // 向右
                                view.setTranslationX((i) * view.getMeasuredWidth() / mConfig.getCardTranslateDistance());
                                break;
                            case ItemTouchHelper.UP: // 向上
                                view.setTranslationY(-(i) * view.getMeasuredHeight() / mConfig.getCardTranslateDistance());
                                break;
                            default: // 向下
                                view.setTranslationY((i) * view.getMeasuredHeight() / mConfig.getCardTranslateDistance());
                                break;
                        }
                    }
                } else {
                    // Thrown during layout for any item in this branch whose root is not a
                    // SwipeTouchLayout.
                    throw new IllegalArgumentException("pls use SwipeTouchLayout as root on your item xml");
                }
            }
        } else {
            // With itemCount 0, topPosition is -1 and the loop lays out nothing.
            int topPosition = itemCount - 1;
            for (int i = topPosition; i >= 0; i--) {
                final View view = recycler.getViewForPosition(i);
                // This branch makes no SwipeTouchLayout check, so plain item roots are accepted
                // when the stack fits within the show count.
                view.setClickable(true);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
                int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
                int left = widthSpace / 2;
                int top = heightSpace / 2;
                layoutDecoratedWithMargins(view, left, top, left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view));
                if (i > 0) {
                    // Same scale rule as above: cardScale 0.1 gives 0.9 for position 1 and 0.8 for
                    // position 2.
                    float scale = 1 - i * cardScale;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    switch (mConfig.getStackDirection()) {
                        case ItemTouchHelper.LEFT: // 向左
                            view.setTranslationX(-i * view.getMeasuredWidth() / mConfig.getCardTranslateDistance());
                            break;
                        case ItemTouchHelper.RIGHT: // 向右
                            view.setTranslationX(i * view.getMeasuredWidth() / mConfig.getCardTranslateDistance());
                            break;
                        case ItemTouchHelper.UP: // 向上
                            view.setTranslationY(-i * view.getMeasuredHeight() / mConfig.getCardTranslateDistance());
                            break;
                        default: // 向下
                            view.setTranslationY(i * view.getMeasuredHeight() / mConfig.getCardTranslateDistance());
                            break;
                    }
                } else if (!(view instanceof SwipeTouchLayout)) {
                    // 最上面的卡片自行处理滑动手势
                    view.setOnTouchListener(mOnTouchListener);
                }
            }
        }
    }

    /**
     * Down point of the current gesture, shared by every card that uses the listener.
     */
    private float touchDownX, touchDownY;
    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(v);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    // Breaking out returns false for the down event, so the view's own
                    // onTouchEvent still receives it.
                    break;
                case MotionEvent.ACTION_MOVE:
                    float xDiff = Math.abs(event.getX());
                    float touchXSlop = Math.abs(touchDownX);
                    float yDiff = Math.abs(event.getY());
                    float touchYSlop = Math.abs(touchDownY);
                    // Only horizontal distance counts, so a vertical drag of any length never
                    // starts a swipe here.
                    boolean moveGo = Math.abs(touchDownX - event.getX()) >= ViewConfiguration.get(mRecyclerView.getContext()).getScaledTouchSlop();
                    if (moveGo) {
                        mItemTouchHelper.startSwipe(viewHolder);
                        return false;
                    } else {
                        // Moves within the slop are consumed, so the view itself does not react to
                        // them.
                        return true;
                    }
                default:
                    // Up, cancel and other actions go to the view's own handler, and its result is
                    // returned.
                    return v.onTouchEvent(event);
            }
            return false;
        }
    };

}
