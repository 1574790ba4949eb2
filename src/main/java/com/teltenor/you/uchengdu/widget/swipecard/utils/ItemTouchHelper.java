package com.teltenor.you.uchengdu.widget.swipecard.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipes list items out by touch, for the swipe card stack. It works on the RecyclerView its
 * callback names and attaches to it when created. A swipe starts through startSwipe (or by itself
 * when the callback enables item view swipes); the item then follows the finger, drawn by the
 * callback's onChildDraw. On release it flies out and is reported to onSwiped if it went past the
 * callback's threshold in an allowed direction, otherwise it slides back.
 */
public class ItemTouchHelper extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    /**
     * Single bits, so directions combine with |, e.g. LEFT | RIGHT = 12.
     */
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int ACTION_STATE_SWIPE = 1;

    private final Callback mCallback;
    private final RecyclerView mRecyclerView;
    private final int mTouchSlop;
    /**
     * The item being swiped, from startSwipe until its fly-out or slide-back ends.
     */
    private RecyclerView.ViewHolder mSelected;
    /**
     * True while the finger still moves the selected item.
     */
    private boolean mActive;
    private float mInitialTouchX;
    private float mInitialTouchY;
    private float mDx;
    private float mDy;

    public ItemTouchHelper(Callback callback) {
        mCallback = callback;
        mRecyclerView = callback.getRecyclerView();
        mTouchSlop = ViewConfiguration.get(mRecyclerView.getContext()).getScaledTouchSlop();
        // Draws through the decoration pass and reads touches through the item-touch listener.
        // Both are added here and never removed by this class.
        mRecyclerView.addItemDecoration(this);
        mRecyclerView.addOnItemTouchListener(this);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Makes the item follow the finger from the last down on the list. Ignored while another item
     * is being swiped.
     */
    public void startSwipe(RecyclerView.ViewHolder viewHolder) {
        if (mSelected != null) {
            return;
        }
        mSelected = viewHolder;
        mActive = true;
        mDx = 0;
        mDy = 0;
        if (mCallback.enableHardWare()) {
            // Always reset to LAYER_TYPE_NONE when the release animation ends.
            viewHolder.itemView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // Keeps a scrolling parent from taking over the gesture while the item moves.
        mRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        // Redraws so onDraw hands the item to onChildDraw at offset 0,0.
        mRecyclerView.invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Every down records the start point. All offsets are measured from it, and startSwipe
            // follows the finger from this last down.
            mInitialTouchX = e.getX();
            mInitialTouchY = e.getY();
        } else if (mSelected == null && e.getActionMasked() == MotionEvent.ACTION_MOVE && mCallback.isItemViewSwipeEnabled()
                && Math.hypot(e.getX() - mInitialTouchX, e.getY() - mInitialTouchY) > mTouchSlop) {
            // The item taken is the one under the down point, not the one under the finger now.
            View child = rv.findChildViewUnder(mInitialTouchX, mInitialTouchY);
            if (child != null) {
                startSwipe(rv.getChildViewHolder(child));
            }
        }
        // Returning true takes the rest of the gesture away from the list, so onTouchEvent
        // receives it.
        return mActive;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Offsets are relative to the down point, so a slide-back always returns the item
                // to 0,0.
                mDx = e.getX() - mInitialTouchX;
                mDy = e.getY() - mInitialTouchY;
                rv.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                release(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                release(false);
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * up is true only for a real release, which may swipe the item out; a cancel always slides it
     * back.
     */
    private void release(boolean up) {
        // Cleared before the animation, so onChildDraw gets isCurrentlyActive false during the
        // fly-out or slide-back.
        mActive = false;
        final RecyclerView.ViewHolder selected = mSelected;
        // The larger axis wins, and ties go vertical. For example, dx -40, dy 10 gives LEFT, and
        // dx 0, dy 0 gives UP.
        final int direction = Math.abs(mDx) > Math.abs(mDy) ? (mDx > 0 ? RIGHT : LEFT) : (mDy > 0 ? DOWN : UP);
        boolean horizontal = direction == LEFT || direction == RIGHT;
        float size = horizontal ? mRecyclerView.getWidth() : mRecyclerView.getHeight();
        // Swipe flags sit in bits 8 to 15, per makeMovementFlags. For example,
        // makeMovementFlags(0, LEFT | RIGHT) is 12 << 8 = 3072, which gives 12 back here.
        int swipeDirs = (mCallback.getMovementFlags(mRecyclerView, selected) >> 8) & 0xFF;
        // The larger offset must pass the threshold share of the list size; at 0.5 of a 1080 px
        // width, that is 540 px.
        final boolean out = up && (swipeDirs & direction) != 0 && !isForbidden(direction)
                && Math.max(Math.abs(mDx), Math.abs(mDy)) > size * mCallback.getSwipeThreshold(selected);
        // Flying out carries the item one and a half list sizes further along the main direction.
        float targetX = out && horizontal ? Math.signum(mDx) * size * 1.5f : (out ? mDx : 0);
        // A slide-back targets 0,0, while a fly-out keeps its cross-axis offset. For example, mDx
        // 600 on a 1080 px wide list flies to 1620.
        float targetY = out && !horizontal ? Math.signum(mDy) * size * 1.5f : (out ? mDy : 0);
        // The animation starts from where the finger left the item.
        final float startX = mDx;
        final float startY = mDy;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(mCallback.getDefaultSwipeAnimationDuration());
        animator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            mDx = startX + (targetX - startX) * fraction;
            mDy = startY + (targetY - startY) * fraction;
            mRecyclerView.invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The switch is off while onSwiped runs, which turns it back on once the item is
                // gone, so one swipe is reported once.
                if (out && mCallback.getSwitchListener()) {
                    mCallback.setSwitchListener(false);
                    mCallback.onSwiped(selected, direction);
                }
                // Runs after every animation, out or not, so translation and layer are always
                // reset.
                mCallback.clearView(mRecyclerView, selected);
                selected.itemView.setLayerType(View.LAYER_TYPE_NONE, null);
                // Cleared last: until here, startSwipe ignores any new item.
                mSelected = null;
            }
        });
        animator.start();
    }

    private boolean isForbidden(int direction) {
        switch (direction) {
            case UP:
                return mCallback.isForbidUpSwipeOut();
            case DOWN:
                return mCallback.isForbidDownSwipeOut();
            case LEFT:
                return mCallback.isForbidLeftSwipeOut();
            default:
                return mCallback.isForbidRightSwipeOut();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mSelected != null) {
            // mActive tells the callback whether the finger or the release animation is moving the
            // item.
            mCallback.onChildDraw(c, parent, mSelected, mDx, mDy, ACTION_STATE_SWIPE, mActive);
        }
    }

    /**
     * Decides what a swipe may do and draws the swiped item.
     */
    public abstract static class Callback {

        /**
         * The list the helper attaches to.
         */
        public abstract RecyclerView getRecyclerView();

        /**
         * Flags from makeMovementFlags.
         */
        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            // Each swipe flag must fit in 8 bits, or it spills into the drag field that starts at
            // bit 16.
            return swipeFlags << 8 | dragFlags << 16;
        }

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        /**
         * Whether a move over an item starts its swipe without a startSwipe call.
         */
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        /**
         * A share of the list's width or height; 0.5 means half of it.
         */
        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            return 0.5f;
        }

        /**
         * Milliseconds of the fly-out and slide-back.
         */
        public int getDefaultSwipeAnimationDuration() {
            return 250;
        }

        public boolean isForbidUpSwipeOut() {
            return false;
        }

        public boolean isForbidDownSwipeOut() {
            return false;
        }

        public boolean isForbidLeftSwipeOut() {
            return false;
        }

        public boolean isForbidRightSwipeOut() {
            return false;
        }

        /**
         * Whether a finished swipe may be reported to onSwiped.
         */
        public abstract boolean getSwitchListener();

        public abstract void setSwitchListener(boolean switchListener);

        /**
         * Whether the swiped item is drawn in a hardware layer while it moves.
         */
        public boolean enableHardWare() {
            return false;
        }

        /**
         * Moves the item by dX, dY.
         */
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);
        }

        /**
         * Puts the item back in place after its swipe.
         */
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setTranslationX(0);
            viewHolder.itemView.setTranslationY(0);
        }
    }
}
