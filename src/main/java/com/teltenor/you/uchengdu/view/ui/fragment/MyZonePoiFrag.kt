/*
 * Lists the points of interest of the user given by the "ID" argument from Api.POI_LIST, newest
 * first, one page per request. The request is sent only while UserConfig reports a logged-in user.
 * Otherwise the list is left unchanged.
 */
package com.teltenor.you.uchengdu.view.ui.fragment

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListDataFragment
import com.teltenor.you.uchengdu.config.UserConfig
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.presenter.BeautyPlaceListPresenter
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.view.ILoadListDataView
import com.teltenor.you.uchengdu.view.ui.adapter.MyzonePoiListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.lzy.okgo.model.Response

class  MyZonePoiFrag : BaseLoadListDataFragment<HomeBean.HomeCheckBean>(),
    ILoadListDataView<HomeBean.HomeCheckBean> {

    var presenter: BeautyPlaceListPresenter = BeautyPlaceListPresenter(this)

    override fun getAdapter(): BaseQuickAdapter<HomeBean.HomeCheckBean, *> {
        return MyzonePoiListAdapt(R.layout.my_poi_list_item)
    }

    override fun loadDataList() {
        // When no user is logged in, no request is made, so the base class gets no data for this
        // load.
        if (UserConfig.isLoginUser()){
            Network.getInstance().get(Api.POI_LIST)
                    .params("page", page.toString())
                    .params("listType","newest")
                    .params("userId", arguments?.getInt("ID").toString())
                    .execute(object: JsonCallback<ResponseBean<JSONObject>>() {
                        override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                            // Null when the body, data or "list" array is missing. Then nothing is
                            // shown.
                            val data = response?.body()?.data?.getJSONArray("list")?.toJavaList(HomeBean.HomeCheckBean::class.java)
                            data?.let {
                                // Empty lists are passed on as well, and the base class decides
                                // how to show them.
                                showDataList(data)
                            }

                        }
                    })
        }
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
