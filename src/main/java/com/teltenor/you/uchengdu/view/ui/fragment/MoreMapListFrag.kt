/*
 * Lists map entries from Api.MAP_LIST, filtered by an item id and an optional search term, asking
 * for 100 entries per page. The term is read once from the "TITLE" argument, and it stays fixed
 * after loadNewData replaces it. setItemId only takes effect on the next request. An empty page
 * shows the no-more view instead of list data.
 */
package com.teltenor.you.uchengdu.view.ui.fragment

import android.content.Context
import android.text.TextUtils

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.base.BaseLoadListDataFragment
import com.teltenor.you.uchengdu.config.LoadMode
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.view.ui.adapter.MoreMapListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.MoreMapListBean
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class MoreMapListFrag : BaseLoadListDataFragment<MoreMapListBean>() {

    private var typeId: Int = 0
    private var searchWord: String = ""
    /**
     * Set once loadNewData has supplied a term, so later pages stop reading the argument back over
     * it.
     */
    private var searchWordSet = false
    /**
     * Sent as "0" unless setItemId is called first.
     */
    private var itemIds: Int = 0

    override fun getAdapter(): BaseQuickAdapter<MoreMapListBean, *> {
        return MoreMapListAdapt(null)
    }

    /**
     * The search term comes from the "TITLE" argument until loadNewData sets one. An empty term
     * sends no "search" filter.
     */
    override fun loadDataList() {
        if (!searchWordSet) searchWord = arguments?.getString("TITLE", "") ?: ""
        val params = HttpParams()
        if (!TextUtils.isEmpty(searchWord))
            params.put("search", searchWord)
        params.put("itemId", itemIds.toString())
        // The page counter is kept by the base class. loadNewData does not reset it, so a new
        // search sends whatever page value is current.
        params.put("page", page.toString())
        params.put("num", "100")
        Network.getInstance().get(Api.MAP_LIST).params(params).execute(object: JsonCallback<ResponseBean<JSONObject>>() {
            override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                // Null when the body, its data object or the "list" array is missing. In that case
                // nothing is shown and no-more is not signalled.
                val data = response?.body()?.data?.getJSONArray("list")?.toJavaList(MoreMapListBean::class.java)
                data?.let {
                    if (it.isEmpty()) {
                        // An empty page means the server has no further entries for this filter.
                        showNoMoreView()
                    } else {
                        showDataList(it)
                    }
                }
            }
        })
    }

    override fun context(): Context? {
        return activity
    }

    override fun onEvent(event: MessageEvent) {

    }

    override fun getTitle(): Int {
        return 0
    }

    override fun isSupportLoadMore(): Boolean {
        return true
    }

    fun setItemId(itemId: Int) {
        this.itemIds = itemId
    }

    /**
     * loadMode ends as FIRST_LOAD because the REFRESH assignment is overwritten straight away. The
     * new term is kept for every later page.
     */
    fun loadNewData(typeId: Int, search: String) {
        loadMode = LoadMode.REFRESH
        this.typeId = typeId
        this.searchWord = search
        this.searchWordSet = true
        loadMode = LoadMode.FIRST_LOAD
        loadDataList()
    }
}
