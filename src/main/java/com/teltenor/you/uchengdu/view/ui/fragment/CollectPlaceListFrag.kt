/*
 * Shows the user's collected places as a paged list, loading each page from the collect-list
 * endpoint with type "pois". The base fragment calls loadDataList, which sends the shared after
 * value and, on success, unwraps each entry's collectible into the list passed to showDataList.
 * The last entry's id becomes the next after value, and an empty page resets it to "".
 */
package com.teltenor.you.uchengdu.view.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListDataFragment
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.view.ILoadListDataView
import com.teltenor.you.uchengdu.view.ui.adapter.CollectPoiListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.CollectPoiBean
import com.lzy.okgo.model.Response

class CollectPlaceListFrag  : BaseLoadListDataFragment<CollectPoiBean.CollectibleBean>(), ILoadListDataView<CollectPoiBean.CollectibleBean> {
    var savedInstanceState : Bundle?=null
    override fun isSupportLoadMore(): Boolean {
        return true
    }

    override fun onEvent(event: MessageEvent) {
    }

    override fun getTitle(): Int {
     return 0
    }

    override fun getContentViewLayoutID(): Int {
     return  R.layout.collect_place_list
    }

    override fun getAdapter(): BaseQuickAdapter<CollectPoiBean.CollectibleBean, *> {
    return CollectPoiListAdapt(R.layout.home_beauty_place_list_item)
    }

    /**
     * Keeps the incoming bundle in the field and inflates the layout with no parent, so no parent
     * layout params are applied.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.savedInstanceState=savedInstanceState
        return inflater.inflate(getContentViewLayoutID(), null)
    }

    override fun loadDataList() {
        getCollectPoiList()
    }

    private fun getCollectPoiList() {
        Network.getInstance().get(Api.COLLECT_LIST)
            .params("type", "pois")
            .params("after", after)
            .execute(object : JsonCallback<ResponseBean<JSONObject>>() {
                override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                    // Built before the null checks so the empty-page branch can pass an empty list
                    // to showDataList.
                    val newDataList: ArrayList<CollectPoiBean.CollectibleBean> = arrayListOf()
                    // When the response, body, data or "list" array is null, this returns without
                    // calling showDataList and leaves after unchanged.
                    if (null==response) return
                    if (null == response.body()) return
                    if (null == response.body().data) return
                    val listResult: JSONArray? =
                        response.body().data.getJSONArray("list")
                    if (null== listResult) return
                    // An empty page clears after and still calls showDataList with an empty list.
                    if (listResult.isEmpty() || listResult.size ==0 ){
                        after = ""
                        showDataList(newDataList)
                        return
                    }
                    val list = listResult.toJavaList(CollectPoiBean::class.java)
                    // The last item's id becomes the next after value; for ids 31, 27 and 12 the
                    // next request sends after "12".
                    after =list[list.size-1].id.toString()
                    for (bean in list) {
                        newDataList.add(bean.collectible)
                    }
                    showDataList(newDataList)
                }
            })
    }
}
