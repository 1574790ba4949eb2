/*
 * Measures a staggered grid so it can size itself to its content when a dimension is not exact.
 * onMeasure sizes children through measureChild, then simulates dropping items into spanCount
 * columns and takes the tallest column as its height. Child sizes pass through the shared
 * childDimensions array, which initChildDimensions seeds, measureChild overwrites and
 * setOrientation resets. makeInsetsDirty uses reflection to force decoration insets to be
 * recomputed around each trial measurement. When both specs are EXACTLY, the superclass measures
 * as usual.
 */
package com.teltenor.you.uchengdu.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.reflect.Field;

/**
 * 针对瀑布流测量进行了修正的 StaggeredGridLayoutManager，高度按最长一列计算
 */
public class FullyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    private static final int CHILD_WIDTH = 0;
    private static final int CHILD_HEIGHT = 1;
    private static final int DEFAULT_CHILD_SIZE = 100;
    /**
     * Reflective handle to the private insets flag of RecyclerView.LayoutParams, looked up once
     * and shared by all instances.
     */
    private static Field insetsDirtyField;
    /**
     * Static, so after the first reflection failure it stays false for every instance and
     * makeInsetsDirty does nothing from then on.
     */
    private static boolean canMakeInsetsDirty = true;

    /**
     * Scratch pair indexed by CHILD_WIDTH and CHILD_HEIGHT that holds the last measured child
     * size; a position that is not measured reuses whatever values are left here.
     */
    private final int[] childDimensions;
    private final Rect tmpRect;

    private int[] childColumnDimensions;

    private int spanCount = 0;

    /**
     * When true, onMeasure measures no children and every position takes its size from
     * childDimensions as it stands.
     */
    private boolean hasChildSize;
    private int childSize;

    {
        childDimensions = new int[2];
        childSize = DEFAULT_CHILD_SIZE;
        tmpRect = new Rect();
    }

    public FullyStaggeredGridLayoutManager(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // 列数来自布局属性
        this.spanCount = getSpanCount();
    }

    public FullyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
        this.spanCount = spanCount;
    }


    /**
     * A spec with size 0 and no limit, passed for the scrolling axis so children can take their
     * natural length.
     */
    public static int makeUnspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }


    @Override
    public void onMeasure(final RecyclerView.Recycler recycler, final RecyclerView.State state, final int widthSpec, final int heightSpec) {
        // 获取widthSpec测量模式
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        // 获取heightSpec测量模式
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        // 获取widthSpec测量数值
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        // 获取heightSpec测量数值
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        // 测量大小受限 - 是否有宽高
        final boolean hasWidthLimit = widthMode != View.MeasureSpec.UNSPECIFIED,
                hasHeightLimit = heightMode != View.MeasureSpec.UNSPECIFIED;
        // 如宽高测量模式都是指定大小.MATH_PARENT精确大小
        final boolean exactWidth = widthMode == View.MeasureSpec.EXACTLY,
                exactHeight = heightMode == View.MeasureSpec.EXACTLY;
        // 获取未定义大小的MeasureSpec值
        final int unspecified = makeUnspecifiedSpec();
        // 如果宽高测量都是指定大小.MATH_PARENT精确大小
        if (exactWidth && exactHeight) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        // 是否垂直
        final boolean horizontal = getOrientation() == RecyclerView.VERTICAL;

        initChildDimensions(widthSize, heightSize, horizontal);

        // Drops scrap and cached views before the trial measurements, which pull views by
        // position.
        recycler.clear();
        final int stateItemCount = state.getItemCount();

        // The loop runs over the adapter count but measures only positions below the state's
        // count; later positions keep the previous child's size.
        final int adapterItemCount = getItemCount();

        int width = 0;
        int height = 0;

        // 暂存每一项的高
        final int[] columnHeights = childColumnDimensions  = new int[adapterItemCount];


        // 遍历每一个单项布局
        for (int i = 0; i < adapterItemCount; i++) {
            // 垂直布局
            if (horizontal) {
                // 子单项未设置宽高
                if (!hasChildSize) {
                    // 数量小于实际数量？
                    if (i < stateItemCount) {
                        // 测量子单项
                        measureChild(recycler, i, widthSize, unspecified, childDimensions);
                    } else {
                        // 数量不足警告
                        logMeasureWarning(i);
                    }
                }

                // Records each item's height for the column simulation, while the width is taken
                // from the first item alone.
                columnHeights[i] = childDimensions[CHILD_HEIGHT];

                if (i == 0) {
                    width = childDimensions[CHILD_WIDTH];
                }
                // 测量已满，无法填充
                if (hasHeightLimit && height >= heightSize) {
                    break;
                }
            } else {
                // 水平布局
                if (!hasChildSize) {
                    if (i < stateItemCount) {
                        measureChild(recycler, i, unspecified, heightSize, childDimensions);
                    } else {
                        logMeasureWarning(i);
                    }
                }

                // 处理主轴数组形状 宽度累加
                width += childDimensions[CHILD_WIDTH];
                // In this branch the width is summed along the row, the height comes from the
                // first item, and columnHeights stays all zero.
                if (i == 0) {
                    height = childDimensions[CHILD_HEIGHT];
                }

                // Stops measuring once the summed width fills an AT_MOST or EXACTLY width.
                if (hasWidthLimit && width >= widthSize) {
                    break;
                }
            }
        }

        // One running total per column; positions the loop above never reached are still 0 in
        // columnHeights and add nothing. Index 0 is read below, so spanCount must be at least one.
        final int[] columnHeightsCompute = new int[spanCount];


        for (int i = 0; i < adapterItemCount; i++) {
            int idx = i % spanCount;

            // 遍历所有子控间高度
            // i 第一个填充
            if (i < spanCount) {
                // The first spanCount items fill the columns in order, one item each.
                columnHeightsCompute[idx] += columnHeights[i];
            } else {

                if (idx >= spanCount) {
                    continue;
                }
                // 优先填充最矮的
                int min = columnHeightsCompute[0];
                // Each later item goes to the shortest column, and the lowest index wins ties
                // because the test is strict. Example with two columns and heights 100, 50, 80,
                // 30: the first two give 100 and 50, then 80 joins column 1 (130), and 30 joins
                // column 0 (130).
                int index = 0;
                // 遍历当前子最矮的列组
                for (int j = 0; j < spanCount; j++) {
                    if (min > columnHeightsCompute[j]) {
                        min = columnHeightsCompute[j];
                        index = j;
                    }
                }

                // 累加此值
                columnHeightsCompute[index] += columnHeights[i];
            }
        }

        // 对高进行排序
        for (int i = 0; i < spanCount; i++) {
            // Bubble sort in descending order so index 0 holds the tallest column, which is the
            // only entry read afterwards.
            for (int j = 0; j < spanCount - i - 1; j++) {

                if (columnHeightsCompute[j] < columnHeightsCompute[j + 1]) {
                    int temp = columnHeightsCompute[j];
                    columnHeightsCompute[j] = columnHeightsCompute[j + 1];
                    columnHeightsCompute[j + 1] = temp;
                }

            }
        }


        // 当前为最长列
        int longestColHeight = columnHeightsCompute[0];


        // 设置测量数据
        // 宽度为测量数值
        if (!exactWidth) {
            // Padding is added first; an AT_MOST width is then clamped to the offered size, while
            // an unspecified width keeps the full sum.
            width += getPaddingLeft() + getPaddingRight();
            if (hasWidthLimit) {
                width = Math.min(width, widthSize);
            }
        } else {
            width = widthSize;
        }

        if (!exactHeight) {
            // 实际子的高度 预设高度
            longestColHeight = (horizontal ? longestColHeight : height) + getPaddingTop() + getPaddingBottom();
            if (hasHeightLimit) {
                height = Math.min(longestColHeight, heightSize);
            } else {
                // 给个最长一列极值
                height = longestColHeight;
            }
        } else {
            // 高度为测量数值
            height = heightSize;
        }

        // 设置控件大小
        setMeasuredDimension(width, height);
    }


    /**
     * 如果未设置宽高， 将高度/宽度设置为最小默认值
     *
     * @param widthSize  宽度
     * @param heightSize 高度
     * @param horizontal 是否垂直
     */
    private void initChildDimensions(int widthSize, int heightSize, boolean horizontal) {
        // Seeds only when both values are zero, which happens before the first measurement or
        // after setOrientation resets them, so measured sizes are never overwritten here.
        if (childDimensions[CHILD_WIDTH] != 0 || childDimensions[CHILD_HEIGHT] != 0) {
            return;
        }

        // Vertical seeds the full offered width by childSize high, and horizontal seeds childSize
        // wide by the full offered height.
        if (horizontal) {
            //垂直
            childDimensions[CHILD_WIDTH] = widthSize;
            childDimensions[CHILD_HEIGHT] = childSize;
        } else {
            //水平
            childDimensions[CHILD_WIDTH] = childSize;
            childDimensions[CHILD_HEIGHT] = heightSize;
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // If this runs from the superclass constructor, the instance initializer has not yet
        // created childDimensions, hence the null check. Zeroing lets initChildDimensions reseed
        // for the new axis.
        if (childDimensions != null && getOrientation() != orientation) {
            childDimensions[CHILD_WIDTH] = 0;
            childDimensions[CHILD_HEIGHT] = 0;
        }

        super.setOrientation(orientation);
    }

    /**
     * clear the set child size
     */
    public void clearChildSize() {
        // setChildSize sets hasChildSize to true, so it is reset to false afterward; clearing
        // therefore leaves hasChildSize false.
        setChildSize(DEFAULT_CHILD_SIZE);
        hasChildSize = false;
    }

    /**
     * set the preset child size
     *
     * @param childSize the preset child size
     */
    public void setChildSize(int childSize) {
        // The flag is set even when the size is unchanged, but a layout is requested only when the
        // value differs.
        hasChildSize = true;
        if (this.childSize != childSize) {
            this.childSize = childSize;
            requestLayout();
        }
    }

    private void logMeasureWarning(int child) {
    }

    private void measureChild(final RecyclerView.Recycler recycler, final int child, final int widthSize, final int heightSize, final int[] dimensions) {
        View view;
        try {
            // Fetching by position may create or bind a view; for an out-of-range position the
            // method returns and dimensions keeps its previous values.
            view = recycler.getViewForPosition(child);
        } catch (IndexOutOfBoundsException e) {
            //if the adapter size has temporarily become out of sync
            //  with the RecyclerView, the LayoutManager will throw an exception
            //as a protection against irreconcilable errors.  It's a view so it will
            //be re-bound later in the layout pass
            return;
        }
        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();

        final int hPadding = getPaddingLeft() + getPaddingRight();
        final int vPadding = getPaddingTop() + getPaddingBottom();

        final int hMargin = lp.leftMargin + lp.rightMargin;
        final int vMargin = lp.topMargin + lp.bottomMargin;

        // Marks the insets stale so the decoration pass below recomputes them instead of reusing
        // cached values.
        FullyStaggeredGridLayoutManager.makeInsetsDirty(lp);

        calculateItemDecorationsForChild(view, tmpRect);
        final int hDecoration = getRightDecorationWidth(view) + getLeftDecorationWidth(view);
        final int vDecoration = getTopDecorationHeight(view) + getBottomDecorationHeight(view);

        // Padding, margins and decorations are subtracted from the offered size, and on a
        // scrollable axis a child without a fixed size gets an unspecified spec.
        final int childWidthSpec = getChildMeasureSpec(widthSize, hPadding + hMargin + hDecoration, lp.width, canScrollHorizontally());
        final int childHeightSpec = getChildMeasureSpec(heightSize, vPadding + vMargin + vDecoration, lp.height, canScrollVertically());
        view.measure(childWidthSpec, childHeightSpec);

        dimensions[CHILD_WIDTH] = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
        dimensions[CHILD_HEIGHT] = getDecoratedMeasuredHeight(view) + lp.bottomMargin + lp.topMargin;

        // Marked stale again so the real layout pass recomputes the insets, and then the view goes
        // back to the recycler.
        FullyStaggeredGridLayoutManager.makeInsetsDirty(lp);
        recycler.recycleView(view);
    }


    /**
     * Sets a <code>LayoutParams</code>' <code>mInsetsDirty</code> flag to <code>true</code>.
     * This is necessary for use with <code>calculateItemDecorationsForChild</code>
     *
     * @param p A <code>LayoutParams</code> instance
     */
    private static void makeInsetsDirty(final RecyclerView.LayoutParams p) {
        if (!canMakeInsetsDirty) return;

        try {
            // The lookup runs once and is cached in the static field for later calls.
            if (insetsDirtyField == null) {
                insetsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                insetsDirtyField.setAccessible(true);
            }
            insetsDirtyField.set(p, true);
        } catch (final NoSuchFieldException | IllegalAccessException e) {
            onMakeInsertDirtyFailed();
        }
    }

    private static void onMakeInsertDirtyFailed() {
        canMakeInsetsDirty = false;
    }

}
