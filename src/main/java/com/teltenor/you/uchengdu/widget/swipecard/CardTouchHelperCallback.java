/*
 * Turns a RecyclerView into a swipe-out card stack by answering the custom ItemTouchHelper's
 * questions from a CardSetting: which directions may swipe, which may leave the screen, the
 * threshold and the animation duration. While a card is dragged, onChildDraw tilts and shrinks it,
 * and it scales and shifts the cards behind toward their next slots. When a card leaves, onSwiped
 * takes its item out of the shared list, puts it back at the end if looping, refreshes the adapter
 * and tells the listener. clearView then restores the dragged card's rotation and scale.
 */
package com.teltenor.you.uchengdu.widget.swipecard;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenor.you.uchengdu.widget.swipecard.utils.ItemTouchHelper;

import java.util.List;

public class CardTouchHelperCallback<T> extends ItemTouchHelper.Callback {
    private final RecyclerView mRecyclerView;
    /**
     * The list the adapter shows; onSwiped changes it in place and then calls notifyDataSetChanged
     * so the views match.
     */
    private final List<T> mList;
    private OnSwipeCardListener<T> mListener;
    private CardSetting mConfig;

    public CardTouchHelperCallback(RecyclerView recyclerView, List<T> list, CardSetting config) {
        this.mRecyclerView = recyclerView;
        this.mList = list;
        this.mConfig = config;
        // The listener is read only once here, so changing it in the config later has no effect on
        // this callback.
        this.mListener = config.getListener();
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        int swipeFlags = 0;
        // Cards can be swiped only when the card layout manager is in use; drag flags are always
        // 0, so reordering never starts.
        if (recyclerView.getLayoutManager() instanceof CardLayoutManager) {
            swipeFlags = mConfig.getSwipeDirection();
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isForbidUpSwipeOut() {
        // couldSwipeOutDirection is a bit mask: 1 up, 2 down, 4 left, 8 right. A direction is
        // forbidden when its bit is clear, so a value of 12 lets cards leave only to the left or
        // right.
        return (mConfig.couldSwipeOutDirection() & 1) != 1;
    }

    @Override
    public boolean isForbidDownSwipeOut() {
        return (mConfig.couldSwipeOutDirection() & 2) != 2;
    }

    @Override
    public boolean isForbidLeftSwipeOut() {
        return (mConfig.couldSwipeOutDirection() & 4) != 4;
    }

    @Override
    public boolean isForbidRightSwipeOut() {
        return (mConfig.couldSwipeOutDirection() & 8) != 8;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // 非触摸可滑动的itemView 滑动消失后 清空其touch事件
        if (!(viewHolder.itemView instanceof SwipeTouchLayout)) {
            viewHolder.itemView.setOnTouchListener(null);
        }
        // The size check skips the removal when the position is past the end of the list, so a
        // stale position cannot throw.
        int pos = viewHolder.getLayoutPosition();
        if (mList.size() > pos){
            T remove = mList.remove(pos);
            switchListener = true;
            if (mConfig.isLoopCard()) {
                mList.add(remove);
            }
            mRecyclerView.getAdapter().notifyDataSetChanged();
            if (mListener != null) {
                mListener.onSwipedOut(viewHolder, remove, direction);
            }
            // The adapter count is read after the refresh, so onSwipedClear fires only when the
            // stack is really empty.
            if (mRecyclerView.getAdapter().getItemCount() == 0 && mListener != null) {
                mListener.onSwipedClear();
            }
        }
    }

    /**
     * Signed drag progress along the dominant axis, clamped to -1..1; it drives the scale and
     * offset of the cards behind.
     */
    float ratio;
    private float scale;
    /**
     * The last horizontal offset seen while the card was less than half its height away; the far
     * branch mirrors the scale around this point.
     */
    private float tempDY;
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;
        if (realHeight == 0 || realWidth == 0) {
            realHeight = itemView.getHeight();
            realWidth = itemView.getWidth();
        }
        int direction = 0;
        // Both axes use 40% of the RecyclerView width: at width 1000 the threshold is 400, so dX =
        // 200 gives xDragRatio 0.5 and a tilt of half the configured degree.
        float xThreshold = getXThreshold(recyclerView);
        float xDragRatio = dX / xThreshold;
        if (Math.abs(dX) > Math.abs(dY)) {
            ratio = xDragRatio;
            if (dX > 0) {
                direction = ItemTouchHelper.RIGHT;
            } else {
                direction = ItemTouchHelper.LEFT;
            }
        } else {
            float yThreshold = getYThreshold(recyclerView);
            ratio = (dY / yThreshold);
            if (dY > 0) {
                direction = ItemTouchHelper.DOWN;
            } else {
                direction = ItemTouchHelper.UP;
            }
        }

        if (ratio > 1) {
            ratio = 1;
        } else if (ratio < -1) {
            ratio = -1;
        }
        if (xDragRatio > 1) {
            xDragRatio = 1;
        } else if (xDragRatio < -1) {
            xDragRatio = -1;
        }

        //X,Y方向出现偏移
        itemView.setRotation(xDragRatio * mConfig.getCardRotateDegree());

        //对后面的卡片进行缩放改变
        int childCount = recyclerView.getChildCount();
        float cardDegrees = mConfig.getCardScale();
        // With more children than showCount, index 0 is skipped and keeps its scale and offset. In
        // both branches the last child, the card being dragged, is left out.
        if (childCount > mConfig.getShowCount()) {
            for (int i = 1; i < childCount - 1; i++) {
                View childView = recyclerView.getChildAt(i);
                float depth = childCount - i - 1;
                // With cardScale 0.1, depth 2 and ratio 0.5, v = 1 − 0.2 + 0.05 = 0.85, so each
                // card grows toward the slot in front of it as the drag goes on.
                float v = 1 - depth * cardDegrees + Math.abs(ratio) * cardDegrees;
                childView.setScaleX(v);
                childView.setScaleY(v);

                //计算 位移距离
                switch (mConfig.getStackDirection()) {
                    case ItemTouchHelper.RIGHT:
                        // The offset shrinks as the drag goes on: with depth 1, ratio 0.5, width
                        // 600 and distance 10, translationX = 0.5 × 600 / 10 = 30.
                        childView.setTranslationX((depth - Math.abs(ratio)) * itemView.getMeasuredWidth() / mConfig.getCardTranslateDistance());
                        break;
                    case ItemTouchHelper.UP:
                        childView.setTranslationY(-((depth - Math.abs(ratio)) * itemView.getMeasuredHeight() / mConfig.getCardTranslateDistance()));
                        break;
                    case ItemTouchHelper.LEFT:
                        childView.setTranslationX(-((depth - Math.abs(ratio)) * itemView.getMeasuredWidth() / mConfig.getCardTranslateDistance()));
                        break;
                    default:
                        childView.setTranslationY((depth - Math.abs(ratio)) * itemView.getMeasuredHeight() / mConfig.getCardTranslateDistance());
                        break;
                }
            }
        } else {
            for (int i = 0; i < childCount - 1; i++) {
                View childView = recyclerView.getChildAt(i);
                float depth = childCount - i - 1;
                float v = 1 - depth * cardDegrees + Math.abs(ratio) * cardDegrees;
                childView.setScaleX(v);
                childView.setScaleY(v);

                //计算 位移距离
                switch (mConfig.getStackDirection()) {
                    case ItemTouchHelper.RIGHT:
                        childView.setTranslationX((depth - Math.abs(ratio)) * itemView.getMeasuredWidth() / mConfig.getCardTranslateDistance());
                        break;
                    case ItemTouchHelper.UP:
                        childView.setTranslationY(-((depth - Math.abs(ratio)) * itemView.getMeasuredHeight() / mConfig.getCardTranslateDistance()));
                        break;
                    case ItemTouchHelper.LEFT:
                        childView.setTranslationX(-((depth - Math.abs(ratio)) * itemView.getMeasuredWidth() / mConfig.getCardTranslateDistance()));
                        break;
                    default:
                        childView.setTranslationY((depth - Math.abs(ratio)) * itemView.getMeasuredHeight() / mConfig.getCardTranslateDistance());
                        break;
                }
            }
        }
        // No onSwiping call is made while the card sits at its rest position.
        if (mListener != null && ratio != 0.0f) {
            mListener.onSwiping(viewHolder, dX, dY, direction);
        }

        // 根据横向位移缩放卡片
        float absX = Math.abs(dX);
        // realHeight*1/2 uses integer division. The card shrinks until it is half its own height
        // away, then grows back in the far branch.
        if (realHeight-absX<realHeight*1/2) {
            float v = tempDY - (absX-tempDY);
            v = realHeight - v;
            // Once the far branch has raised scale above 0.8, later frames return early and the
            // card keeps that scale.
            if (scale > 0.8) {
                return;
            }
            scale = v / realHeight;
        } else {
            // With realHeight 800 and absX 200, scale = (800 − 200) / 800 = 0.75.
            scale = Math.abs(dX);
            tempDY = scale;
            scale = (realHeight - scale) / realHeight;
        }

        itemView.setScaleX(scale);
        itemView.setScaleY(scale);

    }

    /**
     * Cached on the first frame that sees a nonzero size, so later layout changes are not picked
     * up.
     */
    private int realHeight;
    private int realWidth;
    /**
     * onSwiped sets this back to true after every removal; the helper reads and writes it through
     * the two overrides below.
     */
    private boolean switchListener = true;

    @Override
    public void setSwitchListener(boolean switchListener) {
        this.switchListener = switchListener;
    }

    @Override
    public boolean getSwitchListener() {
        return switchListener;
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return mConfig.getSwipeThreshold();
    }

    @Override
    public boolean enableHardWare() {
        return mConfig.enableHardWare();
    }

    @Override
    public int getDefaultSwipeAnimationDuration() {
        return mConfig.getSwipeOutAnimDuration();
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The ItemTouchHelper base does not undo the rotation and scale set in onChildDraw, so
        // they are reset here before the view is reused.
        viewHolder.itemView.setRotation(0);
        // 重置view的状态
        viewHolder.itemView.setScaleX(1);
        viewHolder.itemView.setScaleY(1);
    }

    private float getXThreshold(RecyclerView recyclerView) {
        // Used for both axes, so the vertical threshold also depends on the width.
        return recyclerView.getWidth() * 0.4f;
    }

    private float getYThreshold(RecyclerView recyclerView) {
        return getXThreshold(recyclerView);
    }
}
