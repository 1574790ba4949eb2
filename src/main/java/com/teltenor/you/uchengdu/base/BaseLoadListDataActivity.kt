/*
 * Base activity that shows a paged list in a RecyclerView inside a pull-to-refresh layout, while
 * the subclass supplies the adapter, the title and the actual fetch in loadDataList.
 * initViewsAndEvents sets up the toolbar and back button, registers this activity as the refresh
 * listener, then builds the adapter and starts the first fetch. Refresh resets page and after and
 * sets loadMode to REFRESH, and load-more increments page and sets LOAD_MORE. The subclass then
 * reports back through showDataList, showNoMoreView or showLoadResultMsg, which read loadMode to
 * decide whether to replace or append data. So page and loadMode must be set before loadDataList
 * runs.
 */
package com.teltenor.you.uchengdu.base

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.config.LoadMode
import com.teltenor.you.uchengdu.presenter.EmptyViewHelper
import com.teltenor.you.uchengdu.view.ILoadListDataView
import com.teltenor.you.uchengdu.widget.refreshloadmore.CustomLoadMoreView
import com.teltenor.you.uchengdu.widget.refreshloadmore.IRefreshListener
import com.jakewharton.rxbinding2.view.RxView
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.api.RefreshLayout
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_data_list.*
import java.util.concurrent.TimeUnit

abstract class BaseLoadListDataActivity<T> : BaseActivity(), IRefreshListener, ILoadListDataView<T> {
    var listAdapter: BaseQuickAdapter<T, *>? = null
    /***当前页/ */
    var page = 1
    /***一页最大数据量/ */
    var limit: Int = 20
    /***加载更多时下一页标识/ */
    var after: String = ""
    /***搜索词/ */
    var searchWord: String = ""
    /**
     * Starts as REFRESH, so the first fetch started by initAdapter is handled like a refresh.
     * onRefresh and onLoadMoreRequested overwrite it before each later fetch.
     */
    var loadMode: LoadMode = LoadMode.REFRESH
    /**能否支持LoadMore/ */
    protected open fun isSupportLoadMore() = true

    /**
     * Returning null makes initAdapter fall back to a vertical LinearLayoutManager.
     */
    protected open fun getLayoutManager(): RecyclerView.LayoutManager? = null

    /**获取资源文件中的页面标题id */
    protected abstract fun getTitleResId():Int

    protected abstract fun getAdapter(): BaseQuickAdapter<T, *>
    abstract fun getItemDecoration(): RecyclerView.ItemDecoration?
    protected abstract fun loadDataList()

    override fun getContentViewLayoutID(): Int {
        return R.layout.fragment_data_list
    }


