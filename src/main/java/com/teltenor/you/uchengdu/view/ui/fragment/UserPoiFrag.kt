/*
 * Lists the places published by one user, newest first. Pages are fetched from the POI list
 * endpoint using the base class's page and after values, with the user id taken from the "ID"
 * argument. Results go to showDataList.
 */
package com.teltenor.you.uchengdu.view.ui.fragment

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListDataFragment
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.presenter.BeautyPlaceListPresenter
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.view.ILoadListDataView
import com.teltenor.you.uchengdu.view.ui.adapter.UserPoiListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.lzy.okgo.model.Response

/**
 *@Description: 用户发布的景点
 */
class UserPoiFrag : BaseLoadListDataFragment<HomeBean.HomeCheckBean>(), ILoadListDataView<HomeBean.HomeCheckBean> {

    var presenter: BeautyPlaceListPresenter = BeautyPlaceListPresenter(this)

    override fun onEvent(event: MessageEvent) {

    }

    override fun getAdapter(): BaseQuickAdapter<HomeBean.HomeCheckBean, *> {
        return UserPoiListAdapt(R.layout.my_poi_list_item)
    }

    /**
     * If the "ID" key is missing from the arguments, Bundle.getInt gives 0, and that value is sent
     * as the user id.
     */
    override fun loadDataList() {
        val request = Network.getInstance().get(Api.POI_LIST)
                .params("listType", "newest")
                .params("page", page.toString())
                .params("after", after)
                .params("userId", arguments?.getInt("ID").toString())

        request.execute(object : JsonCallback<ResponseBean<JSONObject>>() {
            override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                // If the body, data or "list" array is missing, the chain stops and nothing is
                // shown.
                response?.body()?.data?.getJSONArray("list")
                        ?.toJavaList(HomeBean.HomeCheckBean::class.java)?.let {
                    showDataList(it)
                }
            }
        })
    }




    override fun getTitle(): Int {
        return 0
    }

    /**
     * Returning true lets the base class request more pages by calling loadDataList again.
     */
    override fun isSupportLoadMore(): Boolean {
        return true
    }
}
