/*
 * Shows a horizontal tab strip of PubTagBean items in which the selected tab is green and bold,
 * with an indicator under it whose width and text size grow over a short animation. setHomeTabs
 * keeps the caller's list and selection flags, and builds the adapter and layout manager on its
 * first call. Tab clicks go through setScrollPosition, which centres the tab, rewrites the flags
 * and rebinds. currPos is written only by the adapter when it binds a selected row, and the click
 * handler compares against it to decide whether to notify OnTabChange.
 */
package com.teltenor.you.uchengdu.widget.xtablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.view.ui.adapter.ImageLoaderViewHolder;
import com.teltenor.you.uchengdu.view.viewmoudle.PubTagBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 首页的自定义tab
 */

public class HomeTabLayout extends RecyclerView {
    HomeTabAdapter tabAdapter;


    /**
     * The caller's list is kept by reference, so the isSelect flags written here are visible on
     * the caller's beans.
     */
    private List<PubTagBean> pubTagBeans = new ArrayList<>();
    /**
     * Also serves as the running text size of the selection animation, because convert and the
     * animation overwrite it.
     */
    private float smallTextSize = 15;//小号的字体大小(sp)
    private float largeTextSize = 21;//大号的字体大小(sp)
    private CenterLayoutManager centerLayoutManager;
    /**
     * Defaults to 0, so before any selected row is bound, setScrollPosition(0) returns early and a
     * click on tab 0 reports no change.
     */
    private int currPos;


    public HomeTabLayout(Context context) {
        super(context);
    }

    public HomeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置Tab
     */
    public void setHomeTabs(List<PubTagBean> pubTagBeans) {
        // Nothing here marks a tab selected, so the first highlight comes from the isSelect flags
        // already set on the beans.
        this.pubTagBeans = pubTagBeans;
        initView(getContext());
    }

    private void initView(Context context) {
        setBackgroundColor(Color.parseColor("#ffffff"));
        if (tabAdapter == null) {
            tabAdapter = new HomeTabAdapter(pubTagBeans);
            setAdapter(tabAdapter);
            centerLayoutManager = new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false);
            setLayoutManager(centerLayoutManager);

            tabAdapter.setOnItemClickListener((adapter, view, i) -> {
                setScrollPosition(i);
                // setScrollPosition does not touch currPos, so this compares the tapped index with
                // the last selected row that was bound and skips the callback on a repeat tap.
                if (onTabClickListener != null && currPos != i) {
                    onTabClickListener.onTabChange(pubTagBeans.get(i));
                }
            });
        } else {
            tabAdapter.setNewData(pubTagBeans);
        }
        scrollToPosition(0);
    }


    public void setScrollPosition(int position) {
        // Selecting the tab that is already current does nothing, so no scroll and no rebind
        // happen.
        if (currPos == position) {
            return;
        }
        smallTextSize = 15;
        // Also guards against a null list passed to setHomeTabs.
        if (centerLayoutManager != null && pubTagBeans != null) {
            centerLayoutManager.smoothScrollToPosition(HomeTabLayout.this, new State(), position);
            for (int i = 0; i < pubTagBeans.size(); i++) {
                if (i == position) {
                    pubTagBeans.get(i).isSelect = true;
                } else {
                    pubTagBeans.get(i).isSelect = false;
                }
            }
            ((HomeTabAdapter) getAdapter()).setNewData(pubTagBeans);
        }
    }

    //tab监听
    private OnTabChange onTabClickListener;

    public interface OnTabChange {
        void onTabChange(PubTagBean pubTagBean);
    }

    public void setOnTabChangeListener(OnTabChange onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    class CenterLayoutManager extends LinearLayoutManager {

        public CenterLayoutManager(Context context) {
            super(context);
        }

        public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * Same centring scroll as in the district tab strip, which brings the target tab to the
         * middle of the strip.
         */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        private class CenterSmoothScroller extends LinearSmoothScroller {

            public CenterSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                        int snapPreference) {
                // Centre of the box minus centre of the view; a positive result means the view
                // lies left of centre.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            // 返回：滑过1px时经历的时间(ms)
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 100f / (displayMetrics.densityDpi);
            }

        }
    }

    //适配器
    class HomeTabAdapter extends BaseMultiItemQuickAdapter<PubTagBean, ImageLoaderViewHolder> {
        private CenterLayoutManager centerLayoutManager;
        /**
         * Holds the one running indicator animation, which is shared across all rows of this
         * adapter.
         */
        Disposable disposable1 = null;
        Disposable disposable2 = null;

        public HomeTabAdapter(List<PubTagBean> data) {
            super(data);
            addItemType(0, R.layout.home_tab_item);
        }

        @Override
        protected void convert(ImageLoaderViewHolder helper, PubTagBean item) {
            // Every bind restarts the text size at 14 sp, and the animation below grows it from
            // there.
            smallTextSize = 14;
            TextView titleView = (TextView) helper.getView(R.id.title);
            ImageView indicatorView = (ImageView) helper.getView(R.id.iv_ind);
            // Any '#' characters are stripped from the subtitle before it is shown.
            titleView.setText(item.getSubtitle().replaceAll("#", ""));
            if (item.isSelect) {
                currPos = helper.getAdapterPosition();
                titleView.setTextColor(Color.parseColor("#429178"));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                helper.setVisible(R.id.iv_ind, true);
                ViewGroup.LayoutParams lp = indicatorView.getLayoutParams();
                // The indicator starts at 1 px wide and is then grown step by step.
                lp.width = 1;
                // Cancels an animation still running from an earlier bind, so only one row
                // animates at a time.
                if (disposable1 != null) {
                    disposable1.dispose();
                }
                // Ticks every 30 ms starting at once, and map turns them into 1, 2, 3 and so on;
                // disposal at 15 ends it after about 420 ms, with the width at 1+15×8=121 px and
                // the text near 14+15×0.4=20 sp.
                disposable1 = Observable.interval(0, 30, TimeUnit.MILLISECONDS)
                        .map(l -> l + 1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            lp.width += 8;
                            indicatorView.setLayoutParams(lp);
                            smallTextSize += 0.4f;
                            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                            if (aLong == 15) {
                                if (disposable1 != null) {
                                    disposable1.dispose();
                                }
                            }
                        });
            } else {
                // Unselected rows are reset to black, 15 sp text with the indicator hidden, which
                // undoes any animation left on a recycled view.
                titleView.setTextColor(Color.parseColor("#000000"));
                helper.setVisible(R.id.iv_ind, false);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
        }
    }
}
