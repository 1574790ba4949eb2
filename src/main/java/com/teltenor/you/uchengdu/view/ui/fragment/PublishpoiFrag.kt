/*
 * Lets the user publish a place: a map centred on the device location picks the spot, pictures are
 * collected in a grid, and the result is posted to the server. onCreateView builds the map view
 * and AMap, then initViewsAndEvents wires the listeners and starts location, whose fixes move the
 * camera in onLocationChanged. Each time the camera settles, onCameraChangeFinish starts an async
 * reverse-geocode, and onRegeocodeSearched writes the address into the field and the shared
 * params. Places picked in other activities return through onActivityResult and recentre the map.
 * pub validates the form, uploads the pictures, then posts the accumulated params.
 */
package com.teltenor.you.uchengdu.view.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseFragment
import com.teltenor.you.uchengdu.config.Constant
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.presenter.MapMannager
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.utils.library.PreventKeyboardBlockUtil
import com.teltenor.you.uchengdu.view.ui.activity.ChoosePoiActivity
import com.teltenor.you.uchengdu.view.ui.activity.PoiRecListActivity
import com.teltenor.you.uchengdu.view.ui.adapter.PubPicAdapter
import com.teltenor.you.uchengdu.view.ui.adapter.listener.FullyGridLayoutManager
import com.teltenor.you.uchengdu.view.viewmoudle.PoiCreateBean
import com.teltenor.you.uchengdu.view.viewmoudle.PoiListBean
import com.teltenor.you.uchengdu.widget.decoration.SpacesItemDecoration
import com.jakewharton.rxbinding2.view.RxView
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import java.util.concurrent.TimeUnit

