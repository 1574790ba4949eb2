package com.teltenor.you.uchengdu.widget.xtablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teltenor.you.uchengdu.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * Scrollable row of text tabs with a line under the selected one. The first tab added is
 * selected; a tap selects a tab and tells the listeners. setupWithViewPager builds the tabs from
 * the pager's page titles and keeps tab and page in step both ways.
 */
public class XTabLayout extends HorizontalScrollView {

    private final LinearLayout strip;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final ArrayList<Tab> tabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selectedTab;
    /**
     * The listener given to setOnTabSelectedListener, which replaces only its own previous value.
     */
    private OnTabSelectedListener setListener;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabSelectedListener pagerTabListener;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The strip is stretched to at least the view's width. A few tabs then share the full
        // width, and many tabs scroll.
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(Color.parseColor("#000000"));
        indicatorHeight = DisplayUtils.dp2px(context, 3);
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        // Positions are set on add and never renumbered; removeAllTabs is the only removal.
        tab.position = tabs.size();
        tabs.add(tab);
        // Weight 1 with WRAP_CONTENT: each tab gets its text width plus an equal share of the
        // leftover space, so tabs with different texts differ in width.
        strip.addView(tab.view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        if (selectedTab == null) {
            // Listeners already registered are told about the first tab.
            selectTab(tab);
        } else {
            showSelected(tab, false);
        }
    }

    public void removeAllTabs() {
        strip.removeAllViews();
        tabs.clear();
        // Listeners are kept and are not told. The next addTab selects its tab as a new selection.
        selectedTab = null;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        // Removing null or a value no longer in the list changes nothing.
        listeners.remove(setListener);
        setListener = listener;
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // Duplicates are kept, so a listener added twice is told twice.
        listeners.add(listener);
    }

    /**
     * Replaces the tabs with one per page of the pager's adapter, titled with its page titles, and
     * selects the pager's current page. A later call drops the link to the previous pager.
     */
    public void setupWithViewPager(final ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            listeners.remove(pagerTabListener);
        }
        viewPager = pager;
        // The tabs are rebuilt before the page listener exists, and pagerTabListener is added
        // last, so building and selecting tabs here does not move the pager.
        removeAllTabs();
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(newTab().setText(adapter.getPageTitle(i)));
            }
        }
        // Tab 0 is already selected by addTab. A current item at or past the tab count keeps tab
        // 0.
        if (pager.getCurrentItem() > 0 && pager.getCurrentItem() < tabs.size()) {
            selectTab(tabs.get(pager.getCurrentItem()));
        }
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A page chosen through its tab is already selected and is not reported again.
                if (position < tabs.size() && tabs.get(position) != selectedTab) {
                    selectTab(tabs.get(position));
                }
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
        pagerTabListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // Moves the pager, whose onPageSelected then finds this tab already selected.
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        };
        listeners.add(pagerTabListener);
    }

    private void selectTab(Tab tab) {
        // A copy is walked, so a listener may add or remove listeners while being told.
        ArrayList<OnTabSelectedListener> current = new ArrayList<>(listeners);
        // Reselecting only reports onTabReselected; scroll and style stay as they are.
        if (tab == selectedTab) {
            for (OnTabSelectedListener listener : current) {
                listener.onTabReselected(tab);
            }
            return;
        }
        Tab old = selectedTab;
        // Set before any listener runs, so a listener that changes the page sees this tab as
        // selected.
        selectedTab = tab;
        if (old != null) {
            showSelected(old, false);
        }
        showSelected(tab, true);
        // Centres the tab. For example, a 200 px tab at left 900 in a 1080 px view scrolls to 900
        // - 440 = 460; HorizontalScrollView clamps values past either end.
        smoothScrollTo(tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2, 0);
        // Unselected is reported before selected, both to the same copy.
        if (old != null) {
            for (OnTabSelectedListener listener : current) {
                listener.onTabUnselected(old);
            }
        }
        for (OnTabSelectedListener listener : current) {
            listener.onTabSelected(tab);
        }
    }

    private void showSelected(Tab tab, boolean selected) {
        tab.view.setTextColor(Color.parseColor(selected ? "#000000" : "#999999"));
        tab.view.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // Redraws the indicator, which dispatchDraw paints under the selected tab.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The line spans the middle half of the selected tab, along the bottom edge.
        if (selectedTab != null) {
            View view = selectedTab.view;
            // For example, a 200 px tab has a quarter of 50, so its line runs 100 px, from left +
            // 50 to right - 50.
            int quarter = view.getWidth() / 4;
            canvas.drawRect(view.getLeft() + quarter, getHeight() - indicatorHeight,
                    view.getRight() - quarter, getHeight(), indicatorPaint);
        }
    }

    public final class Tab {
        private final TextView view;
        private CharSequence text;
        private int position = -1;

        private Tab() {
            view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            int padding = DisplayUtils.dp2px(getContext(), 12);
            view.setPadding(padding, 0, padding, 0);
            // A tap on the current tab reports it as reselected.
            view.setOnClickListener(v -> selectTab(this));
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            view.setText(text);
            return this;
        }

        public CharSequence getText() {
            return text;
        }

        /**
         * Index in the row, or -1 before the tab is added.
         */
        public int getPosition() {
            return position;
        }
    }
}
