/*
 * Base fragment for a paged list shown in a RecyclerView, where subclasses supply the adapter, the
 * title and the actual request in loadDataList. initViewsAndEvents sets up the toolbar, layout
 * manager and decoration, then initAdapter attaches the adapter, shows a loading placeholder and
 * makes the first request. onLoadMoreRequested, onRefresh and refreshDataList change page, after
 * and loadMode before data is asked for. The ILoadListDataView callbacks then read loadMode to
 * decide whether results replace the list, extend it or end paging.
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
import com.teltenor.you.uchengdu.widget.refreshloadmore.CustomLoadMoreView
import com.teltenor.you.uchengdu.widget.refreshloadmore.IRefreshListener
import com.jakewharton.rxbinding2.view.RxView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager

import java.util.concurrent.TimeUnit

abstract class BaseLoadListNorefreshFragment<T> : BaseFragment(), IRefreshListener, ILoadListDataView<T> {

    var listAdapter: BaseQuickAdapter<T, *>?=null

    protected abstract fun getAdapter(): BaseQuickAdapter<T, *>?
    protected abstract fun getTitle():Int

    protected open fun getLayoutManager(): RecyclerView.LayoutManager? = null
    protected open fun getItemDecoration(): RecyclerView.ItemDecoration? = null

    /**
     * Needs the fragment's view, since every lookup of rvList goes through requireView. It runs
     * last in initViewsAndEvents, so the layout manager is already set when the adapter is
     * attached and the first loadDataList call is made.
     */
    private fun initAdapter() {
        listAdapter = getAdapter()

        if (isSupportLoadMore()) {
            // The load-more listener and the custom footer are installed only when the subclass
            // supports paging; otherwise the adapter never asks for more.
            listAdapter?.setOnLoadMoreListener({

                onLoadMoreRequested()

            }, requireView().findViewById(R.id.rvList))
            listAdapter?.setEnableLoadMore(true)
            listAdapter?.setLoadMoreView(CustomLoadMoreView())
        }

        requireView().findViewById<RecyclerView>(R.id.rvList)?.setAdapter(listAdapter)

        EmptyViewHelper.showLoading(listAdapter, requireView().findViewById(R.id.rvList))

        loadDataList()
    }
    protected abstract fun loadDataList()
    abstract fun isSupportLoadMore():Boolean

    override fun getContentViewLayoutID(): Int = R.layout.fragment_data_list_norefresh


    /**
     * after and page are reset together on every refresh path; loadMode starts as REFRESH, so the
     * first load's results are handled like a refresh.
     */
    var after: String = ""
    var page = 1
    var limit = 20// 每页获取的条目数量
    var loadMode = LoadMode.REFRESH


    override fun initViewsAndEvents() {
        page = 1
        after = ""

        // A title resource id of 0 means no title bar: the whole toolbar is hidden and no
        // back-click handler is registered.
        if (getTitle()!=0){
            requireView().findViewById<ImageView>(R.id.ivBack)?.visibility= View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPageTitle)?.visibility= View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPageTitle)?.setText(getTitle())

            addDisposable(RxView.clicks(requireView().findViewById(R.id.ivBack))
                .throttleFirst(1, TimeUnit.SECONDS).subscribe {
                activity?.finish()
            })
        }else{
            requireView().findViewById<Toolbar>(R.id.toolbar)?.visibility= View.GONE
        }

        // Falls back to a LinearLayoutManager when the subclass returns null.
        if(getLayoutManager()==null){
            requireView().findViewById<RecyclerView>(R.id.rvList)?.layoutManager= LinearLayoutManager(context)
        }else{
            requireView().findViewById<RecyclerView>(R.id.rvList)?.layoutManager= getLayoutManager()
        }

        getItemDecoration()?.let { itemDecoration ->
            requireView().findViewById<RecyclerView>(R.id.rvList)?.addItemDecoration(itemDecoration)
        }

        initAdapter()
    }


    override fun showDataList(dataList: List<T>) {
        refreshListener?.finishRefresh()

        when (loadMode) {
            LoadMode.REFRESH, LoadMode.FIRST_LOAD -> {
                if (dataList.isEmpty()) {
                    // An empty refresh result shows the no-data view unless paging has moved on.
                    // For example, page 2 with after set to a cursor keeps the current rows.
                    if (page != 1 && after.isNotEmpty()) {
                        // an empty later page keeps the current list as it is
                    } else {
                        EmptyViewHelper.onNoData(listAdapter, requireView().findViewById(R.id.rvList))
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
            else -> listAdapter?.loadMoreEnd()
        }

        // This runs after every branch. With limit 20, a refresh returning 12 items sets the list
        // and then ends load-more, while a full page of 20 leaves paging open.
        if (dataList.size < limit) {
            listAdapter?.loadMoreEnd()
        }

    }


    /**
     * Used when the source reports nothing more: first-level loads show the no-data view, while a
     * load-more just ends paging.
     */
    override fun showNoMoreView() {
        refreshListener?.finishRefresh()
        when (loadMode) {
            LoadMode.REFRESH, LoadMode.FIRST_LOAD -> {
                EmptyViewHelper.onNoData(listAdapter, requireView().findViewById(R.id.rvList))

            }
            LoadMode.LOAD_MORE -> {
                listAdapter?.loadMoreEnd(false)
            }
            else -> {
            }
        }
    }


    /**
     * The external refresh indicator is finished on failure too. During a load-more, page 3
     * failing goes back to 2, so the next retry asks for page 3 again.
     */
    override fun showLoadResultMsg(message: String) {
        showToastMsg(message)
        refreshListener?.finishRefresh()
        if (loadMode == LoadMode.LOAD_MORE) {
            page--
            listAdapter?.loadMoreFail()
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showRetry() {

    }

    override fun hideRetry() {

    }

    override fun context(): Context? {
        return context
    }

    override fun onLoadMoreRequested() {
        // Page is advanced before the request; when a load-more fails, showLoadResultMsg
        // steps it back and marks the footer as failed.
        page++
        loadMode=LoadMode.LOAD_MORE
        loadDataList()
    }


    /**
     * Only resets state, disables load-more and releases playing videos. It does not call
     * loadDataList.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        after = ""
        page = 1
        loadMode = LoadMode.REFRESH
        if (isSupportLoadMore()) {
            listAdapter?.setEnableLoadMore(false)
        }

        GSYVideoManager.releaseAllVideos()
    }

    private  var refreshListener:RefreshListener?=null
    /**
     * The listener is kept so that showDataList, showNoMoreView and showLoadResultMsg can call
     * finishRefresh when the reload answers.
     */
    fun refreshDataList(refreshListener:RefreshListener) {
        this.refreshListener= refreshListener
        page=1
        after=""
        loadMode=LoadMode.REFRESH
        loadDataList()
    }

    /**
     * Both default to 0.0 and are not read in this class.
     */
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    interface RefreshListener{
        fun finishRefresh()
    }


}