    /**初始化Adapter */
    private fun initAdapter() {
        listAdapter = getAdapter()
        // getLayoutManager is called twice here, so an override that builds a new instance on each
        // call gives the list the second instance.
        if (getLayoutManager() == null) {
            rvList.layoutManager = LinearLayoutManager(this)
        } else {
            rvList.layoutManager = getLayoutManager()
        }
        getItemDecoration()?.let {
            rvList.addItemDecoration(it)
        }
        // The load-more listener and footer view are attached only when supported; otherwise the
        // adapter never calls onLoadMoreRequested.
        if (isSupportLoadMore()) {
            listAdapter?.setOnLoadMoreListener(this, rvList)
            listAdapter?.setEnableLoadMore(true)
            listAdapter?.setLoadMoreView(CustomLoadMoreView())
        }
        listAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        rvList.adapter = listAdapter
        rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //invalidate item decorations to trigger a redraw
                recyclerView.invalidateItemDecorations()
            }
        })
        // The loading placeholder stays until one of the result callbacks replaces it with data or
        // the no-data view.
        EmptyViewHelper.showLoading(listAdapter, rvList)
        loadDataList()
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showRetry() {
    }

    override fun hideRetry() {
    }


    override fun initViewsAndEvents() {
        page = 1
        after = ""
        ivBack?.visibility = View.VISIBLE
        tvPageTitle?.visibility = View.VISIBLE
        // A title id of 0 hides the whole toolbar, including the back button made visible just
        // above.
        if (getTitleResId() != 0) {
            tvPageTitle.setText(getTitleResId())
        } else {
            toolbar.visibility = View.GONE
        }
        // throttleFirst ignores further clicks within one second of the first, so quick repeated
        // taps call finish once; addDisposable keeps the subscription.
        val disposable = RxView.clicks(ivBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(object : Consumer<Any> {
                    override fun accept(t: Any) {
                        finish()
                    }
                })
        addDisposable(disposable)
        refreshLay.setListener(this)
        // This runs last because initAdapter immediately calls loadDataList, which relies on the
        // views and refresh listener set up above.
        initAdapter()
    }

    /**展示列表数据(加载更多或正常加载成功后) */
    override fun showDataList(dataList: List<T>) {
        Logger.d("showDataList load mode = ${loadMode.ordinal}")
        Logger.d("showDataList dataList.size = ${dataList.size}")
        when (loadMode) {
            LoadMode.REFRESH, LoadMode.FIRST_LOAD -> {
                refreshLay.finishRefresh()
                if (dataList.isEmpty()) {
                    // onRefresh resets both page and after, so after a refresh this condition
                    // always holds and an empty result shows the no-data view.
                    if (page == 1 || after.isEmpty()) {
                        EmptyViewHelper.onNoData(listAdapter, rvList)
                        listAdapter?.setEnableLoadMore(false)
                    }
                } else {
                    if (isSupportLoadMore()) {
                        listAdapter?.setEnableLoadMore(true)
                    }
                    listAdapter?.setNewData(dataList)
                }
            }
            LoadMode.LOAD_MORE -> {
                if (dataList.isEmpty()) {
                    listAdapter?.loadMoreEnd()
                } else {
                    listAdapter?.addData(dataList)
                    listAdapter?.loadMoreComplete()
                }
            }
        }
        // This check applies in every mode. A page shorter than limit, for example 12 items with
        // limit 20, ends load-more so no further page is requested.
        if (dataList.size < limit) {
            listAdapter?.loadMoreEnd()
        }
    }

    override fun showNoMoreView() {
        //无更多数据了
        when (loadMode) {
            LoadMode.REFRESH, LoadMode.FIRST_LOAD -> {
                EmptyViewHelper.onNoData(listAdapter, rvList)
                refreshLay?.finishRefresh()
            }
            LoadMode.LOAD_MORE -> {
                //没有更多数据,LoadMore状态改变
                listAdapter?.loadMoreEnd(false)
            }
        }
        // Refresh is re-enabled whatever the mode was.
        refreshLay?.setEnableRefresh(true)
    }

    /**显示加载结果信息 */
    override fun showLoadResultMsg(message: String) {
        refreshLay.finishRefresh()
        showToastMsg(rvList, message)
        if (loadMode == LoadMode.LOAD_MORE) {
            // page was incremented in onLoadMoreRequested, so it is stepped back after a failure.
            // For example, page 3 fails and returns to 2, and the retry raises it to 3 again.
            page--
            listAdapter?.loadMoreFail()
        }
    }

    override fun onLoadMoreRequested() {
        // page is raised before loadDataList so the subclass reads the number of the page it
        // should fetch.
        page++
        Logger.d("onLoadMoreRequested")
        loadMode = LoadMode.LOAD_MORE
        loadDataList()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        after = ""
        Logger.d("onRefresh")
        loadMode = LoadMode.REFRESH
        // Load-more is disabled during a refresh so a scroll cannot start a LOAD_MORE fetch and
        // overwrite loadMode. showDataList re-enables it when data arrives.
        listAdapter?.setEnableLoadMore(false)
        // When onNoNetwork returns true, the spinner is stopped and no fetch is made, but page,
        // after and loadMode are already reset.
        if (EmptyViewHelper.onNoNetwork(listAdapter, rvList, this, refreshLay)) {
            refreshLay.finishRefresh()
        } else {
            loadDataList()
        }
    }

    fun setPageTitle(titleStr:String?) {
        // A null title is shown as empty text.
        tvPageTitle.text = titleStr?:""
    }

}
