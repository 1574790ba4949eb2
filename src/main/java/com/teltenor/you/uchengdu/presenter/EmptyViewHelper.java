/*
 * Swaps a list adapter's empty view between a loading animation, a no-data message and a
 * no-network message, all on the lay_no_data or lay_loading layouts. The no-data and no-network
 * paths each check connectivity, and each fills the view only while the adapter's list is empty.
 * The first onNoData overload clears stale rows before handing off to the four-argument one.
 * onNoNetwork tells the caller whether it showed the offline view.
 */
package com.teltenor.you.uchengdu.presenter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.utils.NetworkUtil;
import com.teltenor.you.uchengdu.widget.MetaballView;
import com.teltenor.you.uchengdu.widget.refreshloadmore.CRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Description : 辅助显示没有网络或没有数据
 */
public final class EmptyViewHelper {

    private EmptyViewHelper() {
    }

    /**
     * 没有数据
     */
    public static void onNoData(BaseQuickAdapter adapter, RecyclerView recyclerView) {
        // Clearing stale rows makes the data list empty, which the four-argument overload needs
        // before it will install the no-data view.
        if (adapter.getData().size() > 0) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
        EmptyViewHelper.onNoData(adapter, recyclerView, R.string.exp_msg_no_data, R.drawable.ic_empty_view);
    }

    public static void onNoData(BaseQuickAdapter adapter, RecyclerView recyclerView, int layoutId) {
        if (adapter.getData().size() > 0) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
        // The caller's layout is used as is, with no network check.
        adapter.setEmptyView(layoutId, recyclerView);
    }

    public static void onNoData(BaseQuickAdapter adapter, RecyclerView recyclerView, int msg, int img) {
        // Shows the message and image only when online and the list is empty. Offline, or with
        // rows present, the current empty view is left alone.
        if (recyclerView != null && recyclerView.getContext() != null) {
            if (NetworkUtil.isNetworkConnectivity(recyclerView.getContext())) {
                if (adapter.getData().isEmpty()) {
                    adapter.setEmptyView(R.layout.lay_no_data, recyclerView);
                    // The lay_no_data layout must contain txt_no_data and img_no_data, because
                    // both lookups are used without null checks.
                    final TextView tv = (TextView) adapter.getEmptyView().findViewById(R.id.txt_no_data);
                    final ImageView iv = (ImageView) adapter.getEmptyView().findViewById(R.id.img_no_data);
                    iv.setImageResource(img);
                    tv.setText(msg);
                }
            }
        }
    }

    /**
     * 没有网络
     *
     * @return true没有网络
     */
    public static boolean onNoNetwork(BaseQuickAdapter adapter, RecyclerView recyclerView, OnRefreshListener listener, CRefreshLayout refreshLayout) {
        // Needs a non-null recyclerView. Returns true only when offline and the list is empty;
        // offline with rows shown returns false and leaves the list as it is.
        if (!NetworkUtil.isNetworkConnectivity(recyclerView.getContext())) {
            if (adapter.getData().isEmpty()) {
                adapter.setEmptyView(R.layout.lay_no_data, recyclerView);
                final TextView tv = (TextView) adapter.getEmptyView().findViewById(R.id.txt_no_data);
                final ImageView iv = (ImageView) adapter.getEmptyView().findViewById(R.id.img_no_data);
                tv.setText(R.string.exp_msg_no_connection_retry);
                iv.setImageResource(R.drawable.ic_network_error);
                return true;
            }
        }
        return false;
    }

    public static void showLoading(BaseQuickAdapter adapter, RecyclerView recyclerView) {
        if (adapter != null && recyclerView != null) {
            adapter.setEmptyView(R.layout.lay_loading, recyclerView);
            // The loading_view child is optional; its paint mode is set only when it is found.
            MetaballView mMetaballView = adapter.getEmptyView().findViewById(R.id.loading_view);
            if (mMetaballView != null) {
                mMetaballView.setPaintMode(1);
            }
        }
    }
}
