/*
 * Lets the user pick a place by panning a map. Whenever the camera stops, the center point is
 * reverse-geocoded, and the address parts are stored in a PoiCreateBean and shown in a text field.
 * The map starts at the intent's lat/lon when both are nonzero, otherwise at the first successful
 * location fix. The bean goes back to the caller as the "poi" extra with RESULT_OK on back, on the
 * iv_scale click and on every pause. The TextureMapView is handed each lifecycle call the activity
 * receives.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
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
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.presenter.MapMannager
import com.teltenor.you.uchengdu.utils.ActivityCollector
import com.teltenor.you.uchengdu.utils.library.PreventKeyboardBlockUtil
import com.teltenor.you.uchengdu.view.viewmoudle.PoiCreateBean
import java.io.Serializable

class ChoosePoiActivity : BaseActivity(), AMap.OnCameraChangeListener, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {
    private var aMap: AMap? = null
    private var mMarkerOption: MarkerOptions? = null
    private var geocoderSearch: GeocodeSearch? = null
    /**
     * Last chosen map center. While it is null, a location fix may still recenter the camera, so a
     * center from the intent or an earlier fix blocks later jumps to the user's position.
     */
    private var latLng: LatLng? = null
    private var latLonPoint: LatLonPoint? = null
    private var mUiSettings: UiSettings? = null
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_choose_poi
    }

    override fun initViewsAndEvents() {
        var mapView = findViewById<TextureMapView>(R.id.mapView)
        // The map view must get onCreate before the map is used or configured below.
        mapView.onCreate(savedInstanceState)
        if (aMap == null) {
            aMap = MapMannager.initAMap(this, findViewById(R.id.mapView))
            // Location updates arrive in onLocationChanged, which may center the map if no
            // starting point was given.
            MapMannager.startLocation(this, true, this)
        }
        aMap?.setOnCameraChangeListener(this) //对amap添加移动地图事件监听器
        mUiSettings = aMap?.uiSettings
        mUiSettings?.setZoomControlsEnabled(false)
        geocoderSearch = GeocodeSearch(this)
        geocoderSearch?.setOnGeocodeSearchListener(this)

        val latitude: Double = intent.getDoubleExtra("lat", 0.0)
        val longitude: Double = intent.getDoubleExtra("lon", 0.0)
        // Zero in either coordinate counts as not supplied: lat 30.6 with lon 0.0 skips this
        // block, and the map waits for a location fix instead.
        if (latitude != 0.0 && longitude != 0.0) {
            latLng = LatLng(latitude, longitude)
            val build = CameraPosition.Builder().target(latLng).build()
            val amapOptions = AMapOptions().camera(build)
            // Opens close in, at zoom 18, centered on the given point.
            val changeCameraPosition = CameraPosition(latLng, 18f, 0f, 30f)
            val cameraUpdate = CameraUpdateFactory.newCameraPosition(changeCameraPosition)
            aMap?.moveCamera(cameraUpdate)
        }
        findViewById<ImageView>(R.id.iv_scale).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The result is set before finish so the caller receives the current bean.
                setmResult()
                finish()
            }
        })
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        // Only code 1000 updates the bean and the field. Any other code keeps the previous
        // address, while lat/lon in the bean already hold the new center.
        if (rCode == 1000) {
            val regeocodeAddress = result?.regeocodeAddress
            poiBean.province = regeocodeAddress?.province
            poiBean.city = regeocodeAddress?.city
            poiBean.district = regeocodeAddress?.district
            poiBean.township = regeocodeAddress?.township
            poiBean.address = regeocodeAddress?.formatAddress
            // A null address clears the field rather than leaving the previous text.
            findViewById<TextView>(R.id.et_address).setText(regeocodeAddress?.formatAddress
                    ?: "")
        }
    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        if (aMapLocation != null) {
            MapMannager.setMyLocationIcon(aMap, this)
            // A fix with errorCode 0 recenters the map only once, and only when no center was set
            // yet. The location icon is refreshed on every non-null callback.
            if (null == latLng && aMapLocation.errorCode == 0) {
                latLng = LatLng(aMapLocation.latitude, aMapLocation.longitude)
                val build = CameraPosition.Builder().target(latLng).build()
                val amapOptions = AMapOptions().camera(build)
                val changeCameraPosition = CameraPosition(latLng, 18f, 0f, 30f)
                val cameraUpdate = CameraUpdateFactory.newCameraPosition(changeCameraPosition)
                aMap?.moveCamera(cameraUpdate)
            }
        }
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {
    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
        // Runs when panning stops. The new center replaces latLng and goes into the bean at once,
        // then an async reverse-geocode query for it answers in onRegeocodeSearched.
        val latLng = cameraPosition.target
        val lat = latLng.latitude
        val lon = latLng.longitude
        latLonPoint = LatLonPoint(lat, lon)
        this.latLng = LatLng(latLng.latitude, latLng.longitude)
        poiBean.lat = latLng.latitude
        poiBean.lon = latLng.longitude
        val query = RegeocodeQuery(latLonPoint,
                200f, GeocodeSearch.AMAP)// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch?.getFromLocationAsyn(query)// 设置异步逆地理编码请求

    }

    /**
     * Starts as a fresh bean, so a caller that gets the result before any camera stop receives a
     * bean this screen has not filled.
     */
    private var poiBean: PoiCreateBean = PoiCreateBean()
    override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {

    }

    override fun onResume() {
        super.onResume()

        ActivityCollector.addActivity(this)
        findViewById<TextureMapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        // Setting the result on every pause means the caller gets the latest bean even when the
        // activity closes some way other than back or the button.
        setmResult()
        findViewById<TextureMapView>(R.id.mapView)?.onPause()
        PreventKeyboardBlockUtil.getInstance(this).unRegister();
    }

    /**
     * Builds the reply for the caller. Each call replaces the previous result with the bean as it
     * is now.
     */
    private fun setmResult() {
        val intent = Intent()
        intent.putExtra("poi", poiBean as Serializable)
        setResult(Activity.RESULT_OK, intent)
    }

    override fun onBackPressed() {
        setmResult()
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<TextureMapView>(R.id.mapView)?.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<TextureMapView>(R.id.mapView)?.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Fade animation when the screen is shown.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun finish() {
        super.finish()
        // The same fade is applied when closing, since it is set after every finish call.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

}
