/*
 * Hosts a bridge-enabled X5 web view inside the fragment layout, loads pages with auth and client
 * headers, and exposes named native handlers that page scripts call to open app screens, share,
 * log in, navigate or close the window. initViewsAndEvents creates the view and initWebView
 * attaches and configures it. loadUrl must be called next, because it both starts the load and
 * registers the handlers. File-picker and login round trips leave through startActivityForResult
 * and return in onActivityResult, which answers callbacks held in fields. After each page
 * finishes, the client injects the local bridge script again, and onResume reloads the page once
 * after a page-started login.
 */
package com.teltenor.you.uchengdu.view.ui.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.ValueCallback
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.GsonUtils
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseFragment
import com.teltenor.you.uchengdu.config.Constant
import com.teltenor.you.uchengdu.config.UserConfig
import com.teltenor.you.uchengdu.jsbridge.BridgeUtil
import com.teltenor.you.uchengdu.jsbridge.BridgeWebView
import com.teltenor.you.uchengdu.jsbridge.BridgeWebViewClient
import com.teltenor.you.uchengdu.jsbridge.CallBackFunction
import com.teltenor.you.uchengdu.net.Installation
import com.teltenor.you.uchengdu.presenter.MapMannager
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.utils.NetworkUtil
import com.teltenor.you.uchengdu.utils.ShareUtils
import com.teltenor.you.uchengdu.view.ui.activity.CashActivity
import com.teltenor.you.uchengdu.view.ui.activity.HomeChengFansList
import com.teltenor.you.uchengdu.view.ui.activity.LoginActivity
import com.teltenor.you.uchengdu.view.ui.activity.Publishactivity
import com.teltenor.you.uchengdu.view.ui.activity.ReleationGoingListActivity
import com.teltenor.you.uchengdu.view.ui.activity.RoutePub1
import com.teltenor.you.uchengdu.view.ui.activity.SearchActivity
import com.teltenor.you.uchengdu.view.ui.activity.SelfQrCodeActivity
import com.teltenor.you.uchengdu.view.ui.share.ShareData
import com.teltenor.you.uchengdu.view.ui.share.ShareDialog
import com.teltenor.you.uchengdu.view.viewmoudle.PoiListBean
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 通用的WebView加载页面
 */
open class WebviewFrag : BaseFragment(), ShareUtils.SharedCallBack {

    override fun onShareStart(shareType: SHARE_MEDIA) {

    }

    /**
     * Null until initViewsAndEvents runs; every later use goes through safe calls, so calls made
     * before creation do nothing.
     */
    var webView: BridgeWebView? = null
    /**
     * The content layout must already be inflated, because initWebView looks up the container by
     * id through the fragment's view.
     */
    override fun initViewsAndEvents() {
        webView = BridgeWebView(mContext)
        initWebView(webView)
    }


