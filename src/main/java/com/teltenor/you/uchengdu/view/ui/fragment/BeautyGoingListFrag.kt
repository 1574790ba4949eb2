/*
 * Shows a paged list of HomeGoingBean items beside an AMap map, and calls
 * MapMannager.addCustomMarker for each loaded item. initViewsAndEvents sets up the map, starts
 * location updates with this fragment as listener, and reads the filter arguments. loadDataList
 * turns page, filters and order into HttpParams for presenter.getActivityList, and results return
 * through showDataList, which also places markers and moves the camera. Location fixes and
 * order-label changes both restart from page 1, and the MapView lifecycle is forwarded from the
 * fragment's own callbacks.
 */
package com.teltenor.you.uchengdu.view.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListDataFragment
import com.teltenor.you.uchengdu.config.LoadMode
import com.teltenor.you.uchengdu.presenter.BeautyGoingListPresenter
import com.teltenor.you.uchengdu.presenter.MapMannager
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.view.ILoadListDataView
import com.teltenor.you.uchengdu.view.ui.activity.PoiMarkersActivity
import com.teltenor.you.uchengdu.view.ui.adapter.BeautyGoingListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.teltenor.you.uchengdu.view.viewmoudle.PoiListBean
import com.teltenor.you.uchengdu.widget.refreshloadmore.CRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.lzy.okgo.model.HttpParams

class BeautyGoingListFrag : BaseLoadListDataFragment<HomeBean.HomeGoingBean>(), ILoadListDataView<HomeBean.HomeGoingBean>, AMap.OnCameraChangeListener, AMapLocationListener {

    /**
     * The base class shows the page in the list first, then the same items are mirrored onto the
     * map.
     */
    override fun showDataList(dataList: List<HomeBean.HomeGoingBean>) {
        super.showDataList(dataList)
        setMarkers(dataList)
    }

    private var aMap: AMap? = null
    private var latLng: LatLng? = null

    private var mUiSettings: UiSettings? = null

    var presenter = BeautyGoingListPresenter(this)

