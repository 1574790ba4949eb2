/*
 * Presenter for the going-list screen. It loads the category popup items and the activity list
 * through the shared Network client, parsing each reply with JsonCallback into a ResponseBean that
 * wraps a JSONObject. Results go back to the view given to the constructor. The list load shows
 * loading first and reports failure through showLoadResultMsg after JsonCallback's own error
 * handling has run. The view must also implement ITypeListView for the popup call.
 */
package com.teltenor.you.uchengdu.presenter

import com.alibaba.fastjson.JSONObject
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.view.ILoadListDataView
import com.teltenor.you.uchengdu.view.ITypeListView
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.teltenor.you.uchengdu.view.viewmoudle.TypePopupItemBean
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

/**
 * 获取类型弹框数据
 * 获取 美好时光列表 数据
 *
 */

class BeautyGoingListPresenter : Presenter {

    //美好时光列表view
    private var iLoadListView : ILoadListDataView<HomeBean.HomeGoingBean>?= null

    constructor(iLoadListView : ILoadListDataView<HomeBean.HomeGoingBean>){
        this.iLoadListView = iLoadListView
    }

    /**
     * 获取类型数据
     */
    fun getTypeItemList(){
        val url = Api.BEAUTY_GOING_TYPE

        Network.getInstance().get(url)
                .execute(object :JsonCallback<ResponseBean<JSONObject>>(){
                    override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                        response?.body()?.data?.let {
                            // A null data or a missing activityItems array builds no popup;
                            // otherwise the view is cast to ITypeListView, which throws if it does
                            // not implement it.
                            it.getJSONArray("activityItems")?.let {it1 ->
                                val list = it1.toJavaList(TypePopupItemBean::class.java)
                                // A leading "全部分类" entry with id -1 is added for the no-filter
                                // choice.
                                list.add(0,TypePopupItemBean(-1,"全部分类"))
                                (this@BeautyGoingListPresenter.iLoadListView as ITypeListView<HomeBean.HomeGoingBean>).initPopupView(list)
                            }
                        }
                    }

                })

    }

    /**
     * 获取美好时光数据
     */
    fun getActivityList(params: HttpParams){
        // Loading is shown here; a failed request ends it through showLoadResultMsg.
        iLoadListView?.showLoading()
        val url = Api.BEAUTY_GOING_LIST
        // params is passed through as given, so paging and filters are set by the caller.
        Network.getInstance().get(url)
                .params(params)
                .execute(object :JsonCallback<ResponseBean<JSONObject>>(){
                    override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                        // A null data or a missing "list" shows an empty list.
                        response?.body()?.data?.let {
                            it.getJSONArray("list")?.let {it1 ->
                                val list = it1.toJavaList(HomeBean.HomeGoingBean::class.java)
                                this@BeautyGoingListPresenter.iLoadListView?.showDataList(list)
                            }
                        } ?: this@BeautyGoingListPresenter.iLoadListView?.showDataList(ArrayList())
                    }

                    override fun onError(response: Response<ResponseBean<JSONObject>>?) {
                        // super.onError runs first, so the view may get both JsonCallback's toast
                        // and this message.
                        super.onError(response)
                        this@BeautyGoingListPresenter.iLoadListView?.showLoadResultMsg("数据请求失败，请稍后再试")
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
