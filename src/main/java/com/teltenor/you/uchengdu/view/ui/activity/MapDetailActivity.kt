/*
 * Shows a map of points of interest for the id passed in the intent, grouped into tabs, with an
 * info window per marker and a share action. initViewsAndEvents sets up the map and its listeners,
 * then asks MapViewPresenter for the detail. When showTabs is called, it merges every tab's POIs
 * into relationPoi and draws them through showMarkers; selecting a tab later redraws only that
 * tab's list. A marker tap pans the camera and then opens an info window, whose content is found
 * by matching the marker's coordinates against relationPoi. For titles naming one district, a
 * district search draws its boundary and keeps the lines in boundaryLines so each later redraw
 * restores them.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.district.DistrictResult
import com.amap.api.services.district.DistrictSearch
import com.amap.api.services.district.DistrictSearchQuery
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.presenter.MapMannager
import com.teltenor.you.uchengdu.presenter.MapViewPresenter
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.utils.ThreadUtil
import com.teltenor.you.uchengdu.view.IMapView
import com.teltenor.you.uchengdu.view.viewmoudle.MapDetailBean
import com.teltenor.you.uchengdu.view.viewmoudle.PoiListBean
import com.teltenor.you.uchengdu.widget.xtablayout.XTabLayout
import com.teltenor.you.uchengdu.wxapi.Util
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.concurrent.CopyOnWriteArrayList

/**
 *  Description: 活动地图页
 */
class MapDetailActivity : BaseActivity(), IMapView<MapDetailBean>, AMapLocationListener,DistrictSearch.OnDistrictSearchListener{


    /**
     * Stays null when the intent has no id, so every use goes through safe calls.
     */
    var aMap: AMap? = null

    private var infoWindowView: View? = null

    /**
     * The POIs currently on the map; getInfoWindowView searches this list to fill a marker's
     * window.
     */
    var relationPoi:List<PoiListBean>? = ArrayList()

    private var mapViewPresenter: MapViewPresenter? = null
    var mapId = -1 //活动地图id

    var mapTitle = "YOU地图"

    // The district boundary's lines, kept once fetched so that showMarkers draws them again after its clear().
    private val boundaryLines = CopyOnWriteArrayList<PolylineOptions>()

    override fun getContentViewLayoutID(): Int = R.layout.activity_map_view

    override fun initViewsAndEvents() {
        // A missing "ID" extra reads as 0, which the next check treats as "nothing to show".
        mapId = intent.getIntExtra("ID", 0)
        mapTitle = intent.getStringExtra("TITLE") ?: "活动地图"
        findViewById<TextView>(R.id.tvPageTitle).text = mapTitle
        // Returning here leaves the map view uncreated and mapViewPresenter null, so the lifecycle
        // callbacks below do nothing and no boundary is searched.
        if (mapId == 0) {
            return
        }
        // The map view gets onCreate before the presenter and initAMap use it.
        findViewById<TextureMapView>(R.id.mapView).onCreate(savedInstanceState)
        mapViewPresenter = MapViewPresenter(this, this, findViewById<TextureMapView>(R.id.mapView))
        aMap = MapMannager.initAMap(this, findViewById<TextureMapView>(R.id.mapView))
        // Taps on markers go to onMarkerClick in this class, which consumes them.
        aMap?.setOnMarkerClickListener(this)
        //自定义信息窗口样式，必须要调用（否则不会去调用回调方法，即showInfoWindow()方法不会被调用），如果不想修改样式，则写一个空的实现即可
        aMap?.setInfoWindowAdapter(infoWindowAdapter)
        aMap?.setOnInfoWindowClickListener(infoWindowClickListener)
        clickEvent()
        // Results come back through the IMapView callbacks, such as showTabs.
        mapViewPresenter?.getMapDetail(mapId)
        // Location updates are delivered to onLocationChanged.
        MapMannager.startLocation(this, true, this)

        findViewById<ImageView>(R.id.ivShare).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivShare).setImageResource(R.drawable.ic_share_district)
        findViewById<ImageView>(R.id.ivShare).setOnClickListener {
            // The dialog opened here is closed inside shareMiniProgram once the screenshot
            // arrives.
            showLoadingDialog()
            aMap?.getMapScreenShot(object : AMap.OnMapScreenShotListener {
                override fun onMapScreenShot(bitmap: Bitmap?) {
                    bitmap?.let {
                        // Only the top-left 500x400 region of the screenshot, or the whole of a
                        // smaller one, is used as the share thumbnail.
                        val bmp = bitmap!!.let { Bitmap.createBitmap(it, 0, 0, minOf(500, it.width), minOf(400, it.height), null, true) }
                        shareMiniProgram(bmp, "https://www.mapshare.example", mapTitle, mapTitle, mapId)
                    }
                }

                // Only the single-argument callback above starts a share; this variant is left
                // empty.
                override fun onMapScreenShot(bitmap: Bitmap?, status: Int) {

                }

            })
        }

