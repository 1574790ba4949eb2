/*
 * Pull-to-refresh layout preset with a custom header inflated from c_refresh_header and a classic
 * footer. Load-more is off, the drag rate is fixed and refreshes finish at once.
 */
package com.teltenor.you.uchengdu.widget.refreshloadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.teltenor.you.uchengdu.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class CRefreshLayout extends SmartRefreshLayout {
    private CrefreshHeader crefreshHeader;
    private ClassicsFooter classicsFooter;

    public CrefreshHeader getCrefreshHeader() {
        return crefreshHeader;
    }

    public CRefreshLayout(Context context) {
        super(context);
        init();
    }

    public CRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public RefreshLayout setHeaderMaxDragRate(float rate) {
        // The argument is ignored; the header's max drag rate is always 1.
        return super.setHeaderMaxDragRate(1);
    }

    private void init() {
        // Any exception during setup is swallowed, so getCrefreshHeader can return null if
        // inflation fails.
        try {
            setEnableLoadMore(false);
            if (crefreshHeader == null) {
                crefreshHeader = new CrefreshHeader(LayoutInflater.from(getContext()).inflate(R.layout.c_refresh_header, null));
            }
            if (classicsFooter == null) {
                classicsFooter = new ClassicsFooter(getContext());
            }
            setRefreshHeader(crefreshHeader);
            setRefreshFooter(classicsFooter);
        } catch (Exception e) {

        }
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        // The delay is ignored; the refresh ends immediately, marked successful, with noMoreData
        // false.
        return finishRefresh(0, true, false);
    }

    public void setListener(OnRefreshListener refreshListener) {
        setOnRefreshListener(refreshListener);
    }

}
