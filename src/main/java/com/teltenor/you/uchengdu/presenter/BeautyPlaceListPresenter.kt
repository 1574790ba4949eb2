/*
 * Presenter for the check-in place list. getPoiList loads places with params supplied by the
 * caller, and getTypeItemList loads the poiItems categories for the filter popup, both through
 * Network and JsonCallback. The list load shows loading, then passes the parsed HomeCheckBean
 * list, or an empty one, to the view. On failure it sends a fixed message after JsonCallback's own
 * handling. The popup call casts the same view to ITypeListView, so the view must implement both
 * interfaces.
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
 * 获取 打卡地列表 数据
 *
 */

class BeautyPlaceListPresenter : Presenter {

    //打卡地列表view
    private var iLoadListView:ILoadListDataView<HomeBean.HomeCheckBean>? = null
    var page = 1

    constructor(iLoadListView: ILoadListDataView<HomeBean.HomeCheckBean> ):super(){
        this.iLoadListView = iLoadListView
    }

    /**
     * 获取打卡地列表数据
     */
    fun getPoiList(params: HttpParams){
        // Loading is shown here; a failed request ends it through showLoadResultMsg.
        iLoadListView?.showLoading()
        val url = Api.POI_LIST
        Network.getInstance().get(url).params(params)
                .execute(object :JsonCallback<ResponseBean<JSONObject>>(){
                    override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                        // The let chain yields null when either data or its list array is null,
                        // which is what lets the elvis below run.
                        response?.body()?.data?.let {
                            // A null data or a missing "list" shows an empty list.
                            it.getJSONArray("list")?.let {it1 ->
                                val list = it1.toJavaList(HomeBean.HomeCheckBean::class.java)
                                this@BeautyPlaceListPresenter.iLoadListView?.showDataList(list)
                            }
                        } ?: this@BeautyPlaceListPresenter.iLoadListView?.showDataList(ArrayList())
                    }

                    override fun onError(response: Response<ResponseBean<JSONObject>>?) {
                        // A failed request reaches the user twice: JsonCallback's toast or logout
                        // in super, then this message.
                        super.onError(response)
                        this@BeautyPlaceListPresenter.iLoadListView?.showLoadResultMsg("数据请求失败，请稍后再试")
                    }
                })
    }

    /**
     * 获取类型数据
     */
    fun getTypeItemList(){
        val url = Api.POI_TYPE

        Network.getInstance().get(url)
                .execute(object :JsonCallback<ResponseBean<JSONObject>>(){
                    override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                        response?.body()?.data?.let {
                            // A missing poiItems array makes getJSONArray return null and the
                            // popup is skipped.
                            it.getJSONArray("poiItems")?.let {it1 ->
                                val list = it1.toJavaList(TypePopupItemBean::class.java)
                                // The "全部分类" entry uses id -1, like the going-list type popup.
                                list.add(0,TypePopupItemBean(-1,"全部分类"))
                                (this@BeautyPlaceListPresenter.iLoadListView as ITypeListView<HomeBean.HomeCheckBean>).initPopupView(list)
                            }
                        }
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
