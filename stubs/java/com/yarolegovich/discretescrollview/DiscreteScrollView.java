/*
 * Stand-in for DiscreteScrollView (com.yarolegovich.discretescrollview, not served): a horizontal
 * RecyclerView that settles with one item centred after each fling or drag (the settling scroll takes the
 * item transition time) and lets an item transformer change the items as they move.
 */
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

/**
 * A PagerSnapHelper snaps the list, and its scroller reads transitionTimeMillis each time it
 * settles. The transformer runs again after every layout and scroll with each child's centre
 * offset in child widths, clamped to -1..1.
 */
public class DiscreteScrollView extends RecyclerView {

    private final LinearLayoutManager layoutManager;
    private DiscreteScrollItemTransformer itemTransformer;
    private int transitionTimeMillis = 150;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        new PagerSnapHelper() {
            @Override
            protected RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager manager) {
                return new LinearSmoothScroller(getContext()) {
                    @Override
                    protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                        int[] distance = calculateDistanceToFinalSnap(manager, targetView);
                        action.update(distance[0], distance[1], transitionTimeMillis, new DecelerateInterpolator());
                    }
                };
            }
        }.attachToRecyclerView(this);
    }

    /**
     * The argument is ignored and the layout stays horizontal; the library also offers a vertical
     * orientation.
     */
    public void setOrientation(DSVOrientation orientation) {
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        applyItemTransformation();
    }

    public void setItemTransitionTimeMillis(int millis) {
        transitionTimeMillis = millis;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyItemTransformation();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyItemTransformation();
    }

    private void applyItemTransformation() {
        if (itemTransformer == null) {
            return;
        }
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (child.getLeft() + child.getRight()) / 2f;
            float position = child.getWidth() == 0 ? 0 : (childCenter - center) / child.getWidth();
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, position)));
        }
    }
}
