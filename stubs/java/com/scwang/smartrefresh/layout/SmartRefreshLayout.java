/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): a layout holding one content
 * view with a refresh header above it. Pulling the content down (while it is scrolled to its top) moves it
 * and the header; released past the header's height it starts a refresh (state Refreshing, listener called)
 * until finishRefresh brings it back to None. No animation: positions change at once.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private View mRefreshContent;
    private OnRefreshListener mRefreshListener;
    private RefreshState mState = RefreshState.None;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private float mHeaderMaxDragRate = 2.5f;
    /** How far (px) the content is pulled down. */
    private int mSpinner;
    private float mDownY;
    private boolean mDragging;
    private final int mTouchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---- settings ----

    /** The content can be pulled down at most rate times the header's height. */
    public RefreshLayout setHeaderMaxDragRate(float rate) {
        mHeaderMaxDragRate = rate;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    /** Whether the footer is shown below the content. */
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        // Only the footer's visibility changes. This layout has no pull-up gesture, unlike the
        // library, where enabling load more lets the content be pulled up to load.
        mEnableLoadMore = enabled;
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().setVisibility(enabled ? VISIBLE : GONE);
        }
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        mRefreshFooter = footer;
        footer.getView().setVisibility(mEnableLoadMore ? VISIBLE : GONE);
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    // ---- finishing ----

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    public RefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true, false);
    }

    /**
     * After delayed ms (at once when 0), a running refresh ends: RefreshFinish, the header's onFinish, the
     * content back at the top, None. noMoreData concerns the load-more footer, which has nothing to load here.
     */
    public RefreshLayout finishRefresh(int delayed, boolean success, boolean noMoreData) {
        Runnable finish = () -> {
            if (mState != RefreshState.Refreshing) {
                return;
            }
            notifyStateChanged(RefreshState.RefreshFinish);
            // The delay that onFinish returns is ignored, and the content goes back at once; the
            // library waits that long before moving it.
            mRefreshHeader.onFinish(this, success);
            moveSpinner(0, false);
            notifyStateChanged(RefreshState.None);
        };
        if (delayed > 0) {
            postDelayed(finish, delayed);
        } else {
            finish.run();
        }
        return this;
    }

    // ---- layout ----

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child that is not the current header or footer view becomes the content.
        // Unlike the library, a child implementing RefreshHeader or RefreshFooter is not adopted
        // as the header or footer.
        for (int i = 0; i < getChildCount() && mRefreshContent == null; i++) {
            View child = getChildAt(i);
            if ((mRefreshHeader == null || child != mRefreshHeader.getView())
                    && (mRefreshFooter == null || child != mRefreshFooter.getView())) {
                mRefreshContent = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mRefreshContent) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = Math.max(width, child.getMeasuredWidth());
                height = Math.max(height, child.getMeasuredHeight());
            } else {
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mSpinner;
        int contentBottom = top;
        if (mRefreshContent != null) {
            contentBottom = top + mRefreshContent.getMeasuredHeight();
            mRefreshContent.layout(left, top, left + mRefreshContent.getMeasuredWidth(), contentBottom);
        }
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (mRefreshFooter != null) {
            View footer = mRefreshFooter.getView();
            footer.layout(left, contentBottom, left + footer.getMeasuredWidth(), contentBottom + footer.getMeasuredHeight());
        }
    }

    // ---- pulling ----

    private boolean canPull() {
        // Pulling needs a header set through setRefreshHeader. The library supplies a default
        // header when none is given, but this stub does not.
        return isEnabled() && mEnableRefresh && mRefreshHeader != null && mState == RefreshState.None
                && mRefreshContent != null && !mRefreshContent.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ev.getY() - mDownY > mTouchSlop && canPull()) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ev.getY() - mDownY > mTouchSlop && canPull()) {
                    mDragging = true;
                }
                if (mDragging) {
                    // The content follows the finger one to one up to the cap in moveSpinner, with
                    // none of the library's drag damping.
                    moveSpinner(Math.max(0, (int) (ev.getY() - mDownY)), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private int getHeaderHeight() {
        return mRefreshHeader.getView().getMeasuredHeight();
    }

    private void moveSpinner(int offset, boolean isDragging) {
        int height = getHeaderHeight();
        int maxDragHeight = (int) (height * mHeaderMaxDragRate);
        mSpinner = Math.min(offset, maxDragHeight);
        if (isDragging) {
            notifyStateChanged(mSpinner >= height ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        }
        mRefreshHeader.onMoving(isDragging, height == 0 ? 0 : mSpinner / (float) height, mSpinner, height, maxDragHeight);
        requestLayout();
    }

    private void release() {
        int height = getHeaderHeight();
        int maxDragHeight = (int) (height * mHeaderMaxDragRate);
        if (mState == RefreshState.ReleaseToRefresh) {
            notifyStateChanged(RefreshState.RefreshReleased);
            mRefreshHeader.onReleased(this, height, maxDragHeight);
            moveSpinner(height, false);
            notifyStateChanged(RefreshState.Refreshing);
            mRefreshHeader.onStartAnimator(this, height, maxDragHeight);
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            }
        } else {
            notifyStateChanged(RefreshState.PullDownCanceled);
            moveSpinner(0, false);
            notifyStateChanged(RefreshState.None);
        }
    }

    private void notifyStateChanged(RefreshState state) {
        RefreshState oldState = mState;
        if (oldState == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, oldState, state);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(this, oldState, state);
        }
    }
}
