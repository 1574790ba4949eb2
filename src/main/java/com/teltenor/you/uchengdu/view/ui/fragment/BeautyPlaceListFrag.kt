/*
 * Shows a paged list of places next to an AMap map that marks every loaded item.
 * initViewsAndEvents reads the category, ordering and search text from the arguments. loadDataList
 * turns them into HTTP parameters for BeautyPlaceListPresenter, and showDataList redraws the
 * markers from the adapter's data and moves the camera. A location fix stores the device position
 * and reloads the first page, so nearby ordering can send coordinates. Tapping the scale icon
 * zooms in and then opens PoiMarkersActivity with the current list, and each fragment lifecycle
 * call is passed on to the MapView.
 */
package com.teltenor.you.uchengdu.view.ui.fragment

import android.content.Intent
import android.os.Bundle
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
import com.teltenor.you.uchengdu.presenter.BeautyPlaceListPresenter
import com.teltenor.you.uchengdu.presenter.MapMannager
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.view.ILoadListDataView
import com.teltenor.you.uchengdu.view.ui.activity.PoiMarkersActivity
import com.teltenor.you.uchengdu.view.ui.adapter.BeautyPlaceListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean.HomeCheckBean
import com.teltenor.you.uchengdu.widget.refreshloadmore.CRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.lzy.okgo.model.HttpParams
import java.io.Serializable

