/*
 * Builds the two filter menus for a route screen and hands them to the view given at construction.
 * The type menu comes from two chained requests: the POI-type request runs first, and only once it
 * succeeds and yields a list is the activity-type request sent. The combined list therefore
 * reaches the view only after both replies arrive. Each group gets its own leading catch-all entry
 * with id -1, plus a type tag that tells the two groups apart. The order menu is fixed and built
 * locally with no request.
 */
package com.teltenor.you.uchengdu.presenter

import com.alibaba.fastjson.JSONObject
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.view.IPubRouteView
import com.teltenor.you.uchengdu.view.viewmoudle.OrderBean
import com.teltenor.you.uchengdu.view.viewmoudle.TypePopupItemBean
import com.lzy.okgo.model.Response

class PubRoutePresenter(private val iView: IPubRouteView) : Presenter {
    /**
     * The lifecycle hooks hold no state, so there is nothing to save or release.
     */
    override fun resume() {
    }

    override fun pause() {
    }

    override fun destroy() {
    }

    fun getTypeItemList() {
        // Shared accumulator filled by both callbacks and handed to the view only from the inner
        // one, so POI items always come before activity items.
        val typeList: ArrayList<TypePopupItemBean> = arrayListOf()
        Network.getInstance()[Api.POI_TYPE].execute(object : JsonCallback<ResponseBean<JSONObject>>() {
            override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                if (response != null) {
                    val typeItem = response.body()?.data
                    // A missing body, data object or poiItems array gives null, and then nothing
                    // more happens: the second request is never sent and the view gets no list.
                    val list = typeItem?.getJSONArray("poiItems")?.toJavaList(TypePopupItemBean::class.java)
                    list?.run {
                        // Inserted before tagging, so the catch-all entry is tagged "poi" too; its
                        // id of -1 sets it apart from the parsed items.
                        add(0, TypePopupItemBean(-1, "全部目的地"))
                        forEach { t ->
                            t.type = "poi"
                        }
                        typeList.addAll(this)
                        // Nested inside the first success so that the activity group is appended
                        // after the POI group, never before it.
                        Network.getInstance()[Api.BEAUTY_GOING_TYPE]
                                .execute(object : JsonCallback<ResponseBean<JSONObject>>() {
                                    override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                                        if (response != null) {
                                            val beautyItem = response.body()?.data
                                            val beautyList = beautyItem?.getJSONArray("activityItems")?.toJavaList(TypePopupItemBean::class.java)
                                            beautyList?.run {
                                                add(0, TypePopupItemBean(-1, "全部活动"))
                                                forEach { t ->
                                                    t.type = "activity"
                                                }
                                                typeList.addAll(this)
                                                // Reached only when both replies parsed; for
                                                // example, 3 POI types and 2 activities give 7
                                                // items: a catch-all plus 3, then a catch-all plus
                                                // 2.
                                                iView.initTypePopupView(typeList)
                                            }
                                        }
                                    }
                                })
                    }
                }
            }
        })
    }

    fun initOrderItemList() {
        val list: ArrayList<OrderBean> = arrayListOf()
        // Three fixed options in display order; nothing is fetched.
        list.add(OrderBean("最近", "nearby"))
        list.add(OrderBean("最新", "newest"))
        list.add(OrderBean("最热", "hot"))
        iView.initorderPopupView(list)
    }

}
