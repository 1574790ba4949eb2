/*
 * Puts a ViewPager and a row of dots inside a FrameLayout. setPages hands the list and the holder
 * creator to a new adapter and rebuilds one dot per item, and each page selection dims every dot
 * except the current one. The auto-turn is a Runnable on a main-looper Handler that re-posts
 * itself every DELAY milliseconds. The running flag ties it to the window: detaching removes the
 * pending post, and attaching posts it again. setPages must come before start, because the turn
 * reads the item list.
 */
package com.teltenor.you.uchengdu.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teltenor.you.uchengdu.utils.DisplayUtils;
import com.teltenor.you.uchengdu.widget.banner.holder.IBannerHolderCreator;
import com.teltenor.you.uchengdu.widget.banner.holder.IBannerViewHolder;

import java.util.List;

/**
 * Banner pager: one page per item, each made by a holder from the creator, with a row of dots for
 * the current page. start() moves to the next page every few seconds; with canLoop it wraps from
 * the last page to the first, otherwise it stops there.
 */
public class MZBannerView<T> extends FrameLayout {

    private static final long DELAY = 3000;
    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<T> datas;
    private IBannerHolderCreator<? extends IBannerViewHolder<?>> creator;
    private BannerPageClickListener bannerPageClickListener;
    private boolean canLoop = false;
    /**
     * Set by start(); the page turning pauses while the view is detached and resumes on attach.
     */
    private boolean running = false;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            // Example with 3 items: from page 2, next is 3, which is not below 3, so with canLoop
            // it goes to page 0. Without canLoop it clears running and stops re-posting, so a
            // later attach does not restart it.
            int next = viewPager.getCurrentItem() + 1;
            if (next >= datas.size()) {
                // With a single item the turn always stops, even with canLoop, because a wrap
                // would only re-select the same page.
                if (!canLoop || datas.size() < 2) {
                    running = false;
                    return;
                }
                next = 0;
            }
            viewPager.setCurrentItem(next);
            handler.postDelayed(this, DELAY);
        }
    };

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager is added before the indicator, so the dots are drawn on top of the pages.
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = DisplayUtils.dp2px(context, 8);
        addView(indicator, indicatorParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public void setIndicatorVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    /**
     * The listener is read at click time, so it may be set before or after setPages.
     */
    public void setBannerPageClickListener(BannerPageClickListener bannerPageClickListener) {
        this.bannerPageClickListener = bannerPageClickListener;
    }

    public void setPages(List<T> datas, IBannerHolderCreator<? extends IBannerViewHolder<?>> creator) {
        this.datas = datas;
        this.creator = creator;
        viewPager.setAdapter(new BannerPagerAdapter());
        indicator.removeAllViews();
        // Dots are 6 dp across with 3 dp margins on each side, so neighbouring dots are 6 dp
        // apart.
        int size = DisplayUtils.dp2px(getContext(), 6);
        for (int i = 0; i < datas.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.WHITE);
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            indicator.addView(dot, params);
        }
        // The new dots start fully opaque, so dot 0 is marked here to match the first page.
        showIndicator(0);
    }

    public void start() {
        running = true;
        // Removing any pending turn first means repeated start calls leave one post, not one per
        // call, so the banner still turns one page per DELAY.
        handler.removeCallbacks(turnPage);
        handler.postDelayed(turnPage, DELAY);
    }

    private void showIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // The current dot is fully opaque and the others are at 40%; a position past the last
            // dot leaves every dot dimmed.
            indicator.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only if start was called and the turn had not stopped at the last page.
        if (running) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending turn but keeps running, so a reattach restarts the turn with a fresh
        // DELAY.
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count equals the list size, with no extra pages for wrapping, so a loop
            // jumps from the last page straight back to page 0.
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page gets a fresh holder from the creator. The cast is unchecked, so a holder
            // built for another item type fails only when onBind runs.
            IBannerViewHolder<T> holder = (IBannerViewHolder<T>) creator.createViewHolder();
            View view = holder.createView(container.getContext());
            // Set before onBind, so a holder may put its own click handling in place of this one.
            view.setOnClickListener(v -> {
                if (bannerPageClickListener != null) {
                    // position is captured for each page, so it is the item's index in datas.
                    bannerPageClickListener.onPageClick(v, position);
                }
            });
            holder.onBind(container.getContext(), position, datas.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are their own views, which isViewFromObject matches by identity.
            container.removeView((View) object);
        }
    }
}
