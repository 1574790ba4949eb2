/*
 * Presenter for the recommendation list, with two entry points on the same HOME_REC endpoint:
 * getDataList filters by place and topic, and getSearchDataList filters by name. Both take an
 * after value and show loading. Each sends the parsed HomeRecommendBean list to the view, or an
 * empty list when data or its list array is missing. On failure each sends a fixed message after
 * JsonCallback's error handling.
 */
package com.teltenor.you.uchengdu.presenter

import com.alibaba.fastjson.JSONObject
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.view.ILoadListDataView
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

/**
 * 获取 潮粉推荐列表 数据
 *
 */

class ChengFansListPresenter : Presenter {

    //推荐列表view
    private var iLoadListView : ILoadListDataView<HomeBean.HomeRecommendBean>?= null

    constructor(iLoadListView : ILoadListDataView<HomeBean.HomeRecommendBean>){
        this.iLoadListView = iLoadListView
    }

    /**
     * 获取 推荐数据
     */
    fun getDataList(after:String, poiId:Int, topicId:Int){
        iLoadListView?.showLoading()
        val url = Api.HOME_REC
        //打入参数
        val params = HttpParams()
        // A zero id means no filter and its key is left out; poiId 5 with topicId 0 sends only
        // poi_id="5" and after.
        if (poiId != 0) {
            params.put("poi_id",poiId.toString())
        }
        if (topicId != 0) {
            params.put("tid",topicId.toString())
        }
        // after is always sent as given, even when empty.
        params.put("after",after)
        Network.getInstance().get(url)
                .params(params)
                .execute(object :JsonCallback<ResponseBean<JSONObject>>(){
                    // Reply handling matches getSearchDataList below; only the query differs.
                    override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                        response?.body()?.data?.let {
                            // A null data or a missing "list" shows an empty list.
                            it.getJSONArray("list")?.let {it1 ->
                                val list = it1.toJavaList(HomeBean.HomeRecommendBean::class.java);
                                this@ChengFansListPresenter.iLoadListView?.showDataList(list)
                            }
                        } ?: this@ChengFansListPresenter.iLoadListView?.showDataList(ArrayList())
                    }

                    override fun onError(response: Response<ResponseBean<JSONObject>>?) {
                        super.onError(response)
                        this@ChengFansListPresenter.iLoadListView?.showLoadResultMsg("数据请求失败，请稍后再试")
                    }
                })
    }

    /**
     * 获取 推荐数据
     * 根据输入搜索
     */
    fun getSearchDataList(after:String, name:String?){
        iLoadListView?.showLoading()
        val url = Api.HOME_REC
        //打入参数
        val params = HttpParams()

        // A null name is still sent, as an empty value, rather than being left out.
        params.put("name",name?:"")
        params.put("after",after)
        Network.getInstance().get(url)
                .params(params)
                .execute(object :JsonCallback<ResponseBean<JSONObject>>(){
                    override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                        // The let chain is null when data or its list array is null, so the elvis
                        // shows an empty list in both cases.
                        response?.body()?.data?.let {
                            it.getJSONArray("list")?.let {it1 ->
                                val list = it1.toJavaList(HomeBean.HomeRecommendBean::class.java);
                                this@ChengFansListPresenter.iLoadListView?.showDataList(list)
                            }
                        } ?: this@ChengFansListPresenter.iLoadListView?.showDataList(ArrayList())
                    }

                    override fun onError(response: Response<ResponseBean<JSONObject>>?) {
                        // super.onError toasts or logs out first; this message is then shown as
                        // well.
                        super.onError(response)
                        this@ChengFansListPresenter.iLoadListView?.showLoadResultMsg("数据请求失败，请稍后再试")
                    }
                })
    }


    override fun pause() {

    }

    override fun resume() {

    }

    override fun destroy() {

    }
}
