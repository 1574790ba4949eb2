/*
 * Shows the detail of one route, fetched by the id passed in the intent: a header with author,
 * description and vote box, a horizontal list of stops, a map with a planned driving route, and
 * collect and share buttons. Everything starts in the success callback of the detail request,
 * which stores the stops in poiList and then fills the header, binds the list, sets up the map,
 * starts route planning and wires collect and share. Route planning is asynchronous: the result
 * arrives in onDriveRouteSearched, which draws the first driving path and one numbered marker per
 * stop. Tapping a marker centres the camera and then shows an info window built from the stop
 * whose coordinates match the marker exactly. The MapView is kept in step with the activity by
 * forwarding the lifecycle calls.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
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
import com.teltenor.you.uchengdu.config.UserConfig
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.presenter.MapMannager
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.utils.ShareUtils
import com.teltenor.you.uchengdu.utils.glide.ImageLoader
import com.teltenor.you.uchengdu.view.ui.adapter.RouteDetailAdapt
import com.teltenor.you.uchengdu.view.ui.share.ShareData
import com.teltenor.you.uchengdu.view.ui.share.ShareDialog
import com.teltenor.you.uchengdu.view.viewmoudle.RouteDetailBean
import com.teltenor.you.uchengdu.view.viewmoudle.RouteDetailBean.PoisBean
import com.teltenor.you.uchengdu.widget.DrivingRouteOverlay
import com.teltenor.you.uchengdu.widget.MaxHeightScrollView
import com.teltenor.you.uchengdu.widget.RouteOverlay
import com.jakewharton.rxbinding2.view.RxView
import com.lzy.okgo.model.Response
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * Acts as its own route search listener and marker click listener, so the map and RouteSearch call
 * back into this activity directly.
 */
