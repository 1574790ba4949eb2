/*
 * Shows an ordered list of POIs, passed in the DATA extra, on a full-screen AMap. It runs a
 * driving-route search through up to six of them and draws the resulting path with one marker per
 * POI. initViewsAndEvents loads the list, initMap configures the map and its listeners, and
 * planRoute starts an asynchronous search whose callback, onDriveRouteSearched, hands the result
 * to showRoute. poiList is read by the drawing, the info window lookup and the click handlers, so
 * it must be set before initMap and planRoute run. The MapView's lifecycle is forwarded from the
 * activity's own callbacks.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.presenter.MapMannager
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.utils.glide.ImageLoader
import com.teltenor.you.uchengdu.view.viewmoudle.RouteDetailBean
import com.teltenor.you.uchengdu.widget.DrivingRouteOverlay
import com.teltenor.you.uchengdu.widget.RouteOverlay
import com.jakewharton.rxbinding2.view.RxView

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_route_big_map.*

class RouteBigMapActivity : BaseActivity(), RouteSearch.OnRouteSearchListener, AMap.OnMarkerClickListener {
    // Centers the camera on the tapped marker over 400 ms and opens its info window only once the
    // animation finishes; returning true marks the tap as consumed.
    override fun onMarkerClick(marker: Marker?): Boolean {
        mAMap?. animateCamera(CameraUpdateFactory.newLatLng(marker?.position), 400, object : AMap.CancelableCallback {
            override fun onFinish() {
                //移动后显示infowindow
                marker?. showInfoWindow()
            }

            override fun onCancel() {
            }
        })
        return true
    }

    private var mAMap: AMap? = null
    var routeId = -1
    // Replaced as a whole from the intent extra; it stays empty when there is no DATA extra.
    private var poiList = ArrayList<RouteDetailBean.PoisBean>()
    // Coordinates of every POI in order; planRoute rebuilds it on each call, and showRoute passes
    // this full list to the overlay, not just the six points sent to the search.
    private val wayPoints = ArrayList<LatLonPoint>()
    override fun initViewsAndEvents() {
        // throttleFirst keeps only the first tap in any two-second window, so quick repeated taps
        // cannot call finish more than once.
        RxView.clicks(iv_scale).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    finish()
                }
        // Without the DATA extra the map is never initialized and no search is made; the extra is
        // cast unchecked to a list of PoisBean.
        if (intent!!.getSerializableExtra("DATA") != null) {
            poiList = intent!!.getSerializableExtra("DATA") as ArrayList<RouteDetailBean.PoisBean>
            initMap()
            planRoute()
        }
    }

    private fun initMap() {
        // The MapView must receive onCreate before MapMannager obtains its map; the bundle is the
        // savedInstanceState visible to this class.
        mapview.onCreate(savedInstanceState)
        mAMap = MapMannager.initAMap(this, mapview)
        mAMap?.showMapText(true)
        mAMap?.showBuildings(false)
        mAMap?.getUiSettings()?.setZoomControlsEnabled(false)
        // Marker taps, info window views and info window clicks are all routed back into this
        // activity.
        mAMap?.setOnMarkerClickListener(this)
        mAMap?.setInfoWindowAdapter(infoWindowAdapter)
        mAMap?.setOnInfoWindowClickListener(infoWindowClickListener)
        //定位蓝点样式
        MapMannager.setMyLocationIcon(mAMap, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun planRoute() {
        wayPoints.clear()
        // A route needs at least two points, so with zero or one POI no search is made.
        if (poiList.size > 1) {
            poiList.forEach {
                wayPoints.add(LatLonPoint(it.lat, it.lon))
            }
            //最多取前6个点
            val list = ArrayList<LatLonPoint>()
            // Example: with 8 POIs the query list holds points 0 to 5, point 0 is the origin,
            // point 5 is the destination, and all six, including both ends, are also passed as the
            // waypoint list.
            wayPoints.forEachIndexed { index, latLonPoint ->
                if (index < 6) list.add(latLonPoint)
            }
            val fromAndTo = RouteSearch.FromAndTo(list[0], list[list.size - 1])
            val data = RouteSearch.DriveRouteQuery(fromAndTo, 0, list, null, "")
            // The search runs asynchronously and reports back through this activity's
            // OnRouteSearchListener methods.
            val routeSearch = RouteSearch(this)
            routeSearch.setRouteSearchListener(this)
            routeSearch.calculateDriveRouteAsyn(data)
        }
    }

    override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
        // Only code 1000 draws the route; any other code leaves the map without a path.
        if (errorCode == 1000) {
            showRoute(result)
        }
    }

    override fun onBusRouteSearched(busRouteResult: BusRouteResult, i: Int) {
    }

    override fun onWalkRouteSearched(walkRouteResult: WalkRouteResult, i: Int) {

    }

    override fun onRideRouteSearched(rideRouteResult: RideRouteResult, i: Int) {

    }

    private fun showRoute(driveRouteResult: DriveRouteResult?) {
        // Only the first path of the result is drawn; a null result, a null path list or an empty
        // one draws nothing.
        if (driveRouteResult != null && driveRouteResult.paths != null) {
            if (driveRouteResult.paths.size > 0) {
                val overlay = DrivingRouteOverlay(this, mAMap, driveRouteResult.paths[0], driveRouteResult.startPos, driveRouteResult.targetPos, wayPoints)
                overlay.addToMap()
                (0..poiList.size - 1).forEach { index ->
                    //标记点
                    MapMannager.addrouteMarker(mAMap, RouteOverlay.markers[index], LatLng(poiList[index].lat, poiList[index].lon))
                }
                // Runs after the markers are added and frames the drawn route.
                overlay.zoomToSpan()
            }
        }
    }

    // This and the following lifecycle callbacks are forwarded to the MapView so it saves state,
    // resumes, pauses and releases its resources along with the activity.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapview.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        mapview.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapview.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapview.onDestroy()
    }

    // One inflated view is shared by every info window and refilled for whichever marker asks.
    private var infoWindowView: View? = null

    private val infoWindowAdapter = object : AMap.InfoWindowAdapter {

        override fun getInfoWindow(marker: Marker): View? {
            return getInfoWindowView(marker)
        }

        override fun getInfoContents(marker: Marker): View? {
            return getInfoWindowView(marker)
        }
    }

    // Fills the shared view from any POI whose latitude and longitude exactly equal the marker's
    // position. If several match, the last one's image, text and click target win; if none match,
    // the view keeps the previous marker's contents.
    private fun getInfoWindowView(marker: Marker): View? {
        if (infoWindowView == null) {
            infoWindowView = LayoutInflater.from(this).inflate(R.layout.route_marker_info_window, null)
        }

        infoWindowView?.setBackgroundColor(Color.WHITE)
        var position = marker.position

        poiList.forEach { bean ->
            if (bean.lat == position.latitude && bean.lon == position.longitude) {
                ImageLoader.getInstance().displayImage(AndroidApplication.getAppContext(), bean.coverImg, infoWindowView?.findViewById<ImageView>(R.id.iv_poi))
                infoWindowView?.let { v ->
                    v.findViewById<TextView>(R.id.name)?.let {
                        it.text = bean.name
                    }
                }
                infoWindowView?.let { v ->
                    v.findViewById<TextView>(R.id.desc)?.let {
                        it.text = bean.address ?: ""
                    }
                }
                infoWindowView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Opens the POI detail when poi_type is "pois", otherwise the activity
                        // detail when type is "activity"; any other combination does nothing.
                        if (bean.poi_type == "pois") {
                            Navigator.goPoiDetailActivitt(this@RouteBigMapActivity, bean.poiId, bean.versionId)
                        } else if (bean.type == "activity") {
                            Navigator.goActivityDetailActivitt(this@RouteBigMapActivity, bean.activityId)
                        }
                    }
                })
            }
        }
        // Only markers whose period is 1 get the view; for all others null is returned to the map.
        if (marker.period == 1) return infoWindowView else return null
    }

    private val infoWindowClickListener = object : AMap.OnInfoWindowClickListener {
        override fun onInfoWindowClick(marker: Marker) {
            var position = marker.position
            poiList.forEach { bean ->
                if (bean.lat == position.latitude) {
                    when {
                        bean.lon < position.longitude -> {
                        }
                        bean.lon == position.longitude -> {
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_route_big_map
    }

    override fun onStart() {
        super.onStart()
        // The same fade transition is applied whenever the screen starts and again in finish when
        // it closes.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }
}
