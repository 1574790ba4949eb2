/*
 * Shows recommended items for the user given by the "ID" argument in a two-column staggered grid.
 * Pages come from Api.HOME_REC and are chained by the "after" cursor, which holds the id of the
 * last item received. Both the showDataList override and the request callback update that cursor.
 * So each request asks for the items that follow the last one shown.
 */
package com.teltenor.you.uchengdu.view.ui.fragment

import android.content.Context

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.base.BaseLoadListDataFragment
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.view.ui.adapter.HomeRecommendAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.teltenor.you.uchengdu.widget.decoration.SpacesItemDecoration
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class MyZonePublishFrag : BaseLoadListDataFragment<HomeBean.HomeRecommendBean>() {

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
        // Stops the layout manager from moving items between columns to close gaps.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        return layoutManager
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        // Spacing values of 15 for SpacesItemDecoration, built from the hosting activity.
        return SpacesItemDecoration(activity, 15, 15)
    }

    override fun getAdapter(): BaseQuickAdapter<HomeBean.HomeRecommendBean, *> {
        return HomeRecommendAdapt(true, null)
    }

    override fun loadDataList() {
        // 0 when there are no arguments or no "ID" key.
        val id = arguments?.getInt("ID") ?: 0
        Network.getInstance().get(Api.HOME_REC)
                .params("user_id", id.toString())
                .params(HttpParams("after", after))
                .execute(object: JsonCallback<ResponseBean<JSONObject>>() {
                    override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                        val data = response?.body()?.data?.getJSONArray("list")?.toJavaList(HomeBean.HomeRecommendBean::class.java)
                        // A missing list becomes an empty one, so the base class still receives a
                        // result for this load.
                        showDataList(data ?: ArrayList())
                        // Example: a page whose last item has id 57 leaves after as "57". An empty
                        // or missing page sets it to "", so the next request sends an empty
                        // cursor.
                        after = data?.run {
                            if (isNotEmpty())
                                get(size - 1).id.toString()
                            else ""
                        } ?: ""
                    }
                })
    }

    override fun showDataList(dataList: List<HomeBean.HomeRecommendBean>) {
        // Updates the cursor before the base class handles the list, so the cursor is set whenever
        // showDataList is called.
        if (dataList.isNotEmpty()) after = dataList[dataList.size - 1].id.toString()
        super.showDataList(dataList)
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
}