class RouteDetailActivity : BaseActivity(), RouteSearch.OnRouteSearchListener, AMap.OnMarkerClickListener {
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_route_detail_actovoty
    }

    private var mAMap: AMap? = null
    private var routePoiAdapt: RouteDetailAdapt? = null
    /**
     * Stays -1 when the intent carries no "ID" extra; in that case initViewsAndEvents sets the
     * title and returns without any request, so the page stays empty.
     */
    var routeId: Int = -1
    /**
     * Replaced by the stops from each detail response and read at use time by the large map
     * button, route planning, marker placement and info window lookup, so all of them see the
     * latest list.
     */
    var poiList = ArrayList<PoisBean>()
    /**
     * True while the description is expanded; the tv_more handler flips it on each tap.
     */
    var isShowAlltv = false

    /**
     * Moves the camera to the tapped marker over 400 ms and shows its info window only once the
     * animation finishes; a cancelled animation leaves the window hidden. Returning true consumes
     * the click so the map's own default handling does not also run.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        mAMap?.let {
            val cameraUpdate = CameraUpdateFactory.newLatLng(marker?.position)
            it.animateCamera(cameraUpdate, 400L, object : AMap.CancelableCallback {
                override fun onFinish() {
                    marker?.showInfoWindow()
                }

                override fun onCancel() {}
            })
        }
        return true
    }

    override fun initViewsAndEvents() {
        // throttleFirst passes on only the first tap within any two-second window, so a double tap
        // opens the large map once; the stop list is read at tap time, so before the detail
        // arrives an empty list is sent.
        RxView.clicks(findViewById(R.id.iv_scale)).throttleFirst(2, TimeUnit.SECONDS).subscribe(object : Consumer<Any> {
            override fun accept(it: Any) {
                val bundle = Bundle()
                bundle.putSerializable("DATA", poiList)
                Navigator.goActivity(this@RouteDetailActivity, RouteBigMapActivity::class.java, bundle)
            }
        })
        routeId = intent.getIntExtra("ID", -1)
        findViewById<TextView>(R.id.tvPageTitle).text = "路线详情"
        if (routeId == -1) return
        Network.getInstance().get(Api.ROUTE_DETAIL)
                .params("routes_id", routeId.toString())
                .execute(object : JsonCallback<ResponseBean<RouteDetailBean>>() {
                    override fun onSuccess(response: Response<ResponseBean<RouteDetailBean>>?) {
                        response?.body()?.data?.let {
                            it.pois?.let { list -> poiList = list as ArrayList<PoisBean> }
                            // poiList must be set before planRoute, which builds its waypoints
                            // from it, and initMap must run before the route result arrives so
                            // that showRoute has a map to draw on.
                            baseData(it)
                            bindRecycler(it)
                            initMap()
                            planRoute()
                            collect(it)
                            share(it)
                        }
                    }
                })

    }

    /**
     * Fills the header from a route; it runs on first load and again after a vote that still
     * leaves votes, so it must set every visibility and text fresh rather than rely on an earlier
     * state. Status 2 shows collect, share and the real vote count; any other status hides the two
     * buttons with INVISIBLE, keeping their space, and shows a placeholder count.
     */
    fun baseData(routeBean: RouteDetailBean) {

        if (routeBean.status == 2) {
            findViewById<ImageView>(R.id.iv_collect).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivShare).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_collect).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivShare).visibility = View.INVISIBLE
        }
        // A non-zero activity_id means the route belongs to an activity, so the vote box, activity
        // name and entry number are shown; zero hides the vote box and entry number with GONE.
        if (routeBean.activity_id != 0) {
            findViewById<RelativeLayout>(R.id.rl_vote).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_act_name).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_act_name).text = routeBean.activity_name ?: ""
            findViewById<TextView>(R.id.tv_vote_order_num).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_vote_order_num).text = "No." + routeBean.id.toString()
            if (routeBean.status == 2) {
                findViewById<TextView>(R.id.tv_curr_votes).text = "当前票数: " + routeBean.poll.toString()
            } else {
                findViewById<TextView>(R.id.tv_curr_votes).text = "当前票数: 暂无票数 "
            }
            findViewById<TextView>(R.id.tv_curr_order).text = "当前排名: " + routeBean.rank

            // Voting sends the activity id and the route id. Every success shows the toast first;
            // then a "hasvotes" of exactly false disables the button with a used-up text, while
            // true or a missing value (getBoolean yields null, which is not equal to false)
            // refetches the detail to refresh counts and rank.
            RxView.clicks(findViewById(R.id.tv_vote)).throttleFirst(2, TimeUnit.SECONDS).subscribe(object : Consumer<Any> {
                override fun accept(it: Any) {
                    Network.getInstance().get(Api.ROUTE_VOTE)
                            .params("activity_id", routeBean.activity_id.toString())
                            .params("id", routeBean.id)
                            .execute(object : JsonCallback<ResponseBean<JSONObject>>() {
                                override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                                    showToastMsg(null, "投票成功！")
                                    response?.body()?.data?.let {
                                        if (it.getBoolean("hasvotes") == false) {
                                            findViewById<TextView>(R.id.tv_vote).text = "投票次数已用完"
                                            findViewById<TextView>(R.id.tv_vote).isClickable = false
                                        }else{
                                            Network.getInstance().get(Api.ROUTE_DETAIL)
                                                    .params("routes_id", routeId.toString())
                                                    .execute(object : JsonCallback<ResponseBean<RouteDetailBean>>() {
                                                        override fun onSuccess(response: Response<ResponseBean<RouteDetailBean>>?) {
                                                            response?.body()?.data?.let {
                                                                // The refresh updates only the header through
                                                                // baseData, and only when the response has stops;
                                                                // the list, map and route drawn at first load are
                                                                // left as they were.
                                                                it.pois?.let { list ->
                                                                    poiList = list as ArrayList<PoisBean>
                                                                    baseData(it)
                                                                }
                                                            }
                                                        }
                                                    })
                                        }
                                    }
                                }
                            })
                }
            })
            RxView.clicks(findViewById(R.id.tv_act_name)).throttleFirst(2, TimeUnit.SECONDS).subscribe(object : Consumer<Any> {
                override fun accept(it: Any) {
                    // Tapping the activity name opens the activity detail for this route's
                    // activity_id.
                    Navigator.goActivityDetailActivitt(this@RouteDetailActivity, routeBean.activity_id)
                }
            })
        } else {
            findViewById<RelativeLayout>(R.id.rl_vote).visibility = View.GONE
            findViewById<TextView>(R.id.tv_vote_order_num).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_vote).visibility = View.GONE
        }
        ImageLoader.getInstance().displayCircleImage(this, routeBean.user?.avatar, findViewById(R.id.iv_avatar))
        findViewById<TextView>(R.id.tv_nick).text = routeBean.user?.name ?: ""
        findViewById<TextView>(R.id.adress).text = routeBean.descr ?: ""
        findViewById<TextView>(R.id.tv_time).text = routeBean.trip
        findViewById<TextView>(R.id.adress).isClickable = true
        // The description is capped at four lines and the "more" toggle is shown only when
        // lineCount is five or more; for example, a count of 3 hides it and a count of 6 shows it.
        findViewById<TextView>(R.id.adress).setMaxLines(4)
        if (findViewById<TextView>(R.id.adress).lineCount < 5) {
            findViewById<TextView>(R.id.tv_more).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_more).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.tv_more).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The toggle runs in a post on the description view, so it applies after any
                // pending layout of that view. Collapsing restores four lines and the expand
                // label; expanding lifts the cap to Int.MAX_VALUE and shows the collapse label.
                // The scroll view is told the new state in both cases.
                findViewById<TextView>(R.id.adress).post(object : Runnable {
                    override fun run() {
                        if (isShowAlltv) {
                            findViewById<TextView>(R.id.adress).setMaxLines(4)
                            isShowAlltv = false
                            findViewById<MaxHeightScrollView>(R.id.sc_adress).setTxtLines(isShowAlltv)
                            findViewById<TextView>(R.id.tv_more).setText("展开全部")
                        } else {
                            isShowAlltv = true
                            findViewById<MaxHeightScrollView>(R.id.sc_adress).setTxtLines(isShowAlltv)
                            findViewById<TextView>(R.id.adress).setMaxLines(Int.MAX_VALUE)
                            findViewById<TextView>(R.id.tv_more).setText("收起")
                        }

                    }
                })
            }
        })

        // Both the avatar and the nickname open the author's page, each passing the avatar view
        // along with the user id.
        findViewById<ImageView>(R.id.iv_avatar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                Navigator.goUserPage(this@RouteDetailActivity, routeBean.user_id, findViewById<ImageView>(R.id.iv_avatar))
            }
        })
        findViewById<TextView>(R.id.tv_nick).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                Navigator.goUserPage(this@RouteDetailActivity, routeBean.user_id, findViewById<ImageView>(R.id.iv_avatar))
            }
        })
    }

    /**
     * 收藏
     */
    private fun collect(routeBean: RouteDetailBean) {
        if (routeBean.isHas_collect) {
            findViewById<ImageView>(R.id.iv_collect).setImageResource(R.drawable.ic_route_like_true)
        } else {
            findViewById<ImageView>(R.id.iv_collect).setImageResource(R.drawable.ic_route_like_false)
        }
        findViewById<ImageView>(R.id.iv_collect).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (UserConfig.isLoginUser()) {
                    if (routeBean.isHas_collect) {
                        Network.getInstance().post(Api.UN_COLLECTION)
                                .params("type", "routes")
                                .params("id", routeBean.id.toString())
                                .execute(object : JsonCallback<ResponseBean<String>>() {
                                    override fun onSuccess(response: Response<ResponseBean<String>>?) {
                                        findViewById<ImageView>(R.id.iv_collect).setImageResource(R.drawable.ic_route_like_false)
                                        routeBean.isHas_collect = false
                                    }
                                })
                    } else {
                        Network.getInstance().post(Api.COLLECTION)
                                .params("type", "routes")
                                .params("id", routeBean.id.toString())
                                .execute(object : JsonCallback<ResponseBean<String>>() {
                                    override fun onSuccess(response: Response<ResponseBean<String>>?) {
                                        findViewById<ImageView>(R.id.iv_collect).setImageResource(R.drawable.ic_route_like_true)
                                        routeBean.isHas_collect = true
                                    }
                                })
                    }
                } else {
                    Navigator.gotoLogin(this@RouteDetailActivity)
                }
            }
        })

    }

    /**
     * 分享
     */
    private fun share(routeBean: RouteDetailBean) {
        val shareLinkData = ShareData.buildLink(routeBean.shared_info, Api.ROUTE_DETAIL_URL + routeBean.id, routeBean.image_url, routeBean.descr
                ?: routeBean.shared_info, "/pages/index/route?routeid=" + routeBean.id, routeBean.id.toString())
        findViewById<ImageView>(R.id.ivShare).setOnClickListener { v ->
            ShareDialog.newInstance().setShareInfo(16, shareLinkData).setSharedCallBack(object : ShareUtils.SharedCallBack {
                override fun onSharedSuccess(shareType: SHARE_MEDIA) {

                }

                override fun onSharedFailed(shareType: SHARE_MEDIA, failedMsg: String?) {

                }

                override fun onShareCancel(shareType: SHARE_MEDIA) {

                }

                override fun onShareStart(shareType: SHARE_MEDIA) {

                }
            }).showShare(this)

        }
    }


    /**
     * MapView.onCreate gets the activity's saved state before the map is used. Zoom buttons and
     * buildings are off and map labels are on; this activity handles marker taps, and the adapter
     * and click listener below supply and handle the info windows.
     */
    private fun initMap() {
        findViewById<MapView>(R.id.mapview).onCreate(savedInstanceState)
        mAMap = MapMannager.initAMap(this, findViewById(R.id.mapview))
        mAMap?.showMapText(true)
        mAMap?.showBuildings(false)
        mAMap?.uiSettings?.setZoomControlsEnabled(false)
        mAMap?.setOnMarkerClickListener(this)
        mAMap?.setInfoWindowAdapter(infoWindowAdapter)
        mAMap?.setOnInfoWindowClickListener(infoWindowClickListener)
        MapMannager.setMyLocationIcon(mAMap, this)
    }

    private fun bindRecycler(routeBean: RouteDetailBean) {
        // The stop list scrolls horizontally, and the adapter takes the stop list straight from
        // the response.
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        routePoiAdapt = RouteDetailAdapt(routeBean.pois)
        routePoiAdapt?.bindToRecyclerView(findViewById<RecyclerView>(R.id.recycler))

        findViewById<RecyclerView>(R.id.recycler).addOnScrollListener(object : RecyclerView.OnScrollListener() {
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * 调用高德api进行路线规划
     */
    private val wayPoints = ArrayList<LatLonPoint>()
    private var infoWindowView: View? = null
    /**
     * Needs at least two stops; with one or none no query is made and the map shows no route.
     * wayPoints keeps every stop for drawing, but the query uses only the first six: with 8 stops
     * the drive goes from stop 0 to stop 5, those six are also passed as the via points, and stops
     * 6 and 7 are left out of the query. Strategy 0 is used, and the result comes back
     * asynchronously in onDriveRouteSearched.
     */
    private fun planRoute() {
        wayPoints.clear()
        if (poiList.size > 1) {
            for (pbean in poiList) {
                wayPoints.add(LatLonPoint(pbean.lat, pbean.lon))
            }
            // at most the first six points are used for the route query
            var newWayPoints = ArrayList<LatLonPoint>()
            for ((index, latlng) in wayPoints.withIndex()) {
                if (index < 6) {
                    newWayPoints.add(latlng)
                }
            }
            val fromAndTo = RouteSearch.FromAndTo(newWayPoints[0], newWayPoints[newWayPoints.size - 1])
            val query = RouteSearch.DriveRouteQuery(fromAndTo, 0, newWayPoints, null, "")
            val routeSearch = RouteSearch(this)
            routeSearch.setRouteSearchListener(this)
            routeSearch.calculateDriveRouteAsyn(query)

        }

    }


    /**
     * Both the full window and the contents slot get the same view from getInfoWindowView.
     */
    private val infoWindowAdapter = object : AMap.InfoWindowAdapter {
        override fun getInfoWindow(marker: Marker): View? {
            return getInfoWindowView(marker)
        }

        override fun getInfoContents(marker: Marker): View? {
            return getInfoWindowView(marker)
        }

    }
    private val infoWindowClickListener: AMap.OnInfoWindowClickListener = object : AMap.OnInfoWindowClickListener {
        override fun onInfoWindowClick(marker: Marker) {
            val latLng = marker.position
            for (poi in poiList) {
                if (poi.lat == latLng.latitude && poi.lon.compareTo(latLng.longitude) == 0) {
                }
            }

        }
    }

    override fun onBusRouteSearched(busRouteResult: BusRouteResult, errorCode: Int) {
    }

    /**
     * Only result code 1000 leads to drawing; any other code leaves the map without a route or
     * stop markers.
     */
    override fun onDriveRouteSearched(driveRouteResult: DriveRouteResult?, errorCode: Int) {
        if (errorCode == 1000) {
            showRoute(driveRouteResult)
        }

    }

    /**
     * Returns early when the result has no paths. Otherwise it draws the first path between the
     * result's start and target points, passing the full wayPoints list to the overlay. It then
     * places one marker per stop, taking the icon at the same index in RouteOverlay.markers so
     * stop i gets icon i, and finally fits the camera to the route.
     */
    private fun showRoute(driveRouteResult: DriveRouteResult?) {
        if (driveRouteResult == null || driveRouteResult.paths == null
                || driveRouteResult.paths.size <= 0) {
            return
        }
        val drivingRouteOverlay = DrivingRouteOverlay(
                this, mAMap, driveRouteResult.paths[0],
                driveRouteResult.startPos,
                driveRouteResult.targetPos, wayPoints)
        drivingRouteOverlay.addToMap()
        for (i in poiList.indices) {
            val icon = RouteOverlay.markers[i]
            val locationLatitude = poiList[i].lat
            val locationLongitude = poiList[i].lon
            MapMannager.addrouteMarker(mAMap, icon, LatLng(locationLatitude, locationLongitude))
        }
        drivingRouteOverlay.zoomToSpan()


    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The map view's state is saved into the same bundle that initMap later passes to
        // MapView.onCreate.
        findViewById<MapView>(R.id.mapview).onSaveInstanceState(outState)
    }

    override fun onWalkRouteSearched(walkRouteResult: WalkRouteResult, errorCode: Int) {
    }

    override fun onRideRouteSearched(rideRouteResult: RideRouteResult, errorCode: Int) {
    }

    /**
     * MapView needs resume, pause and destroy forwarded from the activity to start and stop its
     * rendering and release its resources.
     */
    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapview).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapview).onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mapview).onDestroy()
    }


    /**
     * One view is inflated on first use and then reused for every marker, so each call rebinds
     * image, name, address and click handler from the stop whose latitude and longitude equal the
     * marker's exactly. When several stops match, the last one wins; when none match, the view
     * keeps the previous stop's content. The click opens the stop's detail when poi_type is
     * "pois", and otherwise the activity detail when type is "activity".
     */
    private fun getInfoWindowView(marker: Marker): View? {
        if (infoWindowView == null) {
            infoWindowView = LayoutInflater.from(this).inflate(R.layout.route_marker_info_window, null)
        }
        infoWindowView?.setBackgroundColor(Color.WHITE)
        val markerpoiLatlng = marker.position
        for (poi in poiList) {
            if (markerpoiLatlng.latitude == poi.lat && markerpoiLatlng.longitude == poi.lon) {
                ImageLoader.getInstance().displayImage(AndroidApplication.getAppContext(), poi.coverImg, infoWindowView?.findViewById(R.id.iv_poi))
                infoWindowView?.findViewById<TextView>(R.id.name)?.setText(poi.name)
                infoWindowView?.findViewById<TextView>(R.id.desc)?.setText(poi.address ?: "")
                infoWindowView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (poi.poi_type == "pois") {
                            Navigator.goPoiDetailActivitt(this@RouteDetailActivity, poi.poiId, poi.versionId)
                        } else if (poi.type == "activity") {
                            Navigator.goActivityDetailActivitt(this@RouteDetailActivity, poi.activityId)
                        }
                    }
                })
            }
        }

        // The view is returned only for markers whose period is 1; for any other marker both
        // adapter methods return null.
        return if (marker.period == 1) {
            infoWindowView
        } else null


    }

    private fun setPoints(poiList: List<PoisBean>) {
    }
}
