/*
 * A ScrollView whose height is capped only while the flag set by setTxtLines is true; onMeasure
 * then swaps the parent's height spec for AT_MOST maxHeight.
 */
package com.teltenor.you.uchengdu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.teltenor.you.uchengdu.utils.DisplayUtils;

/**
 * 开启 isShowAlltv 时高度不超过 maxHeight 的 ScrollView
 */
public class MaxHeightScrollView extends ScrollView {

    private boolean isShowAlltv = false;


    /**
     * Only stores the flag and requests no layout, so the change applies at the next measure.
     */
    public void setTxtLines(boolean isShowAlltv) {
        this.isShowAlltv = isShowAlltv;
    }

    private int maxHeight;

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        maxHeight = DisplayUtils.dp2px(context, 200);

    }

    public MaxHeightScrollView(Context context) {
        this(context, null);

        // The one- and two-argument constructors chain to the three-argument one and then replace
        // its 200dp with 150dp, so inflation from XML ends with 150dp.
        maxHeight = DisplayUtils.dp2px(context, 150);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);


        maxHeight = DisplayUtils.dp2px(context, 150);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (isShowAlltv) {
            // The parent's height mode is discarded, even when it is EXACTLY.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
