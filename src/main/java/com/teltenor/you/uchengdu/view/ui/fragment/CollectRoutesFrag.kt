/*
 * Shows the user's collected routes, fetched from the collect-list endpoint with type "routes" and
 * up to 100 items per request. Each returned entry is unwrapped to its collectible route and
 * passed to showDataList. After that, the shared after value is set from the last entry's id for
 * the next page, or reset to "" when nothing came back.
 */
package com.teltenor.you.uchengdu.view.ui.fragment

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListDataFragment
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.view.ILoadListDataView
import com.teltenor.you.uchengdu.view.ui.adapter.CollectRouteListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.CollectRouteBean
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.lzy.okgo.model.Response

class CollectRoutesFrag  : BaseLoadListDataFragment<HomeBean.HomeRouteBean>(), ILoadListDataView<HomeBean.HomeRouteBean> {
    override fun isSupportLoadMore(): Boolean {
        return true
    }

    override fun onEvent(event: MessageEvent) {
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    override fun getTitle(): Int {
        return 0
    }

    override fun getContentViewLayoutID(): Int {
     return R.layout.myzone_route
    }

    /**
     * Returns the hosting activity, which is null while the fragment is not attached.
     */
    override fun context(): Context? {
       return getActivity()
    }

    override fun getAdapter(): BaseQuickAdapter<HomeBean.HomeRouteBean, BaseViewHolder> {
        return CollectRouteListAdapt(R.layout.route_search_item)
    }

    override fun loadDataList() {
        Network.getInstance().get(Api.COLLECT_LIST)
                .params("type","routes")
                .params("after",after)
                .params("limit", "100")
                .execute(object : JsonCallback<ResponseBean<JSONObject>>(){
                    override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                        // The safe-call chain yields null when the response, body, data or "list"
                        // array is missing, and then an empty list is shown.
                        val collected = response?.body()?.data?.getJSONArray("list")?.toJavaList(CollectRouteBean::class.java)
                        val dataList = ArrayList<HomeBean.HomeRouteBean>()
                        if(null != collected){
                         collected.forEach({
                          dataList.add(it.collectible)
                         })
                        }
                        showDataList(dataList)
                        // This runs after showDataList, so only the following request sees the new
                        // value; for entries with ids 9 and 4, after becomes "4", and a null or
                        // empty page gives "".
                        after = if(null == collected || collected.isEmpty()) "" else ""+collected[collected.size-1].id
                    }

                })
    }
}
