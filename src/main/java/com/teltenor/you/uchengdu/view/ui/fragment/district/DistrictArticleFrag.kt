/*
 * Shows a paged list of articles for either a district or a special topic, inside a base list
 * fragment that supplies page, loadMode and showDataList. loadDataList reads TITLE, ID and TYPE
 * from the fragment arguments, picks the district or special endpoint, sends the inherited page
 * and passes the parsed ArticleBean list to showDataList. Pull-down refresh stays off unless
 * canPullDownRefresh is set before the view is set up, and loadNewData lets whoever holds the
 * fragment start a new load.
 */
package com.teltenor.you.uchengdu.view.ui.fragment.district

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListNorefreshFragment
import com.teltenor.you.uchengdu.config.Constant
import com.teltenor.you.uchengdu.config.LoadMode
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.view.ILoadListDataView
import com.teltenor.you.uchengdu.view.ui.adapter.ArticleListAdapt
import com.teltenor.you.uchengdu.view.ui.adapter.ImageLoaderViewHolder
import com.teltenor.you.uchengdu.view.viewmoudle.ArticleBean
import com.teltenor.you.uchengdu.widget.refreshloadmore.CRefreshLayout
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

/**
 * 文章
 * */
class DistrictArticleFrag : BaseLoadListNorefreshFragment<ArticleBean>() , ILoadListDataView<ArticleBean>
{
    /** 下拉刷新*/
    var canPullDownRefresh = false

    override fun getTitle(): Int = 0

    override fun isSupportLoadMore(): Boolean = true

    override fun getAdapter(): BaseQuickAdapter<ArticleBean, ImageLoaderViewHolder> = ArticleListAdapt(R.layout.article_list_item)


    override fun getItemDecoration(): RecyclerView.ItemDecoration? = null

    override fun initViewsAndEvents() {
        super.initViewsAndEvents()
        // canPullDownRefresh is read only here, so it must be set before this runs; the !! throws
        // if the fragment has no view, while a layout without refreshLay is simply skipped.
        view!!.findViewById<CRefreshLayout>(R.id.refreshLay)?.setEnableRefresh(canPullDownRefresh)
    }

    override fun loadDataList() {

        val districtName = arguments?.getString("TITLE","")  //主题名称
        val specialId    = arguments?.getInt("ID",0)                     //主题Id
        val TYPE         = arguments?.getString("TYPE","district") // 主题类型

        var URL = Api.DIS_DETAIL_LIST
        val params = HttpParams()
        // TYPE falls back to "district" only when the argument is missing; a value matching
        // neither branch leaves URL at DIS_DETAIL_LIST and sends no parameters at all.
        when(TYPE){
            Constant.Data.TYPE_DISTRICT->{
                URL  = Api.DIS_DETAIL_LIST
                params.put("type","material")
                params.put("page",page)
                params.put("district",districtName)
            }
            Constant.Data.TYPE_SPECIAL->{
                URL =Api.SPEC_DETAIL_LIST
                params.put("type","material")
                params.put("special_id",specialId.toString())
                params.put("page",page)
            }
        }
        Network.getInstance().get(URL)
            .params(params).execute(object : JsonCallback<ResponseBean<JSONArray>>(){
                override fun onSuccess(response: Response<ResponseBean<JSONArray>>?) {
                    val array =response?.body()?.data
                    val dataList: List<ArticleBean>? =array?.toJavaList(ArticleBean::class.java)
                    // A missing body or data field means showDataList is not called, so the list
                    // stays as it was.
                    dataList?.let {
                        showDataList(it)
                    }
                }
            })


    }

    override fun context(): Context = activity as Context

    override fun onEvent(event: MessageEvent) {

    }

    /**
     * loadMode ends as FIRST_LOAD before the request goes out; page is not touched here, so the
     * request uses whatever page the base class holds.
     */
    fun loadNewData(){
        loadMode = LoadMode.REFRESH
        loadMode = LoadMode.FIRST_LOAD
        loadDataList()
    }



}
