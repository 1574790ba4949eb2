/*
 * Wraps AMap SDK calls for the presenters: it sets up a map with a custom style file kept in
 * external storage, adds markers whose icons are downloaded with Glide and drawn from an inflated
 * layout, styles the my-location layer with the logged-in user's avatar, starts location clients,
 * animates the camera and hands a destination to an installed navigation app. Icon work is
 * asynchronous, so markers and styles are applied in Glide callbacks after the methods return. The
 * shared boundsBuilder collects custom-marker positions so the camera can be fitted to all of
 * them. Navigation tries the AMap app first, then Baidu's, converting the coordinates for the
 * latter.
 */
package com.teltenor.you.uchengdu.presenter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.blankj.utilcode.util.AppUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.config.UserConfig
import com.teltenor.you.uchengdu.utils.FileUtils
import com.teltenor.you.uchengdu.utils.app.AppUtil
import com.teltenor.you.uchengdu.view.viewmoudle.PoiListBean
import java.io.File

object MapMannager {

    const val markerPeriod = 0x01
    /**
     * Shared by every addCustomMarker call: each loaded marker's position is added and nothing
     * here resets it, so fitted bounds span every marker added since the builder was created or
     * last replaced by a caller.
     */
    var boundsBuilder: LatLngBounds.Builder = LatLngBounds.Builder()
    private const val GD_PACKAGE_NAME = "com.autonavi.minimap"
    private const val BAIDU_PACKAGE_NAME = "com.baidu.BaiduMap"


