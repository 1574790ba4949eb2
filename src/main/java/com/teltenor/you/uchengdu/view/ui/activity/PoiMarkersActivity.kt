/*
 * Shows a map with one marker per POI or activity passed in the intent, plus an info window for
 * the tapped marker. setMarkers reads the extras, converts activity entries into HomeCheckBean so
 * both kinds share the pois list, adds the markers and centers the camera. A marker tap shows its
 * info window, which getInfoWindowView fills by matching the marker's coordinates against pois and
 * wiring the detail and navigation buttons. The MapView's lifecycle calls are forwarded from the
 * activity's own onCreate, onResume, onPause and onDestroy.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.presenter.MapMannager
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.utils.AndroidWorkaround
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean

class PoiMarkersActivity : AppCompatActivity(), AMap.OnMarkerClickListener, AMapLocationListener {
    private var infoWindowShown: Boolean = false
    /**
     * Last tapped marker; clicking its info window hides it again.
     */
    private var currentMarker: Marker? = null
    /**
     * Inflated once and reused for every marker, so its texts and click listeners are overwritten
     * on each build.
     */
    private var infoWindowView: View? = null

    private var mUiSettings: UiSettings? = null

    var aMap: AMap? = null

    var pois = ArrayList<HomeBean.HomeCheckBean>()

    private var latLng: LatLng? = null

    /**
     * Returning true tells AMap the click is handled, so the window is shown here explicitly and
     * the marker is remembered for hiding later.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {

        infoWindowShown = false
        marker?.showInfoWindow()
        currentMarker = marker
        return true
    }

    /**
     * Both callbacks return the same view, so the whole window frame comes from getInfoWindowView.
     */
    private val infoWindowAdapter: AMap.InfoWindowAdapter = object : AMap.InfoWindowAdapter {
        override fun getInfoWindow(marker: Marker): View? {
            return getInfoWindowView(marker)
        }

        override fun getInfoContents(marker: Marker): View? {
            return getInfoWindowView(marker)
        }

    }

    private val infoWindowClickListener = object : AMap.OnInfoWindowClickListener {
        override fun onInfoWindowClick(marker: Marker?) {
            currentMarker?.hideInfoWindow()
        }
    }

    /**
     * The entry is found by exact double equality of latitude and longitude. If several pois share
     * one position, each match overwrites the texts and listeners, so the last one in the list
     * wins. Example: two entries at (30.1, 104.2) show the second one's name.
     */
    private fun getInfoWindowView(marker: Marker): View? {
        if (infoWindowView == null) {
            infoWindowView =
                LayoutInflater.from(this).inflate(R.layout.map_detial_marker_info_window, null)
        }
        infoWindowView?.setBackgroundColor(Color.WHITE)

        val markerPos = marker.position

        for (poi in pois) {
            if (markerPos.latitude == poi.latitude && markerPos.longitude == poi.longitude) {
                infoWindowView?.findViewById<TextView>(R.id.tv_name)?.text = poi.name
                infoWindowView?.findViewById<TextView>(R.id.tv_address)?.text = poi.address
                infoWindowView?.findViewById<TextView>(R.id.tv_detial)?.setOnClickListener {
                    // Entries built in setMarkers for activities carry iType "activity" and an
                    // activityId in poiId, so they open the activity detail screen; all others
                    // open the POI detail with their versionId.
                    if(poi.iType == "activity"){
                        Navigator.goActivityDetailActivitt(this@PoiMarkersActivity, poi.poiId)
                    }else{
                        Navigator.goPoiDetailActivitt(this@PoiMarkersActivity, poi.poiId, poi.versionId)
                    }
                }
                infoWindowView?.findViewById<TextView>(R.id.tv_nav)?.setOnClickListener {
                    MapMannager.startNav(this@PoiMarkersActivity, markerPos)
                }
            }
        }
        // When a start position was passed in, every window build moves the camera back to it at
        // zoom 18 with bearing 30.
        latLng?.let {
            val position = CameraPosition(
                it, 18f, 0f,
                30f
            )
            val cameraUpdate = CameraUpdateFactory.newCameraPosition(position)
            aMap?.moveCamera(cameraUpdate)
        }

        // Only markers whose period is 1 get this custom view; for any other marker null is
        // returned.
        if (marker.period != 1) {
            return null
        }
        return infoWindowView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poi_markers)
        val activity = this@PoiMarkersActivity


        // On devices with a navigation bar, the content view is adjusted and the bar is painted
        // black.
        if (AndroidWorkaround.checkDeviceHasNavigationBar(activity)) {
            AndroidWorkaround.assistActivity(findViewById(android.R.id.content))
            window.navigationBarColor = Color.BLACK
        }

        // The MapView has to receive onCreate with the saved state before its map is used;
        // initAMap then sets up the map only while aMap is still null.
        findViewById<MapView>(R.id.mapView)?.onCreate(savedInstanceState)
        if (aMap == null) {
            aMap = MapMannager.initAMap(activity, findViewById(R.id.mapView))
            MapMannager.setMyLocationIcon(aMap, activity)
        }

        aMap?.setOnMarkerClickListener(this)
        aMap?.setInfoWindowAdapter(infoWindowAdapter)
        aMap?.setOnInfoWindowClickListener(infoWindowClickListener)
        mUiSettings = aMap?.uiSettings
        mUiSettings?.setZoomControlsEnabled(false)

        // The close button first runs the camera animation and finishes only in onFinish; if the
        // animation is cancelled, the activity stays open.
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener {
            MapMannager.changeSmallCamera(aMap, object : AMap.CancelableCallback {
                override fun onFinish() {
                    finish()
                }

                override fun onCancel() {

                }
            })

        }
        setMarkers()
    }

    private fun setMarkers() {
        // Extras: "DATA" holds the list, "TYPE" selects "poi" or "activity", and optional
        // "lat"/"lon" give the start position.
        val data = intent.getSerializableExtra("DATA")
        val type = intent.getSerializableExtra("TYPE")
        val lat = intent.getDoubleExtra("lat", 0.0)
        val lon = intent.getDoubleExtra("lon", 0.0)
        // A coordinate of 0.0 on either axis counts as absent, so latLng stays null and the
        // fallback center below is used.
        if (lat != 0.0 && lon != 0.0) {
            latLng = LatLng(lat, lon)
        }
        if (type == "poi") {
            if (data != null) {
                // For "poi", the passed list replaces pois directly and is matched against in
                // getInfoWindowView.
                pois = data as ArrayList<HomeBean.HomeCheckBean>
                for (poi in pois) {
                    MapMannager.addCustomMarker(
                        poi.itemIconInMap,
                        poi,
                        aMap,
                        this,
                        false
                    )
                }
            }
        } else if (type == "activity") {
            if (data != null) {
                // Each activity is copied into a HomeCheckBean taking the position and address of
                // its relationPoi; with no relationPoi the address is empty and both coordinates
                // are 0.0.
                val goingBeans = data as ArrayList<HomeBean.HomeGoingBean>
                for (goingBean in goingBeans) {
                    val temp = HomeBean.HomeCheckBean()
                    temp.itemIconInMap = goingBean.itemIconInMap
                    temp.name = goingBean.name
                    temp.subTitle = ""
                    temp.address = goingBean.relationPoi?.address ?: ""
                    temp.poiId = goingBean.activityId
                    temp.latitude = goingBean.relationPoi?.latitude ?: 0.0
                    temp.longitude = goingBean.relationPoi?.longitude ?: 0.0
                    temp.iType = "activity"
                    pois.add(temp)
                    MapMannager.addCustomMarker(
                        goingBean.itemIconInMap,
                        temp,
                        aMap,
                        this,
                        false
                    )
                }

            }
        }
        // Without a start position, the camera falls back to this fixed point at zoom 15.
        if (latLng == null) {
            latLng = LatLng(30.657986, 104.060484)
        }
        val position = CameraPosition(
            latLng, 15f, 0f,
            30f
        )
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(position)

        aMap?.moveCamera(cameraUpdate)

    }

    /**
     * Fade animations are applied both on start and on finish.
     */
    override fun onStart() {
        super.onStart()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView)?.onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView)?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mapView)?.onDestroy()
    }

    /**
     * Location updates are received but ignored.
     */
    override fun onLocationChanged(location: AMapLocation?) {
        // do nothing
    }
}
