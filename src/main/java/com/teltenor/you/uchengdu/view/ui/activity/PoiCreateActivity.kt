/*
 * Lets the user create a destination: they pick a point by panning the map, attach at least one
 * picture and give it a name, then the point is sent to the server. When a camera move finishes,
 * the activity reverse-geocodes the map centre and writes the address parts into the shared params
 * object. Pressing the create button uploads the pictures through the adapter and then adds the
 * name, coordinates, description and image key to the same params before posting them. A
 * successful post stores the returned bean, sets it as this activity's result and calls
 * ActivityCollector.finishAll().
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdateFactory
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
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.config.Constant
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.presenter.MapMannager
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.utils.ActivityCollector
import com.teltenor.you.uchengdu.utils.library.PreventKeyboardBlockUtil
import com.teltenor.you.uchengdu.view.ui.adapter.PubPicAdapter
import com.teltenor.you.uchengdu.view.ui.adapter.listener.FullyGridLayoutManager
import com.teltenor.you.uchengdu.view.viewmoudle.PoiCreateBean
import com.teltenor.you.uchengdu.view.viewmoudle.PoiListBean
import com.teltenor.you.uchengdu.widget.decoration.SpacesItemDecoration
import com.jakewharton.rxbinding2.view.RxView
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import kotlinx.android.synthetic.main.activity_create_poi.*

import java.util.concurrent.TimeUnit

/**
 * Its own listeners are registered in initViewsAndEvents, so camera, location and geocode
 * callbacks all arrive here and update latLng, latLonPoint and params.
 */
class PoiCreateActivity : BaseActivity(), AMap.OnCameraChangeListener, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {
    override fun onCameraChange(p0: CameraPosition?) {
    }

    override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {
    }

    /**
     * Current chosen point, set by a location fix, a finished camera move or a result from a
     * picker screen; null until one of these happens.
     */
    private var latLng: LatLng? = null
    private var mMarkerOption: MarkerOptions? = null
    private var aMap: AMap? = null
    private var mUiSettings: UiSettings? = null
    private var picAdapt: PubPicAdapter? = null
    override fun initViewsAndEvents() {
        tvPageTitle.text = "创建目的地"
        tvOption.visibility = View.VISIBLE
        tvOption.setBackgroundResource(R.drawable.shape_publish)
        tvOption.text = "创建"
        tvOption.setTextColor(Color.WHITE)

        // savedInstanceState is passed to the map view before the map is used, since MapView needs
        // its lifecycle forwarded from the activity.
        mapView.onCreate(savedInstanceState)
        if (aMap == null) aMap = MapMannager.initAMap(this, mapView)

        // The adapter, grid and decoration are set up only once, so a repeat call does not stack a
        // second item decoration onto recImg.
        if (picAdapt == null) {
            picAdapt = PubPicAdapter(null, this, "cpoi")
            recImg.layoutManager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
            recImg.addItemDecoration(SpacesItemDecoration(this , 10, 10))
            picAdapt?.bindToRecyclerView(recImg)
        }

        aMap?.setOnCameraChangeListener(this)
        mUiSettings = aMap?.uiSettings
        mUiSettings?.isZoomControlsEnabled = false
        geocoderSearch = GeocodeSearch(this)
        geocoderSearch?.setOnGeocodeSearchListener(this)
        // Location results come back through onLocationChanged, which centres the map on the
        // device.
        MapMannager.startLocation(this, true, this)

        // throttleFirst drops further taps for two seconds after one is taken, so a double tap
        // does not start two uploads.
        RxView.clicks(tvOption).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            pub()
        }

