/*
 * Supports a publishing screen in two independent ways. It fetches recommended points of interest
 * with caller-supplied query parameters and forwards the parsed list to the view. It also turns
 * the result returned by the POI picker screen into the selected POI on the same view.
 */
package com.teltenor.you.uchengdu.presenter

import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.view.IPubUchengduView
import com.teltenor.you.uchengdu.view.ui.activity.Publishactivity
import com.teltenor.you.uchengdu.view.viewmoudle.PoiListBean
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class PubUChengduPresenter(private val iView: IPubUchengduView) : Presenter {
    override fun resume() {
    }

    override fun pause() {
    }

    override fun destroy() {
    }


    fun getRecPoiList(params: HttpParams) {
        Network.getInstance()[Api.POI_LIST].params(params).execute(object : JsonCallback<ResponseBean<JSONObject>>() {
            override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                if (response != null) {
                    // If the body, data object or list array is missing, the view is left
                    // untouched; an empty array still reaches it as an empty list.
                    val list = response.body()?.data?.getJSONArray("list")?.toJavaList(PoiListBean::class.java)
                    list?.run {
                        iView.showRecPois(this)
                    }
                }
            }
        })
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?){
        // Other request codes are ignored and resultCode is not consulted. When data is null or
        // lacks the "POI" extra, the view receives null.
        if (requestCode == Publishactivity.POI_REQ_CODE) {
            val poiListBean = data?.getSerializableExtra("POI") as PoiListBean?
            iView.setSelectPoi(poiListBean)
        }
    }

}
