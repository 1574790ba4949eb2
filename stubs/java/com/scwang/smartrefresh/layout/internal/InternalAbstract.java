/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): base of headers and footers
 * that wrap a view; every hook does nothing until overridden.
 */
package com.scwang.smartrefresh.layout.internal;

import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Every hook here is empty; the library's base instead forwards each to the wrapped view when it
 * is itself a header or footer.
 */
public abstract class InternalAbstract implements RefreshInternal {

    protected final View mWrappedView;

    protected InternalAbstract(View wrapped) {
        mWrappedView = wrapped;
    }

    @Override
    public View getView() {
        return mWrappedView;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }
}
