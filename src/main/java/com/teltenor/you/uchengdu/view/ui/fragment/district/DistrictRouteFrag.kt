/*
 * Shows a paged list of routes for a district or special topic, with no item decoration.
 * loadDataList sends type routes with the TITLE, ID and TYPE arguments and the inherited page. It
 * turns a missing data array into an empty list and always calls showDataList, so the base class
 * receives a page for every successful response.
 */
package com.teltenor.you.uchengdu.view.ui.fragment.district

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListNorefreshFragment
import com.teltenor.you.uchengdu.config.Constant
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.view.ILoadListDataView
import com.teltenor.you.uchengdu.view.ui.adapter.CollectRouteListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

/**
 * 线路
 * */
class DistrictRouteFrag : BaseLoadListNorefreshFragment<HomeBean.HomeRouteBean>() , ILoadListDataView<HomeBean.HomeRouteBean>
{


    override fun getTitle(): Int = 0

    override fun isSupportLoadMore(): Boolean = true

    /**
     * Returning null means rows get no spacing or dividers from a decoration.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration? = null
    override fun getAdapter(): BaseQuickAdapter<HomeBean.HomeRouteBean, BaseViewHolder>  = CollectRouteListAdapt(R.layout.route_search_item)


    override fun loadDataList() {
        val districtName = arguments?.getString("TITLE","")  //主题名称
        val specialId    = arguments?.getInt("ID",0)                     //主题Id
        val TYPE         = arguments?.getString("TYPE","district") // 主题类型

        var URL = Api.DIS_DETAIL_LIST
        val params = HttpParams()
        // TYPE is "district" only when the argument is missing; a value matching neither constant
        // keeps DIS_DETAIL_LIST and sends no parameters, so the page number is not sent either.
        when(TYPE){
            Constant.Data.TYPE_DISTRICT->{
                URL  = Api.DIS_DETAIL_LIST
                params.put("type","routes")
                params.put("page",page)
                params.put("district", districtName)
            }
            Constant.Data.TYPE_SPECIAL->{
                URL =Api.SPEC_DETAIL_LIST
                params.put("type","routes")
                params.put("page",page)
                params.put("special_id",specialId.toString())
            }
        }
        Network.getInstance().get(URL)
            .params(params).execute(object : JsonCallback<ResponseBean<JSONArray>>(){
                override fun onSuccess(response: Response<ResponseBean<JSONArray>>?) {
                    val array = response?.body()?.data
                    // A null body or data becomes an empty list, so the base class still gets an
                    // empty page to handle.
                    val js: List<HomeBean.HomeRouteBean> = array?.toJavaList(HomeBean.HomeRouteBean::class.java) ?: ArrayList()
                    showDataList(js)
                }
            })
    }

    /**
     * activity as Context throws if the fragment is detached, so this must only be called while
     * attached.
     */
    override fun context(): Context = activity as Context
    override fun onEvent(event: MessageEvent) {

    }


}
