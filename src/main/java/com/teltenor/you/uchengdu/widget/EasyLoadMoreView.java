/*
 * Supplies the adapter library's load-more footer with its layout and the ids of the loading,
 * failed and finished views inside it, and the base LoadMoreView switches which of these is
 * visible.
 */
package com.teltenor.you.uchengdu.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.teltenor.you.uchengdu.R;

/**
 * @ClassName: com.teltenor.you.uchengdu.widget.EasyLoadMoreView
 * @PackagePath: com.teltenor.you.uchengdu.widget
 */
public class EasyLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.brvah_quick_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
