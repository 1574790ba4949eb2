/*
 * Drives a paged list screen. initViewsAndEvents sets up the toolbar, the refresh layout, the
 * layout manager and the adapter, then calls the subclass's loadDataList. The subclass reads page,
 * after and loadMode to build its request, and its result arrives through showDataList,
 * showNoMoreView or showLoadResultMsg. Those callbacks branch on loadMode to replace or append
 * rows and to finish the refresh or load-more state. loadMode must therefore be set before each
 * loadDataList call, as onLoadMoreRequested, onRefresh and refreshDataList do.
 */
package com.teltenor.you.uchengdu.base

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.config.LoadMode
import com.teltenor.you.uchengdu.presenter.EmptyViewHelper
import com.teltenor.you.uchengdu.view.ILoadListDataView
import com.teltenor.you.uchengdu.widget.refreshloadmore.CRefreshLayout
import com.teltenor.you.uchengdu.widget.refreshloadmore.CustomLoadMoreView
import com.teltenor.you.uchengdu.widget.refreshloadmore.IRefreshListener
import com.jakewharton.rxbinding2.view.RxView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import java.util.concurrent.TimeUnit

/**
 * 封装一个公用的数据列表请求下拉刷新加载更多列表。
 */
abstract class BaseLoadListDataFragment<T> : BaseFragment(), IRefreshListener, ILoadListDataView<T> {

    /**
     * When this returns null, initViewsAndEvents uses a vertical LinearLayoutManager.
     */
    protected open fun getLayoutManager(): RecyclerView.LayoutManager? = null

    /**
     * Reset to empty on every refresh. showDataList treats an empty after like page 1 when
     * deciding whether an empty result shows the no-data view.
     */
    var after: String = ""
    var listAdapter: BaseQuickAdapter<T, *>? = null
    protected open fun getItemDecoration(): RecyclerView.ItemDecoration? = null

    /**
     * A string resource id. 0 hides the toolbar; any other value shows the back button and this
     * title.
     */
    protected abstract fun getTitle(): Int

    var longitude = 0.0
    var latitude = 0.0

    protected abstract fun getAdapter(): BaseQuickAdapter<T, *>?

    private fun initAdapter() {
        // 创建Adapter
        listAdapter = getAdapter()
        // Load-more is wired only for subclasses that support it. The listener is this fragment,
        // whose onLoadMoreRequested advances page.
        if (isSupportLoadMore()) {
            listAdapter?.setOnLoadMoreListener(
                    this,
                    requireView().findViewById<RecyclerView>(R.id.rvList)
            ) //加载更多监听，在这里上拉加载
            listAdapter?.setEnableLoadMore(true) //开启加载更多
            listAdapter?.setLoadMoreView(CustomLoadMoreView()) //加载更多视图
        }
        // The adapter is attached and put into its loading state before the first loadDataList, so
        // the list is not blank while the first request runs.
        requireView().findViewById<RecyclerView>(R.id.rvList)?.adapter = listAdapter
        //显示加载中界面
        EmptyViewHelper.showLoading(listAdapter, requireView().findViewById<RecyclerView>(R.id.rvList))

        // 加载数据
        loadDataList()
    }

    abstract fun isSupportLoadMore(): Boolean

    /**
     * Starts at 1. onLoadMoreRequested increments it, a failed load-more decrements it, and the
     * refresh paths reset it to 1.
     */
    var page = 1

    /**
     * Starts as REFRESH. initViewsAndEvents does not reset it, so the first load is handled with
     * whatever mode the field holds.
     */
    var loadMode: LoadMode = LoadMode.REFRESH

    /**
     * 暴露给子类的方法
     */
    abstract fun loadDataList()

    override fun getContentViewLayoutID(): Int {
        return R.layout.fragment_data_list
    }