    /**
     * 初始化WebView
     * @param webView
     */
    fun initWebView(webView: WebView?) {
        // view!! throws if the fragment view does not exist yet; the web view is appended as a
        // child of the fmwebView container.
        view!!.findViewById<FrameLayout>(R.id.fmwebView).addView(webView)
        if (webView?.x5WebViewExtension != null) {
            webView?.x5WebViewExtension?.setHorizontalScrollBarEnabled(false)
            webView?.x5WebViewExtension?.setVerticalScrollBarEnabled(false)
        }
        // This replaces the default client, so the script injection on page finish and the SSL
        // handling below take effect.
        webView?.webViewClient = CdsbWebViewClient()
        // Both chooser entry points store the page's callback in a field and open the same picker;
        // the chosen file is delivered later from onActivityResult. openFileChooser takes a single
        // Uri callback, onShowFileChooser an array callback.
        videoEnabledWebChromeClient = object : WebChromeClient() {
            override fun openFileChooser(uploadMsg: com.tencent.smtt.sdk.ValueCallback<Uri>, acceptType: String, capture: String) {
                uploadFile = uploadMsg as ValueCallback<Uri>?
                openFileChooseProcess()
            }
            override fun onShowFileChooser(webView: WebView?, filePathCallback: com.tencent.smtt.sdk.ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                if (filePathCallback != null) {
                    uploadFiles = filePathCallback as ValueCallback<Array<Uri>>?
                }
                openFileChooseProcess()
                // Returning true claims the request, so the stored uploadFiles callback is the one
                // that gets answered in onActivityResult.
                return true
            }
        }
        webView?.webChromeClient = videoEnabledWebChromeClient
        val webSettings = webView?.settings
        webSettings?.let {
            it.javaScriptEnabled = true
            it.allowFileAccess = true
            it.builtInZoomControls = true
            it.domStorageEnabled = true
            // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB cap on the application cache.
            it.setAppCacheMaxSize(1024 * 1024 * 8.toLong())
            it.setSupportZoom(true)
            //设置缓存路径
            val appCachePath = context?.cacheDir?.absolutePath
            it.setAppCachePath(appCachePath)
            it.setAppCacheEnabled(true)
            //将图片调整到适合webview的大小
            it.useWideViewPort = true
            // Appends agentStr to the default agent, for example "...Mobile Safari/537.36
            // /youChengdu/3.2.9", so pages can tell they run inside the app.
            it.setUserAgent(it.userAgentString + agentStr)
            it.loadWithOverviewMode = true
            //启用定位
            it.setGeolocationEnabled(true)
            CookieManager.getInstance().setAcceptCookie(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Compatibility mode lets some http resources load on https pages instead of
                // blocking all of them.
                it.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                it.displayZoomControls = false
            }

            //判断有网络的时候才从网络上获取数据,否则取缓存中的数据.
            if (NetworkUtil.isNetworkConnectivity(context)) {
                it.cacheMode = WebSettings.LOAD_DEFAULT
            } else {
                it.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            }
            //某些网页页面布局WebKit不能完全实现，这时可以通过这个方法进行页面的排版优化。
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                it.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            } else {
                it.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            }
            // This sits inside the let block, so it runs only when settings are non-null.
            configX5WebView()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (uploadFile != null) {
                // A cancelled pick or missing intent gives null, which is still passed on so the
                // page's pending request completes.
                val result = if (data == null || resultCode != Activity.RESULT_OK) null else data.data
                uploadFile?.onReceiveValue(result)
            }
            if (uploadFiles != null) {
                // Only data.data is read, so one picked file becomes a one-element array; with no
                // file the callback receives null.
                val result = if (data == null || resultCode != Activity.RESULT_OK) null else data.data
                if (result != null)
                    uploadFiles?.onReceiveValue(arrayOf(result))
                else
                    uploadFiles?.onReceiveValue(null)
            }
        }
        // Runs whatever the result code, so cancelling login still pushes the current user JSON to
        // loginCallBack, if set, and the current token to the page's "logincallback" handler.
        if (requestCode == LOGIN_REQUEST_CODE) {
            loginCallBack?.onCallBack(GsonUtils.toJson(UserConfig.getLoginUser()))
            val loginToken = UserConfig.getLoginToken()
            webView?.callHandler("logincallback", loginToken, loginCallBack)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onEvent(`object`: MessageEvent) {

    }


    /**
     * @param url 要加载的URL
     */
    fun loadUrl(url: String?) {
        // A null URL returns before loading, so the native handlers are not registered either.
        if (url == null)
            return
        Logger.d("+++webview+++$url")
        // url解码
        val decode = Uri.decode(url)
        val replaceAll = decode.replace(" ".toRegex(), "%20")
        val hashMap = HashMap<String, String>()
        // The Authorization header is added only when a non-empty token exists; the OS, release
        // and installation id headers are always sent.
        if (!TextUtils.isEmpty(UserConfig.getLoginToken())) {
            val loginToken = UserConfig.getLoginToken()
            hashMap.put("Authorization", loginToken)
        }
        hashMap.put("X-OS", "android")
        val release = Build.VERSION.RELEASE
        hashMap.put("X-Version", release)
        val id = Installation.id(context)
        hashMap.put("X-Client-Id", id)
        // The header map goes with this load request.
        webView?.loadUrl(replaceAll, hashMap)
        // Registration happens after every loadUrl call, not once at view creation.
        registerNativeMethod()
    }

    /**
     * Each handler gets the page's data string and a response function; none of these handlers
     * call the response function, so the page gets no reply from them.
     */
    private fun registerNativeMethod() {
        webView?.registerHandler("navigat") { data, function ->
            val `object` = JSON.parseObject(data)
            // fastjson's primitive getters return 0 for missing keys, so absent coordinates become
            // 0.0.
            val lon = `object`.getDoubleValue("lon")
            val lat = `object`.getDoubleValue("lat")
            val address = `object`.getString("address")
            activity?.let {
                MapMannager.startNav(it, LatLng(lat, lon))
            }
        }
        // Passes the topic title or a PoiListBean through the shared Constant.Data fields, then
        // opens Publishactivity; any other type value does nothing.
        webView?.registerHandler("pubUchengdu") { data, function ->
            activity?.let {
                val `object` = JSON.parseObject(data)
                val type = `object`.getString("type")
                when (type) {
                    "topic" -> {
                        val title = `object`.getString("name")
                        Constant.Data.TOPIC_TITLE = title
                        Navigator.goActivity(it, Publishactivity::class.java)
                    }
                    "poi" -> {
                        val POI = PoiListBean()
                        POI.type = "poi"
                        POI.name = `object`.getString("name")
                        POI.poiId = `object`.getIntValue("id")
                        Constant.Data.POI_BEAN = POI
                        Navigator.goActivity(it, Publishactivity::class.java)
                    }
                }
            }
        }

        //跳转购买
        webView?.registerHandler("toBuy") { data, function ->
            val `object` = JSON.parseObject(data)
            val schemeType = `object`.getString("type")
            val linkStr = `object`.getString("url")
            val appIdStr = `object`.getString("appid")
            if (schemeType == "url" && linkStr != null) {
                val uri =
                    if (!linkStr.contains("http")) Uri.parse("http://$linkStr") else Uri.parse(
                        linkStr
                    )
                val it = Intent(Intent.ACTION_VIEW, uri)
                startActivity(it)
            } else if (appIdStr != null) {
                val api =
                    WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID")
                val req = WXLaunchMiniProgram.Req()
                req.userName = appIdStr
                req.path = linkStr
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                api.sendReq(req)
            } else showToastMsg("参数错误")
        }
        // 分享
        webView?.registerHandler("toShare") { data, function ->
            val shareData = JSON.parseObject(data, ShareData::class.java)
            // The data is parsed into ShareData for the dialog; the listener methods are empty, so
            // the share outcome is not reported back to the page.
            ShareDialog.newInstance()
                .setShareInfo(16, shareData)
                .setSharedCallBack(object : ShareUtils.SharedCallBack {
                    override fun onShareStart(shareType: SHARE_MEDIA) {

                    }

                    override fun onSharedFailed(shareType: SHARE_MEDIA, failedMsg: String?) {

                    }

                    override fun onSharedSuccess(shareType: SHARE_MEDIA) {

                    }

                    override fun onShareCancel(shareType: SHARE_MEDIA) {

                    }
                }).showShare(activity)
        }
        //去登录
        webView?.registerHandler("toLogin") { data, function ->
            goActivityForResult(LoginActivity::class.java, LOGIN_REQUEST_CODE)
            // Makes onResume reload the page once when the login screen returns, so it picks up
            // the new session.
            needReload = true
        }
        webView?.registerHandler("setItemInfo") { data, function ->
        }
        // The raw data string is handed to Navigator.openWeb unchanged.
        webView?.registerHandler("newWebWindow"){ data, function ->
            Logger.d("-------------------newWebWindow--------------------")
            activity?.let { Navigator.openWeb(it, data) }
        }
        //关闭页面
        webView?.registerHandler("closeWindow") { data, function ->
            activity?.finish()
        }
        webView?.registerHandler("showToast") { data, function ->
            showToastMsg(data)
        }
        // Lets the page ask for the bridge script again outside the onPageFinished injection.
        webView?.registerHandler("needReloadJs") { data, function -> loadNativeJs() }
        webView?.registerHandler("huodongMore"){ data, function ->
            if (activity!=null){
                val activityData=JSON.parseObject(data)
                val intent = Intent(activity, ReleationGoingListActivity::class.java)
                intent.putExtra("ID",activityData.getIntValue("id"))
                intent.putExtra("VERSION_ID",0)
                activity!!.startActivity(intent)
            }
        }
        // Integer.parseInt expects the data to be a plain integer string; anything else throws
        // NumberFormatException inside the handler.
        webView?.registerHandler("wanjiaMore"){ data, function ->
            if (activity!=null){
                val intent = Intent(activity, HomeChengFansList::class.java)
                intent.putExtra("ID",Integer.parseInt(data))
                activity!!.startActivity(intent)
            }
        }
        webView?.registerHandler("tuwenMore"){ data, function ->
            val articleData=JSON.parseObject(data)
            if (activity!=null){
                Navigator.goArticleListActivity(activity!!,articleData.getString("type"),articleData.getIntValue("id"),0)
            }
        }
        webView?.registerHandler("toUserPage"){ data, function ->
            if (activity!=null){
                Navigator.goUserPage(activity!!, Integer.parseInt(data))
            }
        }
        webView?.registerHandler("toPoiDetial"){ data, function ->
            if (activity!=null){
                val PoiData=JSON.parseObject(data)
                Navigator.goPoiDetailActivitt(activity!!,PoiData.getIntValue("id"),0)
            }
        }
        webView?.registerHandler("toMapDetail") { data, function ->
            if (activity!=null){
                val MapData=JSON.parseObject(data)
                Navigator.goMapViewActivity(activity!!,MapData.getIntValue("id"),MapData.getString("title"))
            }
        }

        /**跳转活动详情 */
        webView?.registerHandler("toActivityDetial"){ data, function ->
            if (activity!=null){
                val ActivityData=JSON.parseObject(data)
                Navigator.goActivityDetailActivitt(activity!!,ActivityData.getIntValue("id"))
            }
        }

        webView?.registerHandler("toDongtaiDetial"){ data, function ->
            if (activity!=null){
                Navigator.goUchengduDetial(activity!!,Integer.parseInt(data))
            }
        }

        webView?.registerHandler("toArticleDetial"){ data, function ->
            if (activity!=null){
                val ActivityData=JSON.parseObject(data)
                Navigator.goArticleDetial(activity!!,ActivityData.getIntValue("id"),
                    ActivityData.getString("type"),ActivityData.getString("url"),0)
            }
        }
        // Does something only when the host activity is an ActivityDetailAct; in any other host
        // the title is ignored.
        webView?.registerHandler("setLeftTitle") { data, function ->
            if (activity is ActivityDetailAct)
                (activity as ActivityDetailAct).setLeftTitle(data)
        }
        // The local data shadows the lambda's string parameter with the parsed JSON object.
        webView?.registerHandler("toLocation"){ data, function ->
            val data=JSON.parseObject(data)
            if (activity!=null){
                Navigator.goRouteDetailActivity(activity!!, data.getIntValue("id"))
            }
        }

        webView?.registerHandler("toSearch"){ data, function ->
            if (activity!=null){
                val bundle = Bundle()
                bundle.putString("type", "route")
                Navigator.goActivity(activity!!, SearchActivity::class.java,bundle)
            }
        }
        webView?.registerHandler("toAddline"){ data,function ->
            val data=JSON.parseObject(data)
            if (activity!=null){
                val bundle = Bundle()
                bundle.putInt("ID", data.getIntValue("id"))
                Navigator.goActivity(activity!!,RoutePub1::class.java,bundle)
            }
        }
        //跳转提现界面
        webView?.registerHandler("toTXJL") { data, function ->
            if (activity!=null){
                val bundle = Bundle()
                bundle.putString("cashout", "cashout")
                Navigator.goActivity(activity!!, CashActivity::class.java,bundle)
            }
        }
        // 立即提现
        webView?.registerHandler("toLJTX") { data, function ->
            if (activity!=null){
                Navigator.goActivity(activity!!, CashActivity::class.java)
            }
        }

        // 邀请好友
        webView?.registerHandler("toYQHY") { data, function ->
            if (activity!=null){
                Navigator.goActivity(activity!!, SelfQrCodeActivity::class.java)
            }
        }
    }
    fun loadNativeJs() {
        BridgeUtil.webViewLoadLocalJs(webView, "native_call.js")
    }

    /**
     * The outer webView is read at construction, so it must already be assigned;
     * initViewsAndEvents sets it before initWebView builds this client.
     */
    inner class CdsbWebViewClient : BridgeWebViewClient(webView) {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            Logger.d("chromium--------onPageFinished")
            // Injects the bridge script after every finished page, so handler calls keep working
            // after navigation or reload.
            if (view!=null&&view.getContext()!=null) {
                loadNativeJs()
            }
        }

        //https证书校验失败时取消加载
        override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler, sslError: SslError?) {
            // Any certificate error cancels the load instead of proceeding, so such pages fail to
            // show.
            sslErrorHandler.cancel()
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.fragment_webview
    }

