/*
 * Shows the page named by the "URL" argument in a WebView and registers the fragment itself with
 * the page's script as an object named "App". The WebView settings are configured first, then the
 * interface is added, then the URL is loaded. When the view is destroyed, the WebView is stopped,
 * cleared, detached from its parent and destroyed. The class is open, so subclasses can reuse this
 * setup.
 */
package com.teltenor.you.uchengdu.view.ui.fragment.district

import android.net.Uri
import android.os.Build
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseFragment
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager

open class DisWebFrag : BaseFragment() {

    override fun onEvent(event: MessageEvent) {

    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.fragment_dis_webview
    }

    override fun initViewsAndEvents() {
        val url = arguments?.getString("URL")
        initWebView()
        requireView().findViewById<WebView>(R.id.webView)?.addJavascriptInterface(this, "App")
        loadLinks(url)
    }

    private fun initWebView() {
        // If the WebView is not found, settings is null and no setting is applied.
        val webSettings = requireView().findViewById<WebView>(R.id.webView)?.settings
        if (webSettings != null) {
            // 设置与Js交互的权限
            webSettings?.javaScriptEnabled = true
            webSettings?.allowFileAccess = true
            webSettings?.builtInZoomControls = true
            webSettings?.domStorageEnabled = true
            // 8 * 1024 * 1024 = 8388608 bytes of application cache.
            webSettings?.setAppCacheMaxSize((8 * 1024 * 1024).toLong())
            webSettings?.setSupportZoom(true)
            val appCacheDir = context?.cacheDir
            // The application cache is stored under the app's cache directory.
            webSettings?.setAppCachePath(appCacheDir?.absolutePath)
            webSettings?.setAppCacheEnabled(true)
            webSettings?.useWideViewPort = true
            webSettings?.loadWithOverviewMode = true
            webSettings?.setGeolocationEnabled(true)

            // Cookies are accepted through the SDK's CookieManager singleton.
            CookieManager.getInstance().setAcceptCookie(true)

            // mixedContentMode is only set when SDK_INT is at least 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
    }

    /**
     * Decodes the address, then re-encodes spaces. For example, "a%20b c" decodes to "a b c" and
     * becomes "a%20b%20c". If decoding gives null, url stays at its initial value.
     */
    private fun loadLinks(urls: String?) {
        var url = ""
        // 解码链接，并将空格转为 %20
        Uri.decode(urls)?.let {
            url = it.replace(" ".toRegex(), "%20")
        }

        requireView().findViewById<WebView>(R.id.webView)?.loadUrl(url)
    }

    /**
     * Page script can call this as App.resize because of the annotation and the interface added in
     * initViewsAndEvents.
     */
    @JavascriptInterface
    public fun resize(height:Float) {
    }


    /**
     * Removing the WebView from its parent before destroy detaches it from the layout. Any
     * Throwable is caught, so teardown never throws.
     */
    private fun mDestroy() {
        try {
            requireView().findViewById<WebView>(R.id.webView)?.let {
                it.stopLoading()
                it.clearHistory()
                it.clearCache(true)
                it.removeAllViews()
                CookieSyncManager.getInstance().stopSync()
                (it.parent as ViewGroup?)?.removeView(it)
                it.destroy()
            }

        } catch (e: Throwable) {
        }

    }

    /**
     * mDestroy runs before super so that requireView still returns the fragment's view.
     */
    override fun onDestroyView() {
        mDestroy()
        super.onDestroyView()
    }


}