    override fun initViewsAndEvents() {
        page = 1
        after = ""
        if (getTitle() != 0) {
            requireView().findViewById<ImageView>(R.id.ivBack)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPageTitle)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPageTitle)?.setText(getTitle())
            // throttleFirst lets only one tap through per second, so a double tap calls finish
            // once. The subscription is handed to addDisposable.
            val clickSub = RxView.clicks(requireView().findViewById<ImageView>(R.id.ivBack)).throttleFirst(1L, TimeUnit.SECONDS)
                    .subscribe {
                        activity?.finish()
                    }
            addDisposable(clickSub)
        } else {
            requireView().findViewById<Toolbar>(R.id.toolbar)?.visibility = View.GONE
        }
        requireView().findViewById<CRefreshLayout>(R.id.refreshLay)?.setListener(this)
        // getLayoutManager is called again to fetch the manager that is set. An override that
        // builds a new instance on each call therefore has only its second instance used.
        if (getLayoutManager() == null) {
            requireView().findViewById<RecyclerView>(R.id.rvList)?.layoutManager = LinearLayoutManager(context)
        } else {
            requireView().findViewById<RecyclerView>(R.id.rvList)?.layoutManager = getLayoutManager()
        }
        getItemDecoration()?.let {
            requireView().findViewById<RecyclerView>(R.id.rvList)?.addItemDecoration(it)
        }
        initAdapter()
    }

    /**
     * 显示数据列表
     * 根据mode 加载对应的数据
     */
    override fun showDataList(dataList: List<T>) {
        // A result that arrives after the view is gone is dropped.
        val view = view ?: return
        when (loadMode) {
            LoadMode.REFRESH, LoadMode.FIRST_LOAD -> {
                view.findViewById<CRefreshLayout>(R.id.refreshLay)?.finishRefresh()
                if (dataList.isEmpty()) {
                    // After a refresh, page is 1 and after is empty, so an empty first page always
                    // shows the no-data view and turns load-more off.
                    if (page == 1 || (after.isEmpty())) {
                        EmptyViewHelper.onNoData(listAdapter, view.findViewById<RecyclerView>(R.id.rvList))
                        // 第一页返回为空 要禁用加载更多
                        listAdapter?.setEnableLoadMore(false)
                    }
                } else {
                    // Turns back on the load-more that onRefresh disabled before the request.
                    if (isSupportLoadMore()) {
                        listAdapter?.setEnableLoadMore(true)
                    }
                    listAdapter?.setNewData(dataList)
                    // A first page of fewer than 30 items (the smallest page the lists ask for)
                    // is treated as the whole list, so load-more is ended and disabled.
                    if (dataList.size < 30) {
                        listAdapter?.loadMoreEnd()
                        // 不足一页 要禁用加载更多
                        listAdapter?.setEnableLoadMore(false)
                    }
                }
            }
            LoadMode.LOAD_MORE -> {
                view.findViewById<CRefreshLayout>(R.id.refreshLay)?.isEnabled = true
                if (dataList.isEmpty()) {
                    // An empty page ends load-more. page stays at the value that was requested.
                    listAdapter?.loadMoreEnd()
                } else {
                    listAdapter?.addData(dataList)
                    listAdapter?.loadMoreComplete()
                }
            }
            else -> {
                // Any other mode only ends load-more without touching the rows.
                listAdapter?.loadMoreEnd()
            }
        }
    }


    // 没有更多数据：刷新时显示 EmptyView，加载更多时结束加载更多
    override fun showNoMoreView() {
        val view = view ?: return
        view.findViewById<CRefreshLayout>(R.id.refreshLay)?.isEnabled = true
        when (loadMode) {
            LoadMode.REFRESH, LoadMode.FIRST_LOAD -> {
                EmptyViewHelper.onNoData(listAdapter, view.findViewById<RecyclerView>(R.id.rvList))
                view.findViewById<CRefreshLayout>(R.id.refreshLay)?.finishRefresh()
            }
            LoadMode.LOAD_MORE -> {
                // The load-more footer switches to its end state, and the rows already shown stay.
                listAdapter?.loadMoreEnd(false)
            }
            else -> {
            }
        }
    }

    override fun showLoadResultMsg(message: String) {
        val view = view ?: return
        view.findViewById<CRefreshLayout>(R.id.refreshLay)?.finishRefresh()
        showToastMsg(message)
        if (loadMode == LoadMode.LOAD_MORE) {
            // For example, if the request for page 3 fails, page drops back to 2. Tapping the
            // failed footer calls onLoadMoreRequested, which requests page 3 again.
            page--
            listAdapter?.loadMoreFail()
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Null while the fragment is not attached.
     */
    override fun context(): Context? {
        return context
    }

    override fun showRetry() {}

    override fun hideRetry() {}

    /**
     * The page number advances before the request, so loadDataList reads the page being fetched; a
     * failed load-more steps it back so a retry fetches the same page.
     */
    override fun onLoadMoreRequested() {
        page++
        loadMode = LoadMode.LOAD_MORE
        loadDataList()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        after = ""
        page = 1
        loadMode = LoadMode.REFRESH
        if (isSupportLoadMore()) {
            listAdapter?.setEnableLoadMore(false)
        }
        // When onNoNetwork returns true, no request is made for this pull.
        if (!EmptyViewHelper.onNoNetwork(listAdapter, requireView().findViewById<RecyclerView>(R.id.rvList), this, requireView().findViewById<CRefreshLayout>(R.id.refreshLay))) {
            loadDataList()
        }
        // Playing videos are released on every pull, even when the request is skipped.
        GSYVideoManager.releaseAllVideos()
    }

    /**
     * Resets the same state as onRefresh and loads at once. Unlike onRefresh, it does not disable
     * load-more, check the network or release videos.
     */
    fun refreshDataList() {
        page = 1
        after = ""
        loadMode = LoadMode.REFRESH
        loadDataList()
    }
}