class BeautyPlaceListFrag : BaseLoadListDataFragment<HomeCheckBean>(), ILoadListDataView<HomeCheckBean>,
        AMap.OnCameraChangeListener, AMapLocationListener {

    var presenter: BeautyPlaceListPresenter = BeautyPlaceListPresenter(this);
    /**
     * Selects the list ordering, mapped in loadDataList as 0 hot, 1 nearby and 2 newest. Only 1
     * sends coordinates and centres the camera on the device.
     */
    var orderType = 0;
    /**
     * Category filter, sent as itemId unless it is 0 or -1.
     */
    var typeId = 0;
    private var aMap: AMap? = null;
    private var mUiSettings: UiSettings? = null;
    private var search: String? = null;
    /**
     * Kept from onCreateView so initMapView, which runs later from initViewsAndEvents or onResume,
     * can hand it to MapView.onCreate.
     */
    var savedInstanceState: Bundle? = null;
    /**
     * Last device position from onLocationChanged. It stays null until the first fix, and until
     * then nearby requests send no coordinates.
     */
    private var latLng: LatLng?= null;

    override fun getAdapter(): BaseQuickAdapter<HomeCheckBean, *> {
        return BeautyPlaceListAdapt(R.layout.home_beauty_place_list_item);
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.beauty_place_list;
    }

    override fun getTitle(): Int {
        return 0;
    }

    override fun onCameraChange(position: CameraPosition?) {
        position?.zoom;
    }

    override fun onCameraChangeFinish(position: CameraPosition?) {
    }
    override fun onLocationChanged(location: AMapLocation?) {
        // Each non-null fix replaces latLng and reloads page 1 with the current typeId, so the
        // nearby list is fetched again with fresh coordinates.
        if (location != null) {
            activity?.apply {
                MapMannager.setMyLocationIcon(aMap, this);
            }
            latLng = LatLng(location.latitude, location.longitude);
            loadNewData(typeId);
        }
    }

    private fun initMapView(savedInstanceState:Bundle?) {
        // The MapView gets onCreate with the saved state before the map is obtained from it below.
        view!!.findViewById<MapView>(R.id.mapView)?.onCreate(savedInstanceState);
        if(aMap == null) {
            // The map is created once per view; later calls reuse the existing instance and only
            // re-register listeners and location.
            aMap = MapMannager.initAMap(activity, view!!.findViewById<MapView>(R.id.mapView));
        }
        // Location updates arrive in onLocationChanged with this fragment as the listener.
        MapMannager.startLocation(activity, true, this);
        aMap?.setOnCameraChangeListener(this);
        mUiSettings = aMap?.uiSettings;
        mUiSettings?.isZoomControlsEnabled = false;
        view!!.findViewById<ImageView>(R.id.iv_scale).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // The zoom-in animation runs first. Only when it finishes is the loaded list
                // passed to PoiMarkersActivity as a Serializable, and lat and lon are added only
                // for nearby ordering with a known position.
                MapMannager.changeLargeCamera(aMap, CameraUpdateFactory.zoomIn(), object: AMap.CancelableCallback{
                    override fun onFinish() {
                        val intent = Intent(activity, PoiMarkersActivity::class.java);
                        val data = listAdapter?.getData();
                        intent.putExtra("DATA", data as Serializable);
                        intent.putExtra("TYPE", "poi");
                        if(orderType == 1 && latLng != null) {
                            intent.putExtra("lat", latLng?.latitude as Serializable?);
                            intent.putExtra("lon", latLng?.longitude as Serializable?);
                        }
                        startActivity(intent);
                    }

                    override fun onCancel() {
                    }

                });
            }
        });
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The state is stored because initMapView uses view, which is not set until this method
        // has returned.
        this.savedInstanceState = savedInstanceState;
        return inflater.inflate(getContentViewLayoutID(), null);
    }

    override fun initViewsAndEvents() {
        // Pull-to-refresh is off, so reloads come only through loadNewData and load-more.
        view!!.findViewById<CRefreshLayout>(R.id.refreshLay)?.setEnableRefresh(false);
        // Missing arguments fall back to 0, which means no itemId and hot ordering. A missing
        // title gives an empty search, which is then not sent.
        typeId = arguments?.getInt("ID") ?: 0;
        orderType = arguments?.getInt("TYPE") ?: 0;
        search = arguments?.getString("TITLE")?:"";
        super.initViewsAndEvents();
        initMapView(savedInstanceState);
    }

    override fun isSupportLoadMore(): Boolean {
        return true;
    }

    override fun showDataList(dataList: List<HomeCheckBean>) {
        super.showDataList(dataList);
        // Markers are built from the adapter's data rather than only dataList. The zoom cap of 13
        // is set again after each update.
        listAdapter?.data?.let{
            setMarkers(it);
            aMap?.setMaxZoomLevel(13f);
        };
    }

    override fun onEvent(event: MessageEvent) {
    }

    /**
     * Clears the map, adds one marker per item with its map icon, then moves the camera without
     * animation.
     */
    private fun setMarkers(dataList: List<HomeCheckBean>) {
        aMap?.clear();
        if(loadMode != LoadMode.LOAD_MORE) {
            aMap?.clear();
        }
        for (itemCheckBean in dataList){
            MapMannager.addCustomMarker(
                    itemCheckBean?.itemIconInMap,
                    itemCheckBean,
                    aMap,
                    activity,
                    false
            );
        }
        // Nearby ordering with a location fix centres on the device position at zoom 19 with a 30
        // degree tilt; otherwise a fixed centre at zoom 14 is used.
        if(orderType == 1 && latLng != null) {
            val changeCamera = CameraUpdateFactory.newCameraPosition(
                    CameraPosition(latLng, 19f, 00f, 30f)
            );
            aMap?.moveCamera(changeCamera);
        }else {
            val changeCamera = CameraUpdateFactory.newCameraPosition(
                    CameraPosition(LatLng(30.657986, 104.060484), 14f, 00f, 30f)
            );
            aMap?.moveCamera(changeCamera);
        }
    }

    /**
     * Builds the request for the current page, 50 items at a time. For example, typeId 3 and
     * orderType 1 with a fix and no search send page, num=50, latitude, longitude, itemId=3 and
     * listType=nearby.
     */
    override fun loadDataList() {
        val params = HttpParams();
        params.put("page",  page.toString());
        params.put("num", 50.toString());
        if(orderType == 1 && latLng != null) {//最近
            params.put("latitude", latLng?.latitude.toString());
            params.put("longitude", latLng?.longitude.toString());
        }
        if(typeId != 0 && typeId != -1) {
            params.put("itemId", typeId.toString());
        }
        if(!search.isNullOrEmpty()) {
            params.put("search", search);
        }
        // An orderType outside 0 to 2 sends no listType.
        when(orderType) {
            0 -> params.put("listType", "hot");//最热
            1 -> params.put("listType", "nearby");//最近
            2 -> params.put("listType", "newest");//最新
        }
        presenter.getPoiList(params);
    }

    /**
     * Reloads page 1 for a category and keeps the current ordering. The list is scrolled to the
     * top and the app bar reset first.
     */
    fun loadNewData(typeId: Int){
        resetAppbar();
        page = 1;
        this.typeId = typeId;
        loadMode = LoadMode.REFRESH;
        loadDataList();
    }

    /**
     * Switches the ordering by its label and reloads page 1 with the current category; an unknown
     * label keeps the previous orderType. Markers are removed at once rather than when the
     * response arrives.
     */
    fun loadNewData(typeId: String){
        resetAppbar();
        aMap?.clear();
        page = 1
        when(typeId) {
            "最热"-> orderType = 0;
            "最近"-> orderType = 1;
            "最新"-> orderType = 2;
        }
        loadMode = LoadMode.REFRESH;
        loadDataList();
    }

    private fun resetAppbar() {
        view!!.findViewById<RecyclerView>(R.id.rvList)?.scrollToPosition(0);
        val appbarLayout = view!!.findViewById<AppBarLayout>(R.id.appbar);
        // The app bar's parent must be a CoordinatorLayout for this cast to succeed.
        val layoutParams: CoordinatorLayout.LayoutParams = appbarLayout?.layoutParams as CoordinatorLayout.LayoutParams;
        val behavior : AppBarLayout.Behavior? = layoutParams.behavior as? AppBarLayout.Behavior;
        // An offset of 0 shows the app bar fully expanded, in line with the list being scrolled to
        // position 0.
        if(behavior != null && behavior.topAndBottomOffset != 0) {
            behavior.setTopAndBottomOffset(0)
        };
    }

    override fun onResume() {
        super.onResume();
        view!!.findViewById<MapView>(R.id.mapView)?.onResume();
        // With a map present, only the camera is reset through changeSmallCamera. If onDestroyView
        // dropped the map and a saved state exists, the map is built again here.
        aMap?.apply {
            MapMannager.changeSmallCamera(aMap, object: AMap.CancelableCallback{
                override fun onFinish() {
                }
                override fun onCancel() {
                }
            });
        }?: run {
            savedInstanceState?.apply {
                initMapView(this);
            };
        };
    }

    override fun onPause() {
        super.onPause();
        // The MapView is paused and resumed together with the fragment.
        view!!.findViewById<MapView>(R.id.mapView)?.onPause();
    }

    override fun onDestroy() {
        super.onDestroy();
        view?.findViewById<MapView>(R.id.mapView)?.onDestroy();
    }

    override fun onDestroyView() {
        super.onDestroyView();
        view!!.findViewById<MapView>(R.id.mapView)?.onDestroy();
        // Dropping the reference lets initMapView create a new map for the next view.
        aMap = null;
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState);
        view?.findViewById<MapView>(R.id.mapView)?.onSaveInstanceState(outState);
    }
}
