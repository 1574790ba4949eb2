/*
 * Shows a paged two-column staggered grid of feed items for a district or special topic.
 * loadDataList builds the request from the TITLE, ID and TYPE arguments plus the inherited page,
 * and always ends in showDataList, even with an empty list. The overridden showDataList stores the
 * last item's id in after before the base class renders the page.
 */
package com.teltenor.you.uchengdu.view.ui.fragment.district

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.fastjson.JSONArray
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.base.BaseLoadListNorefreshFragment
import com.teltenor.you.uchengdu.config.Constant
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

/**
 * 动态
 * */
class DistrictDyFrag : BaseLoadListNorefreshFragment<HomeBean.HomeRecommendBean>()
{

    override fun getTitle(): Int = 0

    override fun isSupportLoadMore(): Boolean = true


    /**
     * activity as Context throws if the fragment is not attached, so the decoration can only be
     * built while attached.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration = SpacesItemDecoration(activity as Context, 15, 15)
    override fun getAdapter(): BaseQuickAdapter<HomeBean.HomeRecommendBean,*>  = HomeRecommendAdapt(false,null)
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // The manager is built first so its gap handling can be set before it is returned; with
        // GAP_HANDLING_NONE it does not move items between columns to close gaps, so cards keep
        // their column while scrolling.
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // 两列瀑布流
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        return manager
    }


    override fun loadDataList() {
        val districtName = arguments?.getString("TITLE","")  //主题名称
        val specialId    = arguments?.getInt("ID",0)                     //主题Id
        val TYPE         = arguments?.getString("TYPE","district")


        var URL = Api.DIS_DETAIL_LIST
        val params = HttpParams()
        // Same branching as the other district tabs, with type yfeeds; an unknown TYPE keeps
        // DIS_DETAIL_LIST and sends no parameters.
        when(TYPE){
            Constant.Data.TYPE_DISTRICT->{
                URL  = Api.DIS_DETAIL_LIST
                params.put("type","yfeeds")
                params.put("page",page)
                params.put("district", districtName)
            }
            Constant.Data.TYPE_SPECIAL->{
                URL =Api.SPEC_DETAIL_LIST
                params.put("type","yfeeds")
                params.put("page",page)
                params.put("special_id",specialId.toString())
            }
        }


        Network.getInstance().get(URL)
            .params(params).execute(object : JsonCallback<ResponseBean<JSONArray>>(){
                override fun onSuccess(response: Response<ResponseBean<JSONArray>>?) {
                    val array =response?.body()?.data
                    // A missing body or data becomes an empty list, so showDataList still runs and
                    // the base class sees an empty page.
                    val dataList: List<HomeBean.HomeRecommendBean> = array?.toJavaList(HomeBean.HomeRecommendBean::class.java) ?: ArrayList()
                    showDataList(dataList)
                }
            })
    }

    override fun showDataList(dataList: List<HomeBean.HomeRecommendBean>) {
        // Example: for items with ids 7, 9 and 12, after becomes "12"; an empty page leaves after
        // as it was.
        if(dataList.size >0) after = dataList[dataList.size-1].id.toString()
        super.showDataList(dataList)
    }

    override fun context(): Context = activity as Context
    override fun onEvent(event: MessageEvent) {

    }


}
