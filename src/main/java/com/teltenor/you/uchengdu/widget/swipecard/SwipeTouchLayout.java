/*
 * Forwards the card's touches to one listener: the down point is stored, and each later move is
 * measured from it and passed on with this view once it reaches the system touch slop.
 */
package com.teltenor.you.uchengdu.widget.swipecard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Root of a swipe card item. It takes the touches on the card and reports them: the down, each
 * move once the finger has gone past the touch slop, and the up.
 */
public class SwipeTouchLayout extends FrameLayout {

    private final int touchSlop;
    private float downX;
    private float downY;
    private SwipeTouchListener swipeTouchListener;

    public interface SwipeTouchListener {
        void onTouchMove(View view, MotionEvent event);

        void onTouchDown(MotionEvent event);

        void onTouchUp(MotionEvent event);
    }

    public SwipeTouchLayout(Context context) {
        this(context, null);
    }

    public SwipeTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Slop is in pixels for this screen's density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeTouchListener(SwipeTouchListener swipeTouchListener) {
        this.swipeTouchListener = swipeTouchListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener, the frame layout's own handling applies and nothing is reported.
        if (swipeTouchListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swipeTouchListener.onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the down point, not from the last move: with a slop of
                // 8, a move of (6, 6) gives about 8.49 and is reported, but (5, 5) gives about
                // 7.07 and is not.
                if (Math.hypot(event.getX() - downX, event.getY() - downY) >= touchSlop) {
                    swipeTouchListener.onTouchMove(this, event);
                }
                break;
            case MotionEvent.ACTION_UP:
                swipeTouchListener.onTouchUp(event);
                break;
        }
        // Claiming every event, the down included, keeps the rest of the gesture coming to this
        // view.
        return true;
    }
}
