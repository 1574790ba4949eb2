/*
 * Shows a horizontal strip of title tabs in which exactly one tab is highlighted and the tapped or
 * paged-to tab is smooth-scrolled to the centre. setTitles rebuilds the item list with the first
 * title selected, and on its first call it builds the adapter, the layout manager and the click
 * handler. Tab clicks and page changes of a linked ViewPager both go through setScrollPosition,
 * which rewrites every item's selection flag and rebinds the adapter. A click also moves the
 * ViewPager, and each page change stops all videos held by GSYVideoManager.
 */
package com.teltenor.you.uchengdu.widget.xtablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.view.ui.adapter.ImageLoaderViewHolder;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 区县模块的tab布局
 */

public class DistrictTabLayout extends RecyclerView {
    /**
     * Stays null until the first setTitles call creates it in initView.
     */
    TabAdapter tabAdapter;

    /**
     * This list object is handed to the adapter, so the selection flags are changed in place and
     * then pushed back with setNewData.
     */
    private ArrayList<TabItem> tabItems = new ArrayList<>();

    public DistrictTabLayout(Context context) {
        super(context);
    }

    public DistrictTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DistrictTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置tab
     */
    public void setTitles(ArrayList<String> titles) {
        // Rebuilds from scratch, selecting index 0; for example, ["A","B","C"] gives A selected
        // and B and C plain.
        tabItems.clear();
        int i = 0;
        while (i < titles.size()) {
            if (i == 0) {
                tabItems.add(new TabItem(true, titles.get(i)));
            } else {
                tabItems.add(new TabItem(false, titles.get(i)));
            }
            i++;
        }
        initView(getContext());
    }

    /**
     * Marks only index item as selected, without scrolling or moving the ViewPager; an
     * out-of-range index, such as 5 with three tabs, leaves every tab unselected.
     */
    public void setCurrentItem(int item) {
        // The list is only filled by setTitles, which also creates tabAdapter, so a non-empty list
        // means the adapter exists.
        if (tabItems.size() > 0) {
            for (int i = 0; i < tabItems.size(); i++) {
                if (i == item) {
                    tabItems.get(i).isSelect = true;
                } else {
                    tabItems.get(i).isSelect = false;
                }
            }
            tabAdapter.setNewData(tabItems);
        }
    }

    private void initView(Context context) {
        setBackgroundColor(Color.parseColor("#ffffff"));
        // The first call wires up the adapter, the layout manager and the click handler; later
        // calls only refresh the same list, so listeners are never added twice.
        if (tabAdapter == null) {
            tabAdapter = new TabAdapter(tabItems);
            setAdapter(tabAdapter);
            centerLayoutManager = new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false);
            setLayoutManager(centerLayoutManager);
            // After the tab is selected, the ViewPager moves, and its own page listener then calls
            // setScrollPosition again for the same index.
            tabAdapter.setOnItemClickListener((adapter, view, i) -> {
                setScrollPosition(i);
                if (viewPager != null) {
                    viewPager.setCurrentItem(i);
                }
            });
        } else {
            tabAdapter.setNewData(tabItems);
        }
        // Each new title set starts scrolled back to the first tab.
        scrollToPosition(0);
    }

    private ViewPager viewPager;

    /**
     * 为ViewPager做关联
     *
     * @param viewPager ViewPager
     */
    public void setupWithViewPager(final ViewPager viewPager) {
        // A null pager is ignored, and each call registers another page listener on the pager it
        // is given.
        if (viewPager != null) {
            this.viewPager = viewPager;
            if (viewPager.getAdapter() == null) {
                throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
            }
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    // Keeps the highlighted tab in step with swipes, then stops any video that may
                    // still be playing on the page being left.
                    setScrollPosition(i);
                    GSYVideoManager.releaseAllVideos();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    private CenterLayoutManager centerLayoutManager;

    private void setScrollPosition(int position) {
        // Does nothing until initView has created the layout manager, which means setTitles must
        // have run first.
        if (centerLayoutManager != null) {
            // The new State is passed only to satisfy the signature; the override below does not
            // read it.
            centerLayoutManager.smoothScrollToPosition(DistrictTabLayout.this, new State(), position);
            for (int i = 0; i < tabItems.size(); i++) {
                if (i == position) {
                    tabItems.get(i).isSelect = true;
                } else {
                    tabItems.get(i).isSelect = false;
                }
            }
            DistrictTabLayout.TabAdapter tabAdapter = (TabAdapter) DistrictTabLayout.this.getAdapter();
            tabAdapter.setNewData(tabItems);
        }
    }

    private class CenterLayoutManager extends LinearLayoutManager {

        public CenterLayoutManager(Context context) {
            super(context);
        }

        public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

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
                // Returns the offset that lines up the view's centre with the box's centre and
                // ignores snapPreference; for a box 0..1080 (centre 540) and a view 900..1100
                // (centre 1000), it gives -460.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            // 返回：滑过1px时经历的时间(ms)
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // At 480 dpi this is about 0.21 ms per pixel, so 1000 px take about 208 ms; that
                // is four times slower than LinearSmoothScroller's default of 25 per densityDpi.
                return 100f / (displayMetrics.densityDpi);
            }

        }
    }


    private class TabAdapter extends BaseMultiItemQuickAdapter<TabItem, ImageLoaderViewHolder> {

        public TabAdapter(List<TabItem> data) {
            super(data);
            addItemType(0, R.layout.tab_item);
        }

        @Override
        protected void convert(ImageLoaderViewHolder helper, TabItem item) {
            helper.setText(R.id.title, item.title);
            int position = helper.getAdapterPosition();
            // A selected tab uses white text on tab_black, while unselected tabs alternate by
            // adapter position.
            if (item.isSelect) {
                helper.setTextColor(R.id.title, Color.parseColor("#ffffff"));
                helper.setBackgroundRes(R.id.title, R.drawable.tab_black);
            } else {
                // Even positions get tab_white and odd positions get tab_gray; with tab 1
                // selected, tabs 0 and 2 are white and tab 3 is gray.
                if (position % 2 == 0) {
                    helper.setTextColor(R.id.title, Color.parseColor("#000000"));
                    helper.setBackgroundRes(R.id.title, R.drawable.tab_white);
                } else {
                    helper.setTextColor(R.id.title, Color.parseColor("#000000"));
                    helper.setBackgroundRes(R.id.title, R.drawable.tab_gray);
                }
            }
        }
    }

    private class TabItem implements MultiItemEntity {

        boolean isSelect = false;
        String title;

        public TabItem(boolean isSelect, String title) {
            this.isSelect = isSelect;
            this.title = title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public TabItem() {
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        @Override
        public int getItemType() {
            // Always 0, which matches the single layout that TabAdapter registers for type 0.
            return 0;
        }
    }
}