        // Runs after the map exists, so the boundary callback has a map to draw on.
        drawLine(mapTitle)

    }

    /**
     * Only titles containing the district's name start a search; any other title draws no
     * boundary.
     */
    private fun drawLine(title:String){
        if(title.contains("龙泉驿地图")){
            val districtSearch = DistrictSearch(AndroidApplication.sApp)
            var query = DistrictSearchQuery()
            query.keywords = "龙泉驿区"
            query.isShowChild = true
            // Boundary output is required, or districtBoundary() below has no coordinates to
            // parse.
            query.isShowBoundary = true
            districtSearch.query = query
            //设置查询结果异步监听事件
            districtSearch.setOnDistrictSearchListener(this)
            //开始异步查询
            districtSearch.searchDistrictAsyn()
        }

    }

    override fun onDistrictSearched(result: DistrictResult?) {

        // Drawing goes ahead only when a district list is present, the exception object is set and
        // its error code is 1000.
        if (null != result && null != result.district&&result?.aMapException!=null&&result!!.aMapException!!.errorCode==1000) {
            // Only the first district in the result is used.
            val item = result!!.district[0]
            if (item != null) {
                //获取指定区划的中心点坐标
              item.center?.let {
                  // Centres on the district at zoom 8; a later showMarkers call moves the camera
                  // again to its own fixed position.
                  aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(item.center.latitude,item.center.longitude),8f))
              }
                // The boundary strings are parsed on a worker thread rather than on the callback's
                // thread.
                ThreadUtil.getInstance().execute {
                  // Each entry is one ring written as "lng,lat;lng,lat;…", longitude first, so
                  // "104.27,30.56" becomes LatLng(30.56, 104.27).
                  val districtAreaLists: Array<out String> =  item.districtBoundary() ?: return@execute
                    var lastPossition = LatLng(0.0,0.0)
                    for (districtAreaString in districtAreaLists) {
                        val districtAreas: List<String> = districtAreaString.split(";")
                        var polylineOption = PolylineOptions()

                        var isFirst = true
                        for (s in districtAreas) {
                            val lngLat = s.split(",")
                            if (isFirst) {
                                isFirst = false
                                // The ring's first point is kept so it can be appended again at
                                // the end.
                                lastPossition = LatLng(lngLat[1].toDouble(), lngLat[0].toDouble())
                            }
                            polylineOption.add(LatLng(lngLat[1].toDouble(), lngLat[0].toDouble()))
                        }
                        lastPossition?.let {
                            // Repeating the first point closes the ring, so the polyline is drawn
                            // as a loop.
                            polylineOption.add(lastPossition)
                        }
                        polylineOption.width(10f).color(Color.parseColor("#429178"))
                        // Stored before drawing so that showMarkers, which clears the map, can add
                        // the line again; the list type lets this worker thread add while
                        // showMarkers iterates.
                        boundaryLines.add(polylineOption)
                        aMap?.addPolyline(polylineOption)
                    }
                }
            }
        }
    }


    /**
     * 自定义信息窗口适配器
     * 仅用作设置，如果不自定义窗口样式，则不需要使用该适配器。
     */
    private val infoWindowAdapter = object : AMap.InfoWindowAdapter {

        // Both adapter methods delegate to getInfoWindowView, so marker.period decides whether any
        // window appears.
        override fun getInfoWindow(marker: Marker): View? {
            //设置信息窗口的背景色，也就是整个框的背景颜色；如果不设置，则默认为透明色。整个信息窗口都为透明时，建议自定义信息窗口的样式。
            return getInfoWindowView(marker)
        }

        override fun getInfoContents(marker: Marker): View? {
            //设置信息窗口中的内容，
            return getInfoWindowView(marker)
        }

    }

    /**
     * The marker whose window was opened last; the info-window click handler hides it.
     */
    private var currentMarker:Marker? = null
    private var infoWindowShown  = false
    /**
     * 监听点击infowindow窗口事件回调
     */
    private val infoWindowClickListener = object : AMap.OnInfoWindowClickListener {

        // Any tap on an open window hides the last opened marker's window rather than opening a
        // detail page.
        override fun onInfoWindowClick(marker: Marker?) {
            //点击事件的响应
          if(currentMarker!=null){
              currentMarker!!.hideInfoWindow()
          }
        }

    }
    /**
     * Returning true consumes the tap, so the window opens only after the 400 ms pan finishes; if
     * the animation is cancelled, no window is shown.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {


        aMap?.animateCamera(CameraUpdateFactory.newLatLng(marker?.position), 400, object : AMap.CancelableCallback {
            override fun onFinish() {
                marker?.showInfoWindow()
                infoWindowShown = false
                currentMarker = marker
            }

            override fun onCancel() {
            }

        })
        return true
    }

    /**
     * A single view is inflated once and reused for every marker, with its texts and click
     * handlers overwritten on each call.
     */
    private fun getInfoWindowView(marker: Marker): View? {
        if (this.infoWindowView == null) {
            this.infoWindowView = LayoutInflater.from(this).inflate(R.layout.map_detial_marker_info_window, null)
        }
        infoWindowView?.setBackgroundColor(Color.WHITE)
        val position = marker.position
        // Matching is by exact double equality of latitude and longitude: when several POIs share
        // a point the last one wins, and when none matches the view keeps the previous marker's
        // content.
        relationPoi?.forEach{ poiBean ->
            if(poiBean.latitude==position.latitude && poiBean.longitude==position.longitude){
                infoWindowView?.findViewById<TextView>(R.id.tv_name)?.let {
                    it.text = poiBean.name
                }
                infoWindowView?.findViewById<TextView>(R.id.tv_address)?.let {
                    // Falls back from address to subTitle, and then to an empty string.
                    it.text = poiBean.address ?: poiBean.subTitle ?: ""
                }

                infoWindowView?.findViewById<TextView>(R.id.tv_detial)?.let {
                    it.setOnClickListener {

                        // POIs of any other type leave the detail tap with no effect.
                        when(poiBean.type){
                            "poi"-> Navigator.goPoiDetailActivitt(this@MapDetailActivity,poiBean.poiId,poiBean.versionId)
                            "activity"-> Navigator.goActivityDetailActivitt(this@MapDetailActivity,poiBean.activityId)
                        }

                    }
                }
                infoWindowView?.findViewById<TextView>(R.id.tv_nav)?.let {
                    it.setOnClickListener {
                        MapMannager.startNav(this@MapDetailActivity,position)
                    }
                }

            }
        }
       // Only markers with period 1 get this view; period 5 and every other value get no window.
       when(marker.period){
           1-> {
               return infoWindowView
           }
           5->{return null}
       }
       return null


    }
    /**
     * Each location update only reapplies the my-location icon; the location itself is not read.
     */
    override fun onLocationChanged(location: AMapLocation?) {
        MapMannager.setMyLocationIcon(aMap, this)
    }


    override fun showDetail(data: MapDetailBean) {

    }
    override fun showTabs(tabs: List<MapDetailBean.TabsBean>) {
        // The first view shows every tab's POIs in one merged list; the tabs keep their own lists.
        val all = ArrayList<PoiListBean>()

        tabs.forEach { tabBean ->
            all.addAll(tabBean.relationPoi)
        }

        // Set before drawing so that info windows look up POIs in the merged list.
        relationPoi = all
        aMap?.clear()
        showMarkers("",relationPoi)

        tabs.forEach {
            // Tabs are added in the order received, labelled with itemName.
            findViewById<XTabLayout>(R.id.xTablayout).addTab(findViewById<XTabLayout>(R.id.xTablayout).newTab().setText(it.itemName))
        }
        findViewById<XTabLayout>(R.id.xTablayout).addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {

            }

            // The selected tab is found by comparing its text with itemName, so tabs with equal
            // names each redraw in turn and the last one stays shown; location is restarted after
            // each redraw.
            override fun onTabSelected(tab: XTabLayout.Tab?) {

                tabs.forEach {
                   if(it.itemName==tab?.text){
                       relationPoi = it.relationPoi
                       showMarkers( "",relationPoi)
                       MapMannager.startLocation(this@MapDetailActivity, true, this@MapDetailActivity)

                   }
                }
            }

        })
    }

    /**
     * Clears everything on the map, adds one custom marker per POI using its itemIconInMap,
     * restores any stored boundary lines, then moves the camera to a fixed position at zoom 10.
     */
    override fun showMarkers(markerUrl:String,marketList: List<PoiListBean>?) {
        showLoadingDialog()
       aMap?.clear()
        marketList?.forEach {
            MapMannager?.addCustomMarker(it.itemIconInMap, it, aMap, this@MapDetailActivity, false)
        }
        hideLoadingDialog()
        boundaryLines.forEach { aMap?.addPolyline(it) }
        var cameraPos = CameraPosition(LatLng(30.657986,104.060484),10f,0f,30f)
        var update = CameraUpdateFactory.newCameraPosition(cameraPos)

        aMap?.moveCamera(update)


    }

    override fun showLoadResultMsg(message: String) {
    }

    override fun showNoMoreView() {
    }

    override fun showLoading() {

    }

    override fun hideLoading() {
    }

    override fun showRetry() {
    }

    override fun hideRetry() {
    }

    private fun clickEvent() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }

    /**
     * Gives the presenter this activity as its Context.
     */
    override fun context(): Context = this

    override fun onResume() {
        super.onResume()
        // mapViewPresenter is null when the intent had no id, so these lifecycle hand-offs are
        // then skipped.
        mapViewPresenter?.resume()
    }

    override fun onPause() {
        super.onPause()
        mapViewPresenter?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapViewPresenter?.destroy()
    }



    override fun onMyLocationChange(location: Location?) {

    }

    private var api: IWXAPI? = null

    /**
     * Builds a WeChat mini-program message; for mapId 12 and title "A" the path is
     * "/pages/map/mapdetail?mapId=12&title=A", and the cropped screenshot becomes the cover image.
     */
    fun shareMiniProgram(bitmap: Bitmap, webpageUrl: String, messageTitle: String, pageTitle: String, mapId: Int) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")

        // Closes the dialog opened by the share button.
        hideLoadingDialog()
        val mini = WXMiniProgramObject()
        mini.webpageUrl = webpageUrl // 兼容低版本的网页链接
        mini.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE// 正式版:0，测试版:1，体验版:2
        mini.userName = "YOUR_MINI_PROGRAM_ID"     // 小程序原始id
        mini.path = "/pages/map/mapdetail?mapId=" + mapId + "&title=" + pageTitle           //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        val msg = WXMediaMessage(mini)
        msg.title = messageTitle                    // 小程序消息title
        msg.description = messageTitle               // 小程序消息desc

        msg.thumbData = Util.bmpToByteArray(bitmap, true)  // 小程序消息封面图片

        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("miniProgram")
        req.message = msg
        // WXSceneSession sends the message to a chat session.
        req.scene = SendMessageToWX.Req.WXSceneSession// 会话

        api?.sendReq(req)
    }

    /**
     * Adds the current time in milliseconds to the type to make a per-request transaction string;
     * a null type yields the millisecond value alone.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

}
