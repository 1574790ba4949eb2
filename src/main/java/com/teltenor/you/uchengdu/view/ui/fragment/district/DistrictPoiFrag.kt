/*
 * Shows a paged list of scenic spots for a district or special topic. loadDataList sends type pois
 * with the TITLE, ID and TYPE arguments and the inherited page, parses the data array into
 * HomeCheckBean items and passes them to the base showDataList. Unlike the feed and map tabs,
 * nothing is stored in after.
 */
package com.teltenor.you.uchengdu.view.ui.fragment.district

import com.alibaba.fastjson.JSONArray
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListNorefreshFragment
import com.teltenor.you.uchengdu.config.Constant
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.presenter.BeautyPlaceListPresenter
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.view.ILoadListDataView
import com.teltenor.you.uchengdu.view.ui.adapter.UserPoiListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

/**
 * 景点
 * */
class DistrictPoiFrag : BaseLoadListNorefreshFragment<HomeBean.HomeCheckBean>(), ILoadListDataView<HomeBean.HomeCheckBean>
{
    var presenter: BeautyPlaceListPresenter =BeautyPlaceListPresenter(this)

    override fun getTitle(): Int = 0

    override fun isSupportLoadMore(): Boolean = true

    override fun getAdapter(): BaseQuickAdapter<HomeBean.HomeCheckBean, *>  = UserPoiListAdapt(R.layout.my_poi_list_item)


    /**
     * Request parameters are built fresh on every call, so each page request carries the current
     * page value.
     */
    override fun loadDataList() {
        val districtName = arguments?.getString("TITLE","")  //主题名称
        val specialId    = arguments?.getInt("ID",0)                     //主题Id
        val TYPE         = arguments?.getString("TYPE","district")


        var URL = Api.DIS_DETAIL_LIST
        val params = HttpParams()
        // TYPE falls back to "district" only when absent; any value matching neither constant
        // leaves URL at DIS_DETAIL_LIST with an empty parameter set.
        when(TYPE){
            Constant.Data.TYPE_DISTRICT->{
                URL  = Api.DIS_DETAIL_LIST
                params.put("type","pois")
                params.put("page",page)
                params.put("district",districtName)
            }
            Constant.Data.TYPE_SPECIAL->{
                URL =Api.SPEC_DETAIL_LIST
                params.put("type","pois")
                params.put("page",page)
                params.put("special_id",specialId.toString())
            }
        }

        Network.getInstance().get(URL)
            .params(params).execute(object : JsonCallback<ResponseBean<JSONArray>>(){
                override fun onSuccess(response: Response<ResponseBean<JSONArray>>?) {
                    val array = response?.body()?.data
                    // A null body or data skips showDataList, while an empty array still reaches
                    // it as an empty list.
                    array?.let {
                        val js = array.toJavaList(HomeBean.HomeCheckBean::class.java)
                        showDataList(js)
                    }
                }
            })
    }

    /**
     * A MessageEvent delivered here has no effect on this tab.
     */
    override fun onEvent(event: MessageEvent) {

    }



}