        RxView.clicks(iv_scale).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            // Coordinates go into the bundle only when latLng is known; otherwise
            // ChoosePoiActivity starts with an empty bundle, under request code 1.
            val bundle = Bundle()
            if (latLng != null) {
                bundle.putDouble("lat", latLng!!.latitude)
                bundle.putDouble("lon", latLng!!.longitude)
            }
            Navigator.goActivityForResult(this, ChoosePoiActivity::class.java, bundle, 1)
        }

        // This handler starts ChoosePoiActivity only when latLng is set, and uses the same request
        // code 1.
        RxView.clicks(iv_scale).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            if (latLng != null) {
                val bundle = Bundle()
                bundle.putDouble("lat", latLng!!.latitude)
                bundle.putDouble("lon", latLng!!.longitude)

                val intent = Intent(this, ChoosePoiActivity::class.java)
                intent.putExtras(bundle)
                this.startActivityForResult(intent, 1)
            }
        }

        et_address.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Taps are ignored until a point is known; the address list is opened with the
                // current text as its title.
                if (latLng != null) {
                    val intent = Intent(this@PoiCreateActivity, PoiRecListActivity::class.java)
                    intent.putExtra("TITLE", et_address.text?.toString() ?: "")
                    intent.putExtra("latitude", latLng?.latitude ?: 0.0)
                    intent.putExtra("longitude", latLng?.longitude ?: 0.0)
                    this@PoiCreateActivity.startActivityForResult(intent, 1)
                }
            }
        })
    }

    private var geocoderSearch: GeocodeSearch? = null

    private var latLonPoint: LatLonPoint? = null
    /**
     * Runs after the query sent from onCameraChangeFinish. 1000 is the search service's success
     * code; any other code leaves the address text and params unchanged.
     */
    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        if (rCode == 1000) {
            val regeocodeAddress = result?.regeocodeAddress
            val address = regeocodeAddress?.formatAddress
            address?.let {
                et_address.text = address
            }

            // These entries stay in params and are sent later by pub, so the posted address always
            // describes the last successfully geocoded centre.
            params.put("province", regeocodeAddress?.province)
            params.put("city", regeocodeAddress?.city)
            params.put("district", regeocodeAddress?.district)
            params.put("township", regeocodeAddress?.township)
            params.put("address", regeocodeAddress?.formatAddress)
        }
    }

    /**
     * A null location or a nonzero error code leaves latLng and the camera untouched.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        MapMannager.setMyLocationIcon(aMap, this)
        if (aMapLocation != null && aMapLocation.errorCode == 0) {
            latLng = LatLng(aMapLocation.latitude, aMapLocation.longitude)
            val cameraPosition = CameraPosition.Builder().target(latLng).build()
            val aMapOptions = AMapOptions()
            aMapOptions.camera(cameraPosition)
            // The camera moves to zoom 18 with tilt 0 and bearing 30; this move ends in
            // onCameraChangeFinish, which geocodes the new centre.
            val update = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 18f, 0f, 30f))
            aMap?.moveCamera(update)
        }
    }

    /**
     * Every finished pan or zoom overwrites latLng with the centre and starts an async
     * reverse-geocode with a 200-metre radius; its answer comes to onRegeocodeSearched.
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
        val latitude = cameraPosition.target.latitude
        val longitude = cameraPosition.target.longitude
        latLng = LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude)
        latLonPoint = LatLonPoint(latitude, longitude)
        val query = RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP)
        geocoderSearch?.getFromLocationAsyn(query)
    }

    override fun onResume() {
        super.onResume()
        // The activity adds itself to the collector on each resume, which puts it in the group
        // that ActivityCollector.finishAll() acts on after a successful post.
        ActivityCollector.addActivity(this)
        mapView.onResume()
        // The keyboard helper is registered here and unregistered in onPause, so the two calls
        // stay paired.
        PreventKeyboardBlockUtil.getInstance(this).setBtnView(tv_et_num).register()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
        PreventKeyboardBlockUtil.getInstance(this).unRegister()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    /**
     * Filled from two places: address fields from reverse geocoding and the rest in pub. Keys are
     * never cleared, so a later post carries any earlier values that were not overwritten.
     */
    val params = HttpParams()
    /**
     * 1、上传pic
     * 2、上传poi
     * 3、保存结果并关闭页面
     */
    private fun pub() {
        // Checks run in order, pictures first and then the name, and the first failure shows a
        // toast and stops before any upload starts.
        val size: Int = picAdapt?.data?.size ?: 0
        if (size < 1) {
            showToastMsg(null, "请至少添加一张图片哟")
            return
        }


        if (TextUtils.isEmpty(et_poi_name.text)) {
            showToastMsg(null, "目的地名称不能为空")
            return
        }

        showLoadingDialog()
        picAdapt?.addLocalMedias(object : PubPicAdapter.OnUploaded {
            // State 2 means the picture upload failed and the dialog is closed; state 1 continues
            // to the post; any other state does nothing and leaves the dialog open.
            override fun upLoaded(state: Int, key: String?) {
                if (state == 2) {
                    hideLoadingDialog()
                    showToastMsg(null, "图片上传失败，请重新上传")
                } else if (state == 1) {
                    params.put("name", et_poi_name.text.toString())

                    latLng?.let {
                        params.put("latitude", it.latitude.toString())
                        params.put("longitude", it.longitude.toString())
                    }

                    // latLonPoint holds the centre from the last finished camera move, and its
                    // values are put after the latLng pair under the same keys.
                    latLonPoint?.let {
                        params.put("latitude", it.latitude.toString())
                        params.put("longitude", it.longitude.toString())
                    }

                    et_reason?.text?.let {
                        params.put("description", it.toString())
                    }

                    // key comes from the adapter's upload callback and ties the uploaded pictures
                    // to the new destination.
                    params.put("headImgInfo", key)

                    Network.getInstance().post(Api.PUB_POI)
                            .params(params)
                            .execute(object :JsonCallback<ResponseBean<PoiListBean?>>() {
                                override fun onStart(request: Request<ResponseBean<PoiListBean?>, out Request<*, *>>?) {
                                    super.onStart(request)
                                    showLoadingDialog()
                                }

                                // If the body or its data is null, only the dialog is hidden and
                                // the screen stays open.
                                override fun onSuccess(response: Response<ResponseBean<PoiListBean?>>?) {
                                    hideLoadingDialog()

                                    response?.body()?.data?.let {
                                        // The bean is tagged with type "pois" before it is
                                        // returned to the caller and stored in
                                        // Constant.Data.POI_BEAN.
                                        it.type = "pois"
                                        val intent = Intent()
                                        intent.putExtra("poi", it)
                                        this@PoiCreateActivity.setResult(Activity.RESULT_OK, intent)

                                        Constant.Data.POI_BEAN = it
                                        ActivityCollector.finishAll()
                                    }
                                }

                                override fun onError(response: Response<ResponseBean<PoiListBean?>>?) {
                                    super.onError(response)
                                    hideLoadingDialog()
                                }
                            })
                }
            }
        })
    }

    /**
     * Results are handled only for request code 1 and a non-null intent; resultCode is not
     * checked, and a "poi" extra that is present must be a PoiCreateBean or the cast throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        data?.let {
            if (requestCode == 1) {
                val serializableExtra = data?.getSerializableExtra("poi")
                serializableExtra?.let {
                    val bean = serializableExtra as PoiCreateBean
                    latLng = LatLng(bean.lat, bean.lon)
                    val cameraPosition = CameraPosition.Builder().target(latLng).build()
                    val aMapOptions = AMapOptions()
                    aMapOptions.camera(cameraPosition)
                    // Moving the camera here also ends in onCameraChangeFinish, so the picked
                    // point is reverse-geocoded again.
                    val update = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 18f, 0f, 30f))
                    aMap?.moveCamera(update)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
        // Pairs with addActivity in onResume, removing this screen from the collector once it is
        // destroyed.
        ActivityCollector.removeActivity(this)
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_create_poi
    }




}
