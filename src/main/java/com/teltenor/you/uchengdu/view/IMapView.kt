/*
 * Map page view that shows a detail of type T, a tab bar and markers, and itself handles AMap
 * location changes and marker clicks.
 */
package com.teltenor.you.uchengdu.view

import com.amap.api.maps.AMap
import com.teltenor.you.uchengdu.view.viewmoudle.MapDetailBean
import com.teltenor.you.uchengdu.view.viewmoudle.PoiListBean

/**
 * <pre>
 * 地图页面接口
 * </pre>
 */
interface IMapView<T> : IDetailView<T>,
        AMap.OnMyLocationChangeListener, AMap.OnMarkerClickListener {
    fun showTabs(tabs: List<MapDetailBean.TabsBean>)
    /**
     * The marker list is nullable, so implementations must cope with no markers.
     */
    fun showMarkers(markerUrl: String, marketList: List<PoiListBean>?)
}
