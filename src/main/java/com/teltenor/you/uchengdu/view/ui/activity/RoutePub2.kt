/*
 * Lets the user reorder a list of route points by dragging and previews a driving route through
 * them on a large and a small map. The list from the intent's "DATA" extra is copied into poiList,
 * shown in a draggable RecyclerView, and both maps are set up before planRoute starts an
 * asynchronous drive search. onDriveRouteSearched then redraws the route and numbered markers on
 * both maps, and every finished drag plans again. The "next" button saves a cropped screenshot of
 * the small map to the cache directory and opens RoutePub3 with the adapter's current order.
 * Markers on the large map open an info window, and tapping it opens a detail screen.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.presenter.MapMannager
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.utils.ActivityCollector
import com.teltenor.you.uchengdu.utils.AnimationUtil
import com.teltenor.you.uchengdu.utils.BitmapUtil
import com.teltenor.you.uchengdu.utils.DisplayUtils
import com.teltenor.you.uchengdu.utils.glide.ImageLoader
import com.teltenor.you.uchengdu.view.MapCubeMapRender
import com.teltenor.you.uchengdu.view.ui.adapter.DragRoutePoiAdapter
import com.teltenor.you.uchengdu.view.viewmoudle.PubRoutePOIListBean
import com.teltenor.you.uchengdu.widget.DrivingRouteOverlay
import com.teltenor.you.uchengdu.widget.RouteOverlay

import java.io.Serializable
import java.io.FileNotFoundException

class RoutePub2 : BaseActivity(), RouteSearch.OnRouteSearchListener, OnItemDragListener, AMap.OnMarkerClickListener {

    /**
     * Points in the order used for planning and drawing; it is the same list instance handed to
     * the adapter in bindRecycler.
     */
    private var poiList: ArrayList<PubRoutePOIListBean> = ArrayList()
    /**
     * True while the map panel is in the state reached by the first tap on tv_anima; each tap
     * flips it.
     */
    private var isBotom: Boolean = false
    private var mAMap: AMap? = null
    private var smallAMap: AMap? = null
    /**
     * Coordinates rebuilt from poiList by setPoints before each search; the overlays also read it
     * when the result arrives.
     */
    private val wayPoints = ArrayList<LatLonPoint>()
    /**
     * Inflated once on first use and then reused for every marker's info window.
     */
    private var infoWindowView: View? = null
    private var cubeMapRender: MapCubeMapRender? = null
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_route_planning
    }

    internal var dragAdapt: DragRoutePoiAdapter? = null
    /**
     * When the "DATA" extra is missing, only the title bar is set, and no list, map or route is
     * created.
     */
    override fun initViewsAndEvents() {
        findViewById<LinearLayout>(R.id.ani_view)?.setBackgroundColor(Color.WHITE)
        findViewById<TextView>(R.id.tvOption).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvOption).text = "下一步"
        findViewById<TextView>(R.id.tvPageTitle).text = "路线排序"
        var list = intent?.getSerializableExtra("DATA") as ArrayList<PubRoutePOIListBean>?
        if (list != null) {
            findViewById<TextView>(R.id.tvOption).setOnClickListener {
                showLoadingDialog()
                // Nothing in this class assigns cubeMapRender, so this is skipped unless it is set
                // elsewhere.
                cubeMapRender?.isTakePicture = true
                run {
                    smallAMap?.getMapScreenShot(object : AMap.OnMapScreenShotListener {
                        override fun onMapScreenShot(bitmap: Bitmap?, p1: Int) {
                            if (bitmap == null) {
                                return
                            }
                            // The bottom 45dp of the screenshot is cut off. For example, on an
                            // 800px-high shot at density 3, 135px are removed and 665px are saved.
                            val height = DisplayUtils.dp2px(this@RoutePub2, 45f)
                            val cropped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height - height, null, true);

                            try {
                                val cacheDirPath = AndroidApplication.getAppContext().cacheDir.absolutePath
                                BitmapUtil.saveBitmap(cropped, cacheDirPath, "route_screen.png")
                            } catch (e: FileNotFoundException) {
                                e.printStackTrace()
                            }
                        }

                        override fun onMapScreenShot(bitmap: Bitmap) {

                        }
                    })
                }
                // Reads the adapter's data at click time, so the next screen gets the order after
                // any drags; this local hides the poiList field.
                val poiList = dragAdapt?.data
                poiList?.let {
                    // The screenshot arrives through its own callback, and the next screen starts
                    // after a fixed 2.5 s on the main thread whether or not the file has been
                    // written.
                    Handler().postDelayed({
                        val intent = Intent(RoutePub2@ this, RoutePub3::class.java)
                        intent.putExtra("DATA", it as Serializable)
                        startActivity(intent)
                        hideLoadingDialog()
                    }, 2500)
                }
            }
            poiList.addAll(list)
            bindRecycler(poiList)
            initMap()
            planRoute()
        }

    }

    private fun initMap() {
        // Each TextureMapView must get onCreate with the saved state before its AMap is fetched;
        // the lifecycle overrides below forward the other events to both views.
        findViewById<TextureMapView>(R.id.mapview).onCreate(savedInstanceState)
        mAMap = MapMannager.initAMap(this, findViewById<TextureMapView>(R.id.mapview))
        mAMap?.showMapText(true)
        mAMap?.showBuildings(false)
        MapMannager.setMyLocationIcon(mAMap, this)
        // Only the large map gets marker clicks and info windows; the small map is display-only.
        mAMap?.setOnMarkerClickListener(this)
        mAMap?.setInfoWindowAdapter(infoWindowAdapter)
        mAMap?.setOnInfoWindowClickListener(infoWindowClickListener)
        findViewById<TextureMapView>(R.id.smallmap).onCreate(savedInstanceState)
        smallAMap = MapMannager.initAMap(this, findViewById<TextureMapView>(R.id.smallmap))
        smallAMap?.setMapTextZIndex(2)
        smallAMap?.showMapText(false)
        smallAMap?.showBuildings(false)

    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        // Centres the marker over 400 ms and opens its info window only when the animation
        // finishes. Returning true marks the click as handled.
        mAMap?.animateCamera(CameraUpdateFactory.newLatLng(marker?.position),400, object : AMap.CancelableCallback {
            override fun onCancel() {

            }
            override fun onFinish() {
                marker?.showInfoWindow()

            }
        })

        return true
    }

    private fun bindRecycler(poiList: ArrayList<PubRoutePOIListBean>) {
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this@RoutePub2)
        dragAdapt = DragRoutePoiAdapter(R.layout.drag_route_poi_item, poiList)
        val mItemDragAndSwipeCallback = ItemDragAndSwipeCallback(dragAdapt)
        val mItemTouchHelper = ItemTouchHelper(mItemDragAndSwipeCallback)
        mItemTouchHelper.attachToRecyclerView(findViewById(R.id.recycler))
        // Rows are dragged by their ll_drag view, and onItemDragEnd on this activity is notified
        // when a drag ends.
        dragAdapt?.enableDragItem(mItemTouchHelper, R.id.ll_drag, true)
        dragAdapt?.setOnItemDragListener(this)
        dragAdapt?.bindToRecyclerView(findViewById(R.id.recycler))
        // Toggles the map panel with an animation and switches the button label to match the new
        // state.
        findViewById<TextView>(R.id.tv_anima).setOnClickListener {
            if (!isBotom) {
                isBotom = true
                AnimationUtil.xiahua(findViewById(R.id.ani_view), this, 200)
                findViewById<TextView>(R.id.tv_anima).text = "收起地图"

            } else {
                isBotom = false
                AnimationUtil.shanghua(findViewById(R.id.ani_view), this, 0)
                findViewById<TextView>(R.id.tv_anima).text = "展开地图"
            }
        }
    }

    override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {
    }

    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
    }

    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        // Replans with the reordered list, then gives the adapter its own data again to refresh
        // every row.
        planRoute()
        val cloneData = dragAdapt?.data
        cloneData?.let {
            dragAdapt?.setNewData(it)
        }
    }

    private fun setPoints(poiList: List<PubRoutePOIListBean>) {
        // Cleared first so stale points from an earlier order never remain; the point order
        // follows the list order.
        wayPoints.clear()
        poiList.forEach {
            wayPoints.add(LatLonPoint(it.latitude, it.longitude))
        }
    }

    private fun planRoute() {
        setPoints(poiList)
        if (wayPoints.isEmpty()) {
            return
        }
        // The first point is the origin and the last is the destination. The full list, ends
        // included, is passed as waypoints. With a single point, origin and destination are the
        // same point.
        val fromAndTo = RouteSearch.FromAndTo(wayPoints[0], wayPoints[wayPoints.size - 1])
        // driving mode 0: default strategy
        val driveRouteQuery = RouteSearch.DriveRouteQuery(fromAndTo, 0, wayPoints, null, "")

        // A new RouteSearch is built per request, and its result comes back through
        // onDriveRouteSearched on this activity.
        val routeSearch = RouteSearch(this)
        routeSearch.setRouteSearchListener(this)
        routeSearch.calculateDriveRouteAsyn(driveRouteQuery)
    }

    override fun onBusRouteSearched(busRouteResult: BusRouteResult, i: Int) {
    }


    override fun onDriveRouteSearched(driveRouteResult: DriveRouteResult?, status: Int) {
        // 1000 is the search service's success code. Any other status leaves both maps showing the
        // previous route.
        if (status == 1000) {
            showBigRouteView(driveRouteResult)
            showSmallRouteView(driveRouteResult)
        }
    }

    override fun onRideRouteSearched(rideRouteResult: RideRouteResult, i: Int) {
    }


    override fun onWalkRouteSearched(walkRouteResult: WalkRouteResult, i: Int) {

    }

    private fun showBigRouteView(driveRouteResult: DriveRouteResult?) {
        driveRouteResult?.let {
            if (it.getPaths() != null
                    && it.getPaths().size > 0) {
                // Only the first suggested path is drawn. Overlays from earlier searches are
                // removed first, keeping the location layer, so each drag replaces the previous
                // route.
                mAMap?.clear(true)
                // Origin and destination come from the result, and the waypoint list is the shared
                // field as it stands when the result arrives.
                val drivingRouteOverlay = DrivingRouteOverlay(this, mAMap, it.getPaths().get(0), it.getStartPos(),
                        driveRouteResult.getTargetPos(), wayPoints)
                drivingRouteOverlay.addToMap()
                // The i-th point gets the i-th icon from RouteOverlay.markers, so the marker
                // images follow the current list order.
                for (i in poiList.indices) {
                    MapMannager.addrouteMarker(mAMap, RouteOverlay.markers[i],
                            LatLng(poiList[i].latitude, poiList[i].longitude))
                }
                drivingRouteOverlay.zoomToSpan()
            }
        }
    }

    private fun showSmallRouteView(driveRouteResult: DriveRouteResult?) {
        driveRouteResult?.let {
            if (it.getPaths() != null
                    && it.getPaths().size > 0) {
                // Unlike the large map, the small map is cleared without keeping the location
                // layer, so only the route and markers appear in the screenshot taken from it.
                smallAMap?.clear()
                val drivingRouteOverlay = DrivingRouteOverlay(this, smallAMap, it.getPaths().get(0), it.getStartPos(),
                        driveRouteResult.getTargetPos(), wayPoints)
                drivingRouteOverlay.addToMap()
                for (i in poiList.indices) {
                    MapMannager.addrouteMarker(smallAMap, RouteOverlay.markers[i],
                            LatLng(poiList[i].latitude, poiList[i].longitude))
                }
                drivingRouteOverlay.zoomToSpan()
            }
        }


    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
        findViewById<TextureMapView>(R.id.mapview).onSaveInstanceState(outState)
        findViewById<TextureMapView>(R.id.smallmap).onSaveInstanceState(outState)

    }

    override fun onResume() {
        super.onResume()
        ActivityCollector.addActivity(this)
        findViewById<TextureMapView>(R.id.mapview).onResume()
        findViewById<TextureMapView>(R.id.smallmap).onResume()
        //在activity执行onResume时执行mapView.onResume ()，重新绘制加载地图

    }

    override fun onPause() {
        super.onPause()
        findViewById<TextureMapView>(R.id.mapview).onPause()
        findViewById<TextureMapView>(R.id.smallmap).onPause()
        //在activity执行onPause时执行mapView.onPause ()，暂停地图的绘制

    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<TextureMapView>(R.id.mapview).onDestroy()
        findViewById<TextureMapView>(R.id.smallmap).onDestroy()
        ActivityCollector.removeActivity(this)

        //在activity执行onDestroy时执行mapView.onDestroy()，销毁地图
    }


    /**
     * Both callbacks return the same view, so the custom layout is used whether the SDK asks for
     * the whole window or only its contents.
     */
    private val infoWindowAdapter = object : AMap.InfoWindowAdapter {
        override fun getInfoWindow(marker: Marker): View? {
            return getInfoWindowView(marker)
        }

        override fun getInfoContents(marker: Marker): View? {
            return getInfoWindowView(marker)
        }

    }
    private fun getInfoWindowView(marker: Marker): View? {
        if (infoWindowView == null) {
            infoWindowView = LayoutInflater.from(this).inflate(R.layout.route_marker_info_window, null)
        }
        infoWindowView?.setBackgroundColor(Color.WHITE)
        val position = marker.position
        // A POI matches a marker only when both coordinates are exactly equal. If several POIs
        // share a position, the last match sets the text and image.
        poiList.forEach {
            if (it.latitude == position.latitude && it.longitude == position.longitude) {
                infoWindowView?.findViewById<TextView?>(R.id.name)?.text = it.name
                // mark is shown when it is not null; otherwise subTitle is used.
                infoWindowView?.findViewById<TextView?>(R.id.desc)?.text = it.mark ?: it.subTitle
                val imageView = infoWindowView?.findViewById<ImageView>(R.id.iv_poi)
                // When there is no cover image, the first value of the first headImgInfo entry is
                // written back into the bean, so later calls reuse it.
                if (it.coverImg.isEmpty() && !it.headImgInfo.isEmpty()) {
                    it.coverImg = it.headImgInfo[0].values[0] as String
                }
                ImageLoader.getInstance().displayImage(this@RoutePub2, it.coverImg, imageView)
            }

        }
        // Only markers whose period is 1 get this view. Other markers get null, even though the
        // fields above were already filled.
        return if (marker.period == 1) {
            infoWindowView
        } else null
    }


    /**
     * Opens a detail screen for each POI at the tapped marker's exact coordinates. "activity" uses
     * poiId, "poi" also passes versionId, and any other type does nothing.
     */
    private val infoWindowClickListener = AMap.OnInfoWindowClickListener { marker ->
        val position = marker.position

        poiList.forEach {
            if (it.latitude == position.latitude && it.longitude == position.longitude) {
                when (it.type) {
                    "activity" -> {
                        Navigator.goActivityDetailActivitt(RoutePub2@ this, it.poiId)
                    }
                    "poi" -> {
                        Navigator.goPoiDetailActivitt(RoutePub2@ this, it.poiId, it.versionId)
                    }
                    else -> {

                    }
                }
            }
        }


    }

}
