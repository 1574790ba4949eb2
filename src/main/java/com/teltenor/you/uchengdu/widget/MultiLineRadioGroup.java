/*
 * Shows strings as pill-shaped text items that flow left to right and wrap onto new rows, with at
 * most one item checked at a time. Items are added through insert, which wires each item's tap to
 * toggle its own check state. checkedPosition is the only record of which child is checked, and
 * insert keeps it in step with child indexes as items shift. showChecked repaints a child for
 * either state, and every change made by a tap or by setItemChecked is reported to the listener.
 * onMeasure and onLayout apply the same wrapping rule, so the rows they size and the rows they
 * place match.
 */
package com.teltenor.you.uchengdu.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltenor.you.uchengdu.utils.DisplayUtils;

/**
 * Single-choice group of text items laid out in rows that wrap. Tapping an item checks it and
 * unchecks the previous one; tapping the checked item unchecks it.
 */
public class MultiLineRadioGroup extends ViewGroup {

    /**
     * Gap in pixels both between items in a row and between rows: 10 dp, converted once at
     * construction.
     */
    private final int spacing;
    /**
     * Child index of the checked item, or -1 when none is checked.
     */
    private int checkedPosition = -1;
    private OnCheckedChangedListener onCheckedChangedListener;

    public interface OnCheckedChangedListener {
        void onItemChecked(MultiLineRadioGroup group, int position, boolean checked);
    }

    public MultiLineRadioGroup(Context context) {
        this(context, null);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = DisplayUtils.dp2px(context, 10);
    }

    public void setOnCheckChangedListener(OnCheckedChangedListener listener) {
        this.onCheckedChangedListener = listener;
    }

    /**
     * Adds an unchecked item with the given text at position.
     */
    public void insert(int position, String text) {
        TextView item = new TextView(getContext());
        int padH = DisplayUtils.dp2px(getContext(), 12);
        int padV = DisplayUtils.dp2px(getContext(), 5);
        item.setPadding(padH, padV, padH, padV);
        item.setText(text);
        item.setOnClickListener(v -> {
            // The index is looked up at tap time rather than captured at insert, so it stays right
            // after later inserts shift this item.
            int index = indexOfChild(v);
            // Tapping the checked item unchecks it here, because setItemChecked would only check
            // it again.
            if (index == checkedPosition) {
                checkedPosition = -1;
                showChecked(index, false);
                if (onCheckedChangedListener != null) {
                    onCheckedChangedListener.onItemChecked(this, index, false);
                }
            } else {
                setItemChecked(index);
            }
        });
        addView(item, position);
        // An insert at or before the checked item pushes that item one index right, so the record
        // follows it. With nothing checked (-1), nothing moves.
        if (checkedPosition >= 0 && position <= checkedPosition) {
            checkedPosition++;
        }
        showChecked(position, false);
    }

    /**
     * Checks the item at position, unchecks the one checked before, and reports the new item as
     * checked.
     */
    public void setItemChecked(int position) {
        // Only the previous item is repainted; the listener hears just the newly checked position,
        // never the one unchecked. Passing the position that is already checked paints it checked
        // again and reports it again.
        if (checkedPosition >= 0) {
            showChecked(checkedPosition, false);
        }
        checkedPosition = position;
        showChecked(position, true);
        if (onCheckedChangedListener != null) {
            onCheckedChangedListener.onItemChecked(this, position, true);
        }
    }

    private void showChecked(int position, boolean checked) {
        TextView item = (TextView) getChildAt(position);
        // A new drawable is made on every call, so no two items share a background object.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DisplayUtils.dp2px(getContext(), 15));
        background.setColor(Color.parseColor(checked ? "#429178" : "#f2f2f2"));
        item.setBackground(background);
        item.setTextColor(Color.parseColor(checked ? "#ffffff" : "#333333"));
        item.setSelected(checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Row width available inside the padding. With no width limit, rows never wrap.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A child that does not fit starts a new row, unless it is first in its row.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                y += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            // Example with a 300 px limit, 30 px spacing and three 120 px items: x goes to 120,
            // then 270, and the third item would end at 420, so it starts row two while widest
            // stays 270. The trailing spacing is added after widest is taken, so it never widens
            // the group.
            x += child.getMeasuredWidth();
            widest = Math.max(widest, x);
            x += spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // This is the same wrap test as in onMeasure, shifted by the left padding. A child
            // wider than the row is never skipped; it is placed alone on its own row.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                y += rowHeight + spacing;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