class PublishpoiFrag : BaseFragment(), AMap.OnCameraChangeListener, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Set only when the camera settles, so it can lag behind latLng after a place is picked in
     * onActivityResult.
     */
    var latLonPoint: LatLonPoint? = null
    /**
     * Latest map centre, from a location fix, a settled camera or a returned place; while it is
     * null neither picker activity can be opened.
     */
    var latLng: LatLng? = null
    private var mapView: TextureMapView? = null
    private var aMap: AMap? = null
    private var mUiSettings: UiSettings? = null
    private var mMarkerOption: MarkerOptions? = null
    private var geocoderSearch: GeocodeSearch? = null
    private var picAdapt: PubPicAdapter? = null
    /**
     * Filled by every reverse-geocode and by each pub attempt; nothing in this class clears it, so
     * values from earlier calls remain in later posts.
     */
    val params: HttpParams = HttpParams()
    override fun onEvent(event: MessageEvent) {

    }

    companion object {
        /**
         * Every access returns the same lazily created fragment, so its fields and params are
         * shared by all users of instance.
         */
        val instance: PublishpoiFrag by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PublishpoiFrag() }
    }

    /**
     * pub calls this only when the server reply carries non-null data.
     */
    interface PoiPubCallback {
        fun success(poiListBean: PoiListBean)
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.publish_frag_activity
    }

    override fun initViewsAndEvents() {
        // Guarded so the adapter, layout manager and item decoration are set up only once per
        // view; adding the decoration again would stack the spacing.
        if (picAdapt == null) {
            picAdapt = PubPicAdapter(ArrayList(), this, "poi")
            // Four columns in a vertical grid, spaced 10 by 10 through SpacesItemDecoration.
            val layoutManager = FullyGridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false)

            requireView().findViewById<RecyclerView>(R.id.recImg).layoutManager = layoutManager
            requireView().findViewById<RecyclerView>(R.id.recImg).addItemDecoration(SpacesItemDecoration(activity, 10, 10))
            picAdapt?.bindToRecyclerView(requireView().findViewById(R.id.recImg))
        }

        // Opens a list of places near the current centre, passing the shown address as the title;
        // nothing happens until a centre is known.
        requireView().findViewById<TextView>(R.id.et_address).setOnClickListener {
            if (activity != null && latLng != null) {

                val intent = Intent(activity, PoiRecListActivity::class.java)
                intent.putExtra("TITLE", requireView().findViewById<TextView>(R.id.et_address).text?.toString() ?: "")
                intent.putExtra("latitude", latLng?.latitude ?: 0.00)
                intent.putExtra("longitude", latLng?.longitude ?: 0.000)
                // Uses request code 1, the same code as the scale button, so onActivityResult
                // handles results from both pickers alike.
                startActivityForResult(intent, 1)
            }
        }

        // Relies on aMap from onCreateView; if it is null, these safe calls do nothing and no
        // camera events arrive.
        aMap?.setOnCameraChangeListener(this)
        mUiSettings = aMap?.uiSettings
        mUiSettings?.isZoomControlsEnabled = false
        // The geocoder is created before location starts so that the camera callbacks it triggers
        // can use it.
        geocoderSearch = GeocodeSearch(activity)
        geocoderSearch?.setOnGeocodeSearchListener(this)
        MapMannager.startLocation(activity, true, this@PublishpoiFrag)
        // throttleFirst lets only the first tap in each 2-second window through, so rapid taps
        // open a single picker.
        RxView.clicks(requireView().findViewById<ImageView>(R.id.iv_scale)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            if (null != latLng) {
                val bundle = Bundle()
                bundle.putDouble("lat", latLng!!.latitude)
                bundle.putDouble("lon", latLng!!.longitude)
                val intent = Intent(activity, ChoosePoiActivity::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent, 1)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        // Registered here and unregistered in onPause, so the keyboard helper acts only while the
        // fragment is resumed.
        PreventKeyboardBlockUtil.getInstance(activity).setBtnView(requireView().findViewById<TextView>(R.id.tv_et_num)).register()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
        PreventKeyboardBlockUtil.getInstance(activity).unRegister()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Nulling aMap and picAdapt makes the guards in onCreateView and initViewsAndEvents
        // rebuild both for the next view.
        mapView?.onDestroy()
        aMap = null
        picAdapt = null
    }


    override fun onCameraChange(cameraPosition: CameraPosition?) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view: View
        view = inflater.inflate(getContentViewLayoutID(), null)
        mapView = view.findViewById(R.id.mapView) as TextureMapView
        mapView?.onCreate(savedInstanceState)// 此方法必须重写
        // The AMap is cleared in onDestroyView, so each new MapView gets its own AMap here.
        if (aMap == null) {
            aMap = MapMannager.initAMap(activity, mapView)
        }
        return view
    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        // The location icon is applied on every callback, even when the fix is null.
        activity?.let { MapMannager.setMyLocationIcon(aMap, it) }
        if (aMapLocation != null) {

            latLng = LatLng(aMapLocation.latitude, aMapLocation.longitude)
            val cameraPosition = CameraPosition.Builder().target(latLng).build()
            AMapOptions().camera(cameraPosition)
            // The arguments after the target are zoom 18, tilt 0 and bearing 30, so every fix
            // snaps the map back to a close, rotated view.
            val cu = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 18f, 0f, 30f))
            aMap?.moveCamera(cu)

        }
    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
        val latitude = cameraPosition.target.latitude
        val longitude = cameraPosition.target.longitude
        latLonPoint = LatLonPoint(latitude, longitude)
        latLng = LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude)
        // Looks up the address within 200 metres of the centre, in AMap coordinates; the answer
        // arrives in onRegeocodeSearched.
        val query = RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP)
        geocoderSearch?.getFromLocationAsyn(query)

    }


    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {

    }

    override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {
        // 1000 is AMap's success code; any other code leaves the field and params as they were.
        if (rCode == 1000) {

            val regeocodeAddress = regeocodeResult?.getRegeocodeAddress()
            val formatAddress = regeocodeAddress?.getFormatAddress()
            if (formatAddress != null) {
                val et_address = view?.findViewById<TextView>(R.id.et_address)
                et_address?.text = formatAddress
            }
            // These are written even when the address is null, so params may receive null values
            // here.
            params.put("province", regeocodeAddress?.getProvince())
            params.put("city", regeocodeAddress?.city)
            params.put("district", regeocodeAddress?.district)
            params.put("township", regeocodeAddress?.township)
            params.put("address", regeocodeAddress?.getFormatAddress())
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data != null && requestCode == 1) {
            // resultCode is not checked, so any result that carries data for request 1 is applied;
            // a missing extra changes nothing.
            val poiCreateBean = data.getSerializableExtra("poi") as PoiCreateBean?
            if (poiCreateBean != null) {

                // Only latLng changes here; latLonPoint keeps the previous settled point.
                latLng = LatLng(poiCreateBean.lat, poiCreateBean.lon)

                val cameraPosition = CameraPosition.Builder().target(latLng).build()
                AMapOptions().camera(cameraPosition)
                val cu = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 18f, 0f, 30f))
                aMap?.moveCamera(cu)
            }
        }


        super.onActivityResult(requestCode, resultCode, data)

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView?.onSaveInstanceState(outState)
    }


    /**
     * Checks run in order: at least one picture, then a non-empty name, each failing with a toast
     * and no request. After that the loading dialog stays up until an upload or network failure
     * hides it; upload statuses other than 1 and 2 do nothing.
     */
    fun pub(callBack: PoiPubCallback) {


        // A null adapter counts as zero pictures.
        val size = picAdapt?.data?.size ?: 0
        if (size < 1) {
            showToastMsg("请至少添加一张图片哟")
            return
        }
        if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_poi_name).text)) {

            showToastMsg("目的地名称不能为空")
            return
        }

        showLoadingDia()
        picAdapt?.addLocalMedias(object : PubPicAdapter.OnUploaded {
            override fun upLoaded(status: Int, key: String?) {

                if (status == 2) {
                    hideLoadingDia()
                    showToastMsg("图片上传失败，请重新上传")
                    return
                } else if (status == 1) {

                    // Runs once the pictures are uploaded (status 1) and adds the form fields and
                    // the returned key to the shared params.
                    params.put("name", requireView().findViewById<EditText>(R.id.et_poi_name).text.toString())
                    latLng?.let {
                        params.put("latitude", it.latitude.toString())
                        params.put("longitude", it.longitude.toString())
                    }
                    // Written after latLng, so when both exist the settled camera point wins. For
                    // example, after a place is picked the latLng values are overwritten here by
                    // the older camera point until the camera settles again.
                    latLonPoint?.let {
                        params.put("latitude", it.latitude.toString())
                        params.put("longitude", it.longitude.toString())
                    }
                    // An empty description is still sent, as an empty string.
                    val description = requireView().findViewById<EditText>(R.id.et_reason).text
                    description?.let {

                        params.put("description", it.toString())
                    }

                    params.put("headImgInfo", key)


                    Network.getInstance()
                            .post(Api.PUB_POI)
                            .params(params)
                            .execute(object : JsonCallback<ResponseBean<PoiListBean>>() {


                                // Only a non-null data payload reaches the callback and is stored
                                // in Constant.Data.POI_BEAN; otherwise the reply is ignored.
                                override fun onSuccess(response: Response<ResponseBean<PoiListBean>>?) {
                                    val poiListBean = response?.body()?.data
                                    poiListBean?.let {
                                        callBack.success(it)
                                        Constant.Data.POI_BEAN = it
                                    }
                                }

                                // params keep their values after a failure, so a retry resends
                                // them along with the new picture key.
                                override fun onError(response: Response<ResponseBean<PoiListBean>>?) {
                                    super.onError(response)
                                    hideLoadingDia()
                                    showToastMsg("创建失败，请选择图片重新上传")
                                }
                            })
                }
            }

        })
    }


}