    /**
     * 关闭WebView的X5内核全屏
     */
    private fun configX5WebView() {
        // Only NullPointerException is caught; other failures of the misc method call propagate.
        try {
            val bundle = Bundle()
            bundle.putBoolean("standardFullScreen", false)//true表示标准全屏，false表示X5全屏；不设置默认false，
            webView?.x5WebViewExtension?.invokeMiscMethod("setVideoParams", bundle)
        } catch (npe: NullPointerException) {
            npe.printStackTrace()
        }
    }


    /**
     * Kept in a field so the anonymous client defined in initWebView stays reachable after setup.
     */
    private var videoEnabledWebChromeClient: WebChromeClient? = null
    private var loginCallBack: CallBackFunction? = null
    /**
     * Pending single-file callback from openFileChooser, answered in onActivityResult.
     */
    private var uploadFile: ValueCallback<Uri>? = null
    /**
     * Pending multi-file callback from onShowFileChooser, answered in onActivityResult.
     */
    private var uploadFiles: ValueCallback<Array<Uri>>? = null

    private fun openFileChooseProcess() {
        // Picks any openable content type through a system chooser; the result returns under
        // FILECHOOSER_RESULTCODE.
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "*/*"
        startActivityForResult(Intent.createChooser(i, getString(R.string.choose_file)), FILECHOOSER_RESULTCODE)
    }

    override fun onShareCancel(shareType: SHARE_MEDIA) {

    }

    override fun onSharedSuccess(shareType: SHARE_MEDIA) {

    }

    override fun onSharedFailed(shareType: SHARE_MEDIA, failedMsg: String?) {

    }
    /**
     * Set by the toLogin handler and cleared in onResume after one reload.
     */
    private var needReload = false

    override fun onResume() {
        super.onResume()
        // Resets after one reload, so later resumes do not reload again until another login is
        // started.
        if (needReload) {
            webView?.reload()
            needReload = false
        }
    }
    /**
     * 获取web页面的标题
     */
    fun getWebTitle(): String {
        // Reads the current history entry's title; before any page loads, or with no title, it
        // returns a single space, so callers always get a non-null string.
        val list = webView?.copyBackForwardList()
        val item = list?.currentItem
        if (item != null) {
            val title = item.title
            if (title != null) return title
        }
        return " "
    }
    /**
     * Request codes let onActivityResult tell the file-picker result apart from the login result.
     */
    companion object {
        const val FILECHOOSER_RESULTCODE = 17
        const val LOGIN_REQUEST_CODE = 18
        const val BIND_REQUEST_CODE = 19
        const val agentStr = " /youChengdu/3.2.9"
    }

}
