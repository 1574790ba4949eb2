/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): the classic load-more footer,
 * a line of text.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 * One fixed centred prompt; the library footer also changes its text and icon with the loading
 * state.
 */
public class ClassicsFooter extends InternalAbstract implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(new TextView(context));
        TextView text = (TextView) mWrappedView;
        text.setText("上拉加载更多");
        text.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        text.setPadding(0, padding, 0, padding);
    }
}
