/*
 * Lists activities for either a district or a special topic, chosen by the "TYPE" argument. A
 * district request goes to DIS_DETAIL_LIST with the district name from "TITLE". A special request
 * goes to SPEC_DETAIL_LIST with the "ID" argument as special_id. The response data is a JSON array
 * that is converted to activity items and passed to showDataList. The base class supplies page and
 * calls loadDataList for each page.
 */
package com.teltenor.you.uchengdu.view.ui.fragment.district

import android.os.Bundle
import com.alibaba.fastjson.JSONArray
import com.amap.api.maps.model.LatLng
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListNorefreshFragment
import com.teltenor.you.uchengdu.config.Constant
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.presenter.BeautyGoingListPresenter
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.view.ILoadListDataView
import com.teltenor.you.uchengdu.view.ui.adapter.BeautyGoingListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

/**
 *@Description: 美好活动
 */
class DistrictActivityFrag : BaseLoadListNorefreshFragment<HomeBean.HomeGoingBean>() ,
        ILoadListDataView<HomeBean.HomeGoingBean> {

    /**
     * Stored by setLatLng.
     */
    private var latLng: LatLng? = null
    var savedInstanceState: Bundle? = null
    var presenter: BeautyGoingListPresenter = BeautyGoingListPresenter(this)


    override fun onEvent(event: MessageEvent) {

    }

    override fun getAdapter(): BaseQuickAdapter<HomeBean.HomeGoingBean, *> {
        return BeautyGoingListAdapt(R.layout.home_beauty_going_list_item)
    }

    override fun loadDataList() {
        val title = arguments?.getString("TITLE","")
        val id = arguments?.getInt("ID",0)
        // Defaults to "district" when the key is absent. It is compared against
        // Constant.Data.TYPE_DISTRICT and Constant.Data.TYPE_SPECIAL.
        val type = arguments?.getString("TYPE", "district")

        // If the type matches neither constant, this URL is requested with no parameters.
        var url = Api.DIS_DETAIL_LIST
        val params = HttpParams()
        if (type == Constant.Data.TYPE_DISTRICT) {
            url = Api.DIS_DETAIL_LIST
            params.put("page", page)
            params.put("type", "activity")
            params.put("district", title)
        } else if (type == Constant.Data.TYPE_SPECIAL) {
            url = Api.SPEC_DETAIL_LIST
            params.put("type", "activity")
            params.put("page", page)
            // If the "ID" key is missing from the arguments, getInt gives 0, and that value is
            // sent.
            params.put("special_id", id.toString())
        }

        Network.getInstance().get(url)
                .params(params)
                .execute(object : JsonCallback<ResponseBean<JSONArray>>() {
                    override fun onSuccess(response: Response<ResponseBean<JSONArray>>?) {
                        // Here data itself is the array, unlike the lists read from a "list" field
                        // elsewhere. A missing body or data leaves the list unchanged.
                        val list  = response?.body()?.data?.toJavaList(HomeBean.HomeGoingBean::class.java)
                        if (list != null) {
                            showDataList(list)
                        }
                    }
                })
    }

    /**
     * Only stores the position.
     */
    fun setLatLng(latLng: LatLng?) {
        this.latLng = latLng
    }

    override fun getTitle(): Int {
        return 0
    }

    /**
     * Returning true lets the base class fetch further pages through loadDataList.
     */
    override fun isSupportLoadMore(): Boolean {
        return true
    }
}