    /**
     * Markers accumulate across load-more pages and are wiped on refresh or first load. Each
     * item's relationPoi must hold a PoiListBean, or the cast throws.
     */
    private fun setMarkers(dataList: List<HomeBean.HomeGoingBean>) {
        if (loadMode != LoadMode.LOAD_MORE) {
            aMap?.clear()
        }
        dataList.forEach {
            MapMannager.addCustomMarker(it.itemIconInMap, it.relationPoi as PoiListBean, aMap, activity, false)
        }

        // For the "nearby" order (1), the camera centres on the last known location once a fix
        // exists. Otherwise it uses the fixed point below. Zoom is 14, bearing is 0 and tilt is 30 degrees.
        if (orderType == 1 && latLng != null) {
            val update = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 14f, 0f, 30f))
            aMap?.moveCamera(update)
        } else {
            // Fixed default center when not sorting by distance or no location fix is known yet
            val latLng1 = LatLng(30.657986, 104.060484)
            val update = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng1, 14f, 0f, 30f))
            aMap?.moveCamera(update)
        }
    }

    /**
     * Each non-null fix stores its coordinates and reloads page 1 with the current typeId, so the
     * nearby request and the camera pick up the new position.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        aMapLocation?.let {
            activity?.let {
                MapMannager.setMyLocationIcon(aMap, it)
            }
            latLng = LatLng(aMapLocation.latitude, aMapLocation.longitude)
            loadNewData(typeId)

        }
    }

    override fun getAdapter(): BaseQuickAdapter<HomeBean.HomeGoingBean, *> {
        return BeautyGoingListAdapt(R.layout.home_beauty_going_list_item)
    }

    /**
     * typeId 0 sends no itemId filter. orderType 0, 1 and 2 send listType hot, nearby and newest.
     * Both fields and search come from the fragment arguments.
     */
    var typeId = 0
    var orderType = 0
    private var search: String? = null

    /**
     * Kept because map setup runs later in initViewsAndEvents, and MapView.onCreate needs this
     * bundle there.
     */
    var savedInstanceState: Bundle? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getContentViewLayoutID(), null)
        this.savedInstanceState = savedInstanceState
        return view
    }

    private fun initMapView(savedInstanceState: Bundle?) {
        // MapView.onCreate has to run before the map is read from the view. aMap is only created
        // once per view, so calling this again reuses the same map.
        requireView().findViewById<MapView>(R.id.mapView)?.onCreate(savedInstanceState)
        if (aMap == null) {
            aMap = MapMannager.initAMap(activity, requireView().findViewById<MapView>(R.id.mapView))
        }
        MapMannager.startLocation(activity, true, this)
        aMap?.setOnCameraChangeListener(this)
        mUiSettings = aMap?.uiSettings
        mUiSettings?.isZoomControlsEnabled = false
        // The scale icon first runs the zoom-in through changeLargeCamera. Only when that finishes
        // does it open PoiMarkersActivity with every item in the adapter. The adapter's data list
        // must be Serializable for the cast to pass.
        requireView().findViewById<ImageView>(R.id.iv_scale)!!.setOnClickListener {
            MapMannager.changeLargeCamera(aMap, CameraUpdateFactory.zoomIn(), object : AMap.CancelableCallback {
                override fun onFinish() {
                    val intent = Intent(activity, PoiMarkersActivity::class.java)
                    intent.putExtra("DATA", listAdapter?.data as java.io.Serializable)
                    intent.putExtra("TYPE", "activity")
                    // The coordinates are passed only in nearby mode and only once a fix exists.
                    // In the same way, loadDataList sends them only under those conditions.
                    if (orderType == 1 && latLng != null) {
                        intent.putExtra("lat", latLng?.latitude as java.io.Serializable?)
                        intent.putExtra("lon", latLng?.longitude as java.io.Serializable?)
                    }
                    startActivity(intent)
                }

                // A cancelled zoom opens nothing.
                override fun onCancel() {
                }

            }
            )
        }
    }

    override fun initViewsAndEvents() {
        requireView().findViewById<CRefreshLayout>(R.id.refreshLay)?.setEnableRefresh(false)
        // The map and location start before the arguments are read, so a fix that arrives during
        // this call would still see orderType 0. The arguments are read before
        // super.initViewsAndEvents, so the base setup sees the real filters.
        initMapView(savedInstanceState)
        val bundle = getArguments()
        typeId = bundle?.getInt("ID") ?: 0
        orderType = bundle?.getInt("TYPE") ?: 0
        // A missing TITLE becomes an empty string, and loadDataList then sends no search
        // parameter.
        search = bundle?.getString("TITLE", "") ?: ""
        super.initViewsAndEvents()
    }

    /**
     * Page 1 empties the adapter before the request. For example, page 2 with orderType 1, typeId
     * 5, a known fix and no search sends page=2, num=50, after, latitude, longitude, itemId=5 and
     * listType=nearby.
     */
    override fun loadDataList() {
        if (page == 1) {
            listAdapter?.setNewData(ArrayList())
        }
        val params = HttpParams()
        params.put("page", page.toString())
        params.put("num", 50.toString())
        params.put("after", after)
        if (orderType == 1) {
            if (latLng != null) {
                params.put("latitude", latLng?.latitude.toString())
                params.put("longitude", latLng?.longitude.toString())
            }
        }
        if (typeId != 0) {
            params.put("itemId", typeId.toString())
        }
        if (!TextUtils.isEmpty(search)) {
            params.put("search", search)
        }
        // Any orderType outside 0 to 2 sends no listType at all.
        when (orderType) {
            0 -> params.put("listType", "hot")
            1 -> params.put("listType", "nearby")
            2 -> params.put("listType", "newest")
        }

        presenter.getActivityList(params)
    }


    /**
     * REFRESH is overwritten at once, so FIRST_LOAD is the mode in effect. Because it is not
     * LOAD_MORE, setMarkers clears the old markers.
     */
    fun loadNewData(typeId: Int) {
        page = 1
        loadMode = LoadMode.REFRESH
        this.typeId = typeId
        loadMode = LoadMode.FIRST_LOAD
        loadDataList()
    }

    /**
     * The three labels map to orderType 0, 1 and 2 in that order. Any other label keeps the
     * previous order. The list and app bar are reset and the map is cleared before page 1 is
     * requested.
     */
    fun loadNewData(orderId: String) {
        resetAppbar()
        aMap?.clear()
        page = 1
        when (orderId) {
            "最热" -> orderType = 0
            "最近" -> orderType = 1
            "最新" -> orderType = 2
        }
        loadMode = LoadMode.REFRESH
        loadDataList()
    }

    /**
     * The list scrolls to the top and the AppBarLayout behavior offset is set back to 0. The app
     * bar's layout params must be CoordinatorLayout.LayoutParams, or the cast throws.
     */
    private fun resetAppbar() {
        requireView().findViewById<RecyclerView>(R.id.rvList)?.scrollToPosition(0)
        val params = requireView().findViewById<AppBarLayout>(R.id.appbar)?.getLayoutParams() as CoordinatorLayout.LayoutParams
        val behavior = params.behavior
        if (behavior is AppBarLayout.Behavior) {
            if (behavior.topAndBottomOffset != 0) {
                behavior.topAndBottomOffset = 0
            }
        }
    }

    /**
     * Only stores the position. The next loadDataList or setMarkers call uses it, and no reload
     * starts here.
     */
    fun setLatLng(latLng: LatLng?) {
        this.latLng = latLng
    }

    /**
     * The MapView is resumed first. When a map exists, changeSmallCamera is then called with
     * callbacks that do nothing.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<MapView>(R.id.mapView)?.onResume()
        aMap?.let {
            MapMannager.changeSmallCamera(aMap, object : AMap.CancelableCallback {
                override fun onCancel() {
                }

                override fun onFinish() {
                }
            }
            )
        }

    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<MapView>(R.id.mapView)?.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The MapView is destroyed with the view: by the time onDestroy runs the view is gone.
        requireView().findViewById<MapView>(R.id.mapView)?.onDestroy()
        // Cleared so that initMapView builds a fresh map for the next view instead of keeping one
        // tied to the destroyed MapView.
        aMap = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // view? is used here, so a state save with no view skips the map state instead of
        // throwing.
        view?.findViewById<MapView>(R.id.mapView)?.onSaveInstanceState(outState)
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.beauty_place_list
    }

    override fun getTitle(): Int {
        return 0
    }

    /**
     * With load-more enabled, later pages arrive with LOAD_MORE and their markers are added to the
     * existing ones.
     */
    override fun isSupportLoadMore(): Boolean {
        return true
    }

    /**
     * Camera moves and bus events are ignored. This listener is registered only to satisfy
     * setOnCameraChangeListener.
     */
    override fun onCameraChange(cameraPosition: CameraPosition?) {
    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
    }

    override fun onEvent(event: MessageEvent) {
    }


}
