/*
 * Fetches the map page data and flattens it into one list of MapBean rows for the view. The
 * onSuccess callback reads the response's JSON object and builds the rows in a fixed order: a
 * banner row, one row per map entry, one row per route entry, then a closing footer row. It hands
 * the whole list to the view's showDataList in a single call. No state is kept between calls, and
 * the lifecycle hooks do nothing.
 */
package com.teltenor.you.uchengdu.presenter

import com.alibaba.fastjson.JSONObject
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.view.ILoadListDataView
import com.teltenor.you.uchengdu.view.ui.adapter.MapPageAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.BannerBean
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.teltenor.you.uchengdu.view.viewmoudle.MapBean
import com.lzy.okgo.model.Response

class MapPagePresenter(private var iView: ILoadListDataView<MapBean>) : Presenter {

    override fun pause() {

    }

    override fun resume() {

    }

    override fun destroy() {
    }

    fun getMapPageDatas() {
        Network.getInstance().get(Api.MAP_PAGE).execute(object : JsonCallback<ResponseBean<JSONObject>>() {

            override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                // A missing response, body or data ends the callback without calling the view, so
                // the view keeps whatever it showed before.
                val data = response?.body()?.data ?: return
                val list = ArrayList<MapBean>()
                // 头图Banner
                val bannerBean = MapBean(MapPageAdapt.TYPE_BANNER)
                // A missing banner key leaves bannerBeans null, but the banner row is still added,
                // so the list always starts with it.
                bannerBean.bannerBeans = data.getJSONArray("banner")?.toJavaList(BannerBean::class.java)
                list.add(bannerBean)
                // 游成都地图
                val youMaps = data.getJSONArray("youMap")
                if (youMaps != null) {
                    for (position in youMaps.indices) {
                        val mapYouMapBean = MapBean(MapPageAdapt.TYPE_YOU_MAPS)
                        // index is the entry's position in the youMap array, so the third map
                        // entry gets 2; route entries below are numbered from 0 again, on their
                        // routeBean instead.
                        mapYouMapBean.index = position
                        mapYouMapBean.youMapItemBean = (youMaps[position] as JSONObject?)?.toJavaObject(MapBean.MapYouMapItemBean::class.java)
                        list.add(mapYouMapBean)
                    }
                }
                // 游成都线路
                val routes = data.getJSONArray("route")
                if (routes != null) {
                    for (position in routes.indices) {
                        val mapRouteBean = MapBean(MapPageAdapt.TYPE_ROUTES)
                        val routeBean = (routes[position] as JSONObject).toJavaObject(HomeBean.HomeRouteBean::class.java)
                        routeBean.index = position
                        mapRouteBean.routeBean = routeBean
                        list.add(mapRouteBean)
                    }
                }
                // With 2 map entries and 3 routes the list has 1 + 2 + 3 + 1 = 7 rows, and this
                // footer row is always last.
                val footBean = MapBean(MapPageAdapt.TYPE_PUB_ROUTE)
                list.add(footBean)
                iView.showDataList(list)

            }
        })
    }
}