    /**
     * Returns at once; the marker is added later in the Glide callback and only on success, so an
     * icon that fails to load leaves no marker and no bounds entry. Nothing happens if the map,
     * context or URL is null.
     */
    fun addCustomMarker(markerUrl: String?, aMapMarkerBean: PoiListBean, aMap: AMap?, context: Context?, isAllshow: Boolean) {
        if (aMap != null && context != null && markerUrl != null) {
            // Inflated without a parent because the view is only rendered into an icon bitmap.
            val markerView = LayoutInflater.from(context).inflate(R.layout.layout_marker_item, null)
            val imageView = markerView.findViewById(R.id.iv_marker) as ImageView
            Glide.with(AndroidApplication.getAppContext())
                    .asBitmap()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.drawable.ic_marker)
                    .override(50, 50)
                    .load(markerUrl)
                    .override(80, 80)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap,
                                                     transition: Transition<in Bitmap>?) {

                            imageView.setImageBitmap(resource)
                            val lng = LatLng(aMapMarkerBean.latitude, aMapMarkerBean.longitude)
                            // fromView renders markerView as it is at this moment, which is why
                            // the bitmap goes into imageView first; anchor 0.5, 0.5 centres the
                            // icon on the position.
                            val markerOptions = MarkerOptions()
                                    .icon(BitmapDescriptorFactory.fromView(markerView))
                                    .anchor(0.5F, 0.5F)
                                    .visible(true)
                                    .position(lng)
                                    .period(markerPeriod)

                            markerOptions.isFlat = true
                            // The position joins the shared builder before the camera fit below
                            // reads it.
                            boundsBuilder.include(lng)
                            BitmapDescriptorFactory.fromResource(R.drawable.ic_marker)
                            // The bean is kept as the marker's object, so code holding the Marker
                            // can read it back.
                            aMap.addMarker(markerOptions).`object` = aMapMarkerBean
                            if (isAllshow) {
                                // Fits the camera to every position collected so far with 50 px
                                // padding; when several icons load, the camera moves once per icon
                                // as each arrives.
                                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50))
                            }
                        }
                    })

        }


    }

    /**
     * Each bean passes isAllshow true, so the camera refits after every icon load; loads may
     * finish in any order, and the last fit covers all markers whose icons loaded. A null map does
     * nothing.
     */
    fun addMutiCustomMarkers(marketList: List<PoiListBean>, aMap: AMap?, context: Context) {
        if (aMap != null) {
            for (bean in marketList) {
                addCustomMarker(bean.itemIconInMap, bean, aMap, context, true)
            }
        }
    }

    /**
     * Receives the inflated marker view after its image has been set, ready to turn into an icon.
     */
    interface OnMarkerIconLoadListener {
        fun markerIconLoadingFinished(view: View)
    }

    /**
     * Unlike addCustomMarker, the listener is also called on failure, with a fallback image in the
     * view, so the caller gets a usable view either way.
     */
    fun customizeMarkerIcon(url: String, listener: OnMarkerIconLoadListener, context: Context) {
        val markerView = LayoutInflater.from(context).inflate(R.layout.layout_marker_item, null)
        val iv_marker = markerView.findViewById(R.id.iv_marker) as ImageView
        Glide.with(AndroidApplication.getAppContext())
                .asBitmap()
                .load(url)
                .format(DecodeFormat.PREFER_RGB_565)
                .override(50, 50)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        iv_marker.setImageBitmap(resource)
                        listener.markerIconLoadingFinished(markerView)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        iv_marker.setImageResource(R.mipmap.youchengdu)
                        listener.markerIconLoadingFinished(markerView)
                    }
                })

    }

    /**
     * 更具手机设置开启手机定位系统

     * @param isOnceTime true 单次 |false 连续
     */
    fun startLocation(context: Context?, isOnceTime: Boolean, listener: AMapLocationListener): AMapLocationClient? {
        // A null context starts nothing and returns null.
        if (context != null) {
            // A new client is created on every call. A one-time client is destroyed after its fix;
            // a continuous one is returned, for the caller to destroy.
            val locationClient = AMapLocationClient(context)
            val locationOption = AMapLocationClientOption()
            // The caller's listener is wrapped; a one-time client is destroyed right after that
            // listener returns, so the returned client must not be used after the first fix.
            locationClient.setLocationListener { location ->
                listener.onLocationChanged(location)
                if (isOnceTime) locationClient.onDestroy()
            }
            //根据AMapLocationMode.Battery_Saving Hight_Accuracy Device_Sensors 模式设定定位模式
            locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            // Gap between fixes, 2000 ms, in continuous mode.
            locationOption.interval = 2 * 1000L
            if (isOnceTime) {//单次定位
                locationOption.isOnceLocation = true
            }
            // Options are set before startLocation so the first fix already uses them.
            locationClient.setLocationOption(locationOption)
            locationClient.startLocation()
            return locationClient
        }
        return null
    }

    /**
     * 初始化 AMap

     * @param context
     * *
     * @param mapView
     * *
     * @return aMap
     */
    fun initAMap(context: Context?, mapView: FrameLayout?): AMap? {
        var aMap : AMap? = null;
        if (context != null && mapView != null) {
            // Only MapView or TextureMapView yield a map; any other FrameLayout leaves aMap null,
            // the style files are still prepared, and each later aMap call is skipped by the safe
            // call.
            when (mapView) {
                is MapView -> aMap = mapView.getMap()
                is TextureMapView -> aMap = mapView.getMap()
            }
            val myStyleOptions = CustomMapStyleOptions()
            myStyleOptions.isEnable = true

            // Style files live at the external storage root; a missing one is copied there from
            // the asset of the same name, and the path is set either way, so the style relies on
            // that copy having succeeded.
            val styleFile = File(Environment.getExternalStorageDirectory(), "style.data")
            val styleExtraFile = File(Environment.getExternalStorageDirectory(), "style_extra.data")

            if (styleFile.exists()) {
                myStyleOptions.styleDataPath = styleFile.absolutePath
            } else {
                FileUtils.copyFilesFromAssets(context, "style.data", Environment.getExternalStorageDirectory().absolutePath + "/style.data")
                myStyleOptions.styleDataPath = styleFile.absolutePath
            }

            if (styleExtraFile.exists()) {
                myStyleOptions.styleExtraPath = styleExtraFile.absolutePath
            } else {
                FileUtils.copyFilesFromAssets(context, "style_extra.data", Environment.getExternalStorageDirectory().absolutePath + "/style_extra.data")
                myStyleOptions.styleExtraPath = styleExtraFile.absolutePath
            }
            //  设置自定义地图样式
            aMap?.setCustomMapStyle(myStyleOptions)

            //隐藏默认的缩放按钮
            aMap?.uiSettings?.setZoomControlsEnabled(false)

            var cameraPos: CameraPosition = CameraPosition.Builder().target(LatLng(30.657986,
                    104.060484)).zoom(17F).bearing(0F).tilt(30F).build()
            val aMapOptions : AMapOptions = AMapOptions()
            aMapOptions.zoomGesturesEnabled(true)
            aMapOptions.scrollGesturesEnabled(true)
            aMapOptions.tiltGesturesEnabled(false)
            aMapOptions.camera(cameraPos)
        }
        return aMap;
    }

    /**
     * Turns on the location button and layer at once, then sets the layer's icon when the avatar
     * load ends. A null map does nothing.
     */
    fun setMyLocationIcon(mAmap: AMap?, mContext: Context) {
        if (mAmap != null) {
            val uiSettings = mAmap.uiSettings
            uiSettings.isMyLocationButtonEnabled = true// 设置默认定位按钮是否显示
            mAmap.isMyLocationEnabled = true// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

            // Stays empty unless a user is logged in and has a non-null avatar.
            var iconUrl: String = ""
            if (UserConfig.isLoginUser()) {
                val loginUser = UserConfig.getLoginUser()
                if (loginUser != null) {
                    iconUrl = loginUser.avatar ?: ""
                }
            }
            val markerView = LayoutInflater.from(mContext).inflate(R.layout.layout_my_location_item, null)
            val imageView = markerView.findViewById(R.id.iv_marker) as ImageView
            Glide.with(AndroidApplication.getAppContext())
                    .asBitmap()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.drawable.ic_my_location)
                    .error(R.drawable.ic_my_location)
                    .load(iconUrl)
                    .override(80, 80)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap,
                                                     transition: Transition<in Bitmap>?) {
                            // On success the layer also gets a stroke of width 1 in
                            // empty_view_color and a fill parsed from an eight-digit hex string,
                            // which Color.parseColor reads with alpha first.
                            val myLocationStyle = MyLocationStyle()
                            myLocationStyle.myLocationType(0)
                            myLocationStyle.showMyLocation(true)
                            myLocationStyle.strokeColor(mContext.resources.getColor(R.color.empty_view_color))
                            myLocationStyle.strokeWidth(1F)
                            myLocationStyle.radiusFillColor(Color.parseColor("#95a7c9bf"))
                            // Set before fromView on the next line, because the view is captured
                            // at that call.
                            imageView.setImageBitmap(resource)
                            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromView(markerView))
                            mAmap.setMyLocationStyle(myLocationStyle)
                        }

                        // The local icon is shown, but this style is built without the stroke and
                        // fill settings, so the layer looks different from the success path.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            imageView.setImageResource(R.drawable.ic_my_location)
                            val bitmap: BitmapDescriptor = BitmapDescriptorFactory.fromView(markerView)
                            val myLocationStyle = MyLocationStyle()
                            myLocationStyle.myLocationType(0)
                            myLocationStyle.showMyLocation(true)
                            myLocationStyle.myLocationIcon(bitmap)
                            mAmap.setMyLocationStyle(myLocationStyle)
                        }
                    })
        }

    }

    private fun getBitmapDescriptor(res: Int): BitmapDescriptor {
        return BitmapDescriptorFactory.fromResource(res)
    }

    /**
     * Adds a marker with a fixed resource icon and an empty title; unlike custom markers, its
     * position is not added to boundsBuilder.
     */
    fun addrouteMarker(mAMap: AMap?, res: Int, position: LatLng) {
        if (mAMap != null) {
            mAMap.addMarker(MarkerOptions()
                    .position(position)
                    .icon(getBitmapDescriptor(res))
                    .period(markerPeriod)
                    .title(""))
        }
    }

    /**
     * Animates over 500 ms; with a null map nothing moves and the callback is never invoked.
     */
    fun changeLargeCamera(mAMap: AMap?, update: CameraUpdate, callback: AMap.CancelableCallback?) {
        if (mAMap != null) {
            mAMap.animateCamera(update, 500L, callback)
        }
    }

    /**
     * Zooms out one level through changeLargeCamera, so it shares the 500 ms animation and null
     * handling.
     */
    fun changeSmallCamera(mAMap: AMap?, callback: AMap.CancelableCallback?) {
        val update = CameraUpdateFactory.zoomOut()
        changeLargeCamera(mAMap, update, callback)
    }

    /**
     * Prefers the AMap app, then Baidu's; latLng is passed unchanged to the first and converted by
     * GCJ2BD for the second. With neither installed, a long toast asks the user to install
     * navigation software.
     */
    fun startNav(context: Context, latLng: LatLng) {
        if (AppUtil.isInstallApp(GD_PACKAGE_NAME)) {
            goGd(context, latLng)

        } else if (AppUtil.isInstallApp(BAIDU_PACKAGE_NAME)) {
            goBaiduNav(context, latLng)
        } else {
            Toast.makeText(context, "请安装导航软件", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Checks the install again so it also works when called on its own; the route URI carries the
     * app name as source, an empty poiname and the destination latitude and longitude.
     */
    private fun goGd(context: Context, endPt: LatLng): Unit {
        if (AppUtil.isInstallApp(GD_PACKAGE_NAME)) {
            context.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("androidamap://route?sourceApplication=${AppUtils.getAppName()}&poiname=&dlat=${endPt.latitude}&dlon=${endPt.longitude}&dev=0&t=0&style=2")))
        }
    }

    /**
     * Converts the destination before building a driving-direction URI that uses a fixed place
     * name and this app's package name as src.
     */
    private fun goBaiduNav(context: Context, endPt: LatLng) {
        if (!AppUtil.isInstallApp(BAIDU_PACKAGE_NAME)) {
            return
        }
        val pt2: LatLng = GCJ2BD(endPt)
        val intent = Intent()
        intent.setData(Uri.parse("baidumap://map/direction?destination=latlng:${pt2.latitude},${pt2.longitude}|name:地图指定的地点&mode=driving&src=${AndroidApplication.sApp.getPackageName()}"))
        context.startActivity(intent)
    }

    /**
     * Equals π times 3000 divided by 180, about 52.36, the frequency factor of the small sine and
     * cosine corrections in GCJ2BD.
     */
    private const val x_pi = Math.PI * 3000.0 / 180.0

    /**
     * 百度转高德

     * @param bd
     * *
     * @return
     */
    private fun BD2GCJ(bd: LatLng): LatLng {
        val x = bd.longitude - 0.0065
        val y = bd.latitude - 0.006
        val z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi)
        val theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi)
        val gg_lng = z * Math.cos(theta)
        val gg_lat = z * Math.sin(theta)
        return LatLng(gg_lat, gg_lng)
    }

    /**
     * Treats (longitude, latitude) as a plane point, turns it into radius z and angle theta,
     * nudges each by a small periodic term, turns it back and shifts it by 0.0065 in longitude and
     * 0.006 in latitude. For lng 104.060484 and lat 30.657986, z is about 108.48; the radius
     * changes by at most 0.00002 and the angle by at most 0.000003 rad, about 0.0003 degrees at
     * that radius, so the fixed shift dominates.
     */
    private fun GCJ2BD(gcj: LatLng): LatLng {
        val x = gcj.longitude
        val y = gcj.latitude
        val z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi)
        val theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi)
        val bd_lng = z * Math.cos(theta) + 0.0065
        val bd_lat = z * Math.sin(theta) + 0.006
        return LatLng(bd_lat, bd_lng)
    }

}
