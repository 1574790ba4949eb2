/*
 * Lists articles from Api.ARTICLE_LIST, optionally limited to one user through the "ID" argument,
 * filtered by a search word and ordered by a listType value. The search word and order are read
 * from the arguments on the first load and then kept. loadNewData replaces both and restarts from
 * page 1. Each parsed page goes straight to showDataList.
 */
package com.teltenor.you.uchengdu.view.ui.fragment

import android.content.Context
import android.text.TextUtils

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListDataFragment
import com.teltenor.you.uchengdu.config.LoadMode
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.view.ILoadListDataView
import com.teltenor.you.uchengdu.view.ui.adapter.ArticleListAdapt
import com.teltenor.you.uchengdu.view.ui.adapter.ImageLoaderViewHolder
import com.teltenor.you.uchengdu.view.viewmoudle.ArticleBean
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class MyZoneArticleFrag : BaseLoadListDataFragment<ArticleBean>(),
    ILoadListDataView<ArticleBean> {

    private var searchWord = ""
    private var searchWordSet = false
    /**
     * An empty string means the order has not yet been read from the arguments.
     */
    private var order = ""

    override fun getAdapter(): BaseQuickAdapter<ArticleBean, ImageLoaderViewHolder> {
        return ArticleListAdapt(R.layout.article_list_item)
    }

    override fun loadDataList() {
        if (!searchWordSet) searchWord = arguments?.getString("TITLE", "") ?: ""
        if (order.isEmpty()) {
            // Falls back to "newest" when the "order" argument is absent.
            order = arguments?.getString("order", "newest") ?: "newest"
        }
        // Null only when the fragment has no arguments. A missing key gives 0.
        val id = arguments?.getInt("ID", 0)
        val params = HttpParams()
        // An ID of 0 sends no userId. A null id sends the text "null", because toString on a null
        // Int gives that.
        if (id==null||id!=0) params.put("userId", id.toString())
        if (!TextUtils.isEmpty(searchWord))
            params.put("search", searchWord)
        params.put("page", page.toString())
        params.put("listType", order)
        Network.getInstance().get(Api.ARTICLE_LIST).params(params).execute(object: JsonCallback<ResponseBean<JSONObject>>() {
            override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                val data = response?.body()?.data?.getJSONArray("list")?.toJavaList(ArticleBean::class.java)
                // An empty list is still passed on. A missing body or "list" array shows nothing.
                data?.let { showDataList(it) }
            }
        })
    }

    override fun context(): Context? {
        return activity
    }

    override fun getTitle(): Int {
        return 0
    }

    override fun onEvent(event: MessageEvent) {

    }

    override fun isSupportLoadMore(): Boolean {
        return true
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    /**
     * Replaces the search word and order kept for later pages.
     */
    fun loadNewData(search: String, order: String) {
        // REFRESH is overwritten two lines below, so the base class sees FIRST_LOAD.
        loadMode = LoadMode.REFRESH
        this.searchWord = search
        this.searchWordSet = true
        this.order = order
        loadMode = LoadMode.FIRST_LOAD
        // Restarts paging so the new search and order begin at the first page.
        page = 1
        loadDataList()
    }
}
