/*
 * Loads a map's detail for the view and drives the embedded map view through the presenter
 * lifecycle. getMapDetail sends the map id as a string query parameter. On success it copies each
 * tab's map icon onto that tab's related points, then passes the tabs to the view's showTabs.
 */
package com.teltenor.you.uchengdu.presenter

import android.content.Context
import com.amap.api.maps.TextureMapView
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.view.IMapView
import com.teltenor.you.uchengdu.view.viewmoudle.MapDetailBean
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

/**
 * Owns the TextureMapView's resume, pause and destroy calls; the presenter's lifecycle methods
 * must be called from the host's matching callbacks.
 */
class MapViewPresenter(var context: Context, var iView: IMapView<MapDetailBean>, var mapView: TextureMapView) : Presenter {

    override fun pause() {
        mapView.onPause()
    }

    override fun resume() {
        mapView.onResume()
    }

    override fun destroy() {
        mapView.onDestroy()
    }


    fun getMapDetail(mapId: Int) {

        Network.getInstance().get(Api.MAP_DETAIL)
                .params(HttpParams("mapId", mapId.toString()))
                .execute(object : JsonCallback<ResponseBean<MapDetailBean>>() {
                    override fun onSuccess(response: Response<ResponseBean<MapDetailBean>>?) {
                        // Without a response, body or data the callback returns and showTabs is
                        // not called.
                        val data = response?.body()?.data ?: return

                        val tabs = data.tabs
                        tabs.forEach { tabBean ->
                            val itemIconInMap = tabBean.itemIconInMap
                            val relationPoi = tabBean.relationPoi
                            // An empty tab icon leaves the related points' own icons as they were;
                            // otherwise every related point of that tab takes the tab's icon,
                            // replacing any it had.
                            if (itemIconInMap.isNotEmpty())
                                relationPoi.forEach {
                                    it.itemIconInMap = itemIconInMap
                                }

                        }
                        iView.showTabs(tabs)
                    }
                })
    }
}
