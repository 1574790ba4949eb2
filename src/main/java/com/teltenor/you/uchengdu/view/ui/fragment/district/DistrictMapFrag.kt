/*
 * Shows a paged list of maps for a district or special topic, using the base list fragment's
 * default layout and decoration. loadDataList sends type maps with the TITLE, ID and TYPE
 * arguments and the inherited page. The overridden showDataList keeps the last map's mapId in
 * after before handing the page to the base class.
 */
package com.teltenor.you.uchengdu.view.ui.fragment.district

import android.content.Context
import com.alibaba.fastjson.JSONArray
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.base.BaseLoadListNorefreshFragment
import com.teltenor.you.uchengdu.config.Constant
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.view.ui.adapter.MoreMapListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.MoreMapListBean
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

/**
 * 地图
 * */
class DistrictMapFrag : BaseLoadListNorefreshFragment<MoreMapListBean>()
{

    override fun getTitle(): Int = 0

    override fun isSupportLoadMore(): Boolean = true

    override fun getAdapter(): BaseQuickAdapter<MoreMapListBean, *> = MoreMapListAdapt(null)

    override fun loadDataList() {

        val districtName = arguments?.getString("TITLE","")  //主题名称
        val specialId    = arguments?.getInt("ID",0)                     //主题Id
        val TYPE         = arguments?.getString("TYPE","district")


        var URL = Api.DIS_DETAIL_LIST
        val params = HttpParams()
        // An unknown TYPE leaves URL at DIS_DETAIL_LIST and sends no parameters; TYPE is
        // "district" only when the argument is absent.
        when(TYPE){
            Constant.Data.TYPE_DISTRICT->{
                URL  = Api.DIS_DETAIL_LIST
                params.put("type","maps")
                params.put("page",page)
                params.put("district",districtName)
            }
            Constant.Data.TYPE_SPECIAL->{
                URL =Api.SPEC_DETAIL_LIST
                params.put("type","maps")
                params.put("special_id",specialId.toString())
                params.put("page",page)
            }
        }

        Network.getInstance().get(URL)
            .params(params).execute(object : JsonCallback<ResponseBean<JSONArray>>(){
                override fun onSuccess(response: Response<ResponseBean<JSONArray>>?) {
                    val array =response?.body()?.data
                    val dataList: List<MoreMapListBean>? =array?.toJavaList(MoreMapListBean::class.java)
                    // Unlike the feed tab, null data skips showDataList entirely, so the base
                    // class gets no page for this request.
                    dataList?.let {
                        showDataList(it)
                    }
                }
            })

    }

    override fun showDataList(dataList: List<MoreMapListBean>) {
        // Uses mapId, not id: for maps with mapId 3 and 8, after becomes "8"; an empty page leaves
        // it unchanged.
        if(dataList.size >0) after = dataList[dataList.size-1].mapId.toString()
        super.showDataList(dataList)
    }

    /**
     * Throws if called while the fragment has no activity.
     */
    override fun context(): Context  = activity as Context
    override fun onEvent(event: MessageEvent) {
    }

}
