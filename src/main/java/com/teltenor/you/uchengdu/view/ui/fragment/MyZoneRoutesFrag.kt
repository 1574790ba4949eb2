/*
 * Shows one user's routes in a list that pages by cursor. Each request sends the user id from the
 * arguments and the id of the last route already received, and each reply moves that cursor
 * forward. loadDataList builds the request, and its callback passes the parsed page to
 * showDataList from the base class. onResume forces a refresh, so the list restarts from the first
 * page every time the fragment comes back into view.
 */
package com.teltenor.you.uchengdu.view.ui.fragment

import android.content.Context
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
import com.teltenor.you.uchengdu.view.ui.adapter.ImageLoaderViewHolder
import com.teltenor.you.uchengdu.view.ui.adapter.RouteSearchListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class MyZoneRoutesFrag: BaseLoadListDataFragment<HomeBean.HomeRouteBean>(), ILoadListDataView<HomeBean.HomeRouteBean> {

    override fun getAdapter(): BaseQuickAdapter<HomeBean.HomeRouteBean, ImageLoaderViewHolder>? {
        return RouteSearchListAdapt(R.layout.route_search_item)
    }

    override fun getTitle(): Int {
        return 0
    }

    override fun loadDataList() {
        // Any mode other than LOAD_MORE starts over by clearing the cursor. A load-more keeps the
        // cursor saved from the previous reply.
        if (loadMode != LoadMode.LOAD_MORE) {
            //refresh
            after = ""
        }

        val params = HttpParams()
        // When arguments exist but hold no ID, or an ID of 0, the method returns before any
        // request is sent.
        arguments?.let {
            if (it.getInt("ID", 0) == 0) return
        }
        params.put("user_id", arguments?.getInt("ID").toString())
        params.put("after", after)
        Network.getInstance()
                .get(Api.ROUTE_LIST)
                .params(params)
                .execute(object : JsonCallback<ResponseBean<JSONObject>>() {
                    override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                        val data = response?.body()?.data
                        // A missing body, data or "list" array counts as an empty page.
                        val dataList = data?.getJSONArray("list")?.toJavaList(HomeBean.HomeRouteBean::class.java) ?: ArrayList()
                        if(dataList.isNotEmpty()){
                            // The last item's id becomes the cursor for the next page. For
                            // example, a page ending with id 57 makes the next load-more send
                            // after=57.
                            after = dataList[dataList.size-1].id.toString()
                        }else{
                            // An empty page tells the adapter there is no more to load, which ends
                            // its load-more. showDataList below still runs with the empty list.
                            listAdapter?.loadMoreEnd()
                        }
                        showDataList(dataList)
                    }
                })
    }

    override fun isSupportLoadMore(): Boolean {
        return true
    }

    override fun context(): Context {
        return activity as Context
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }
    override fun getContentViewLayoutID(): Int {
        return R.layout.myzone_route
    }

    override fun onResume() {
        super.onResume()
        // Setting REFRESH before loading clears the cursor, so every resume reloads from the
        // start, the first resume included.
        loadMode = LoadMode.REFRESH
        loadDataList()
    }
    override fun onEvent(event: MessageEvent) {}
}
