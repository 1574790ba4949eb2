/*
 * Loads the URL passed in its arguments into the inherited web view, lets the host step back
 * through web history, and tears the web view down when its view is destroyed.
 */
package com.teltenor.you.uchengdu.view.ui.web

import android.view.ViewGroup

import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.tencent.smtt.sdk.CookieSyncManager

open class CommonWebFrag : WebviewFrag() {
    override fun onEvent(messageEvent: MessageEvent) {
    }
    override fun initViewsAndEvents() {
        super.initViewsAndEvents()
        val url: String? = arguments?.getString("URL")
        val title: String = arguments?.getString("TITLE")?:""
        loadLinks(url)
    }

    private fun loadLinks(url: String?) {
        loadUrl(url)
    }
private  fun mDestroy(){
        // Any Throwable during teardown is caught and ignored so super.onDestroyView still runs;
        // the web view is detached from its parent before destroy.
        try {
            val webView = this.webView
            if (webView != null) {
                webView.stopLoading()
                webView.clearHistory()
                webView.clearCache(true)
                webView.removeAllViews()
                webView.webViewClient = null
                CookieSyncManager.getInstance().stopSync()
                if (webView.parent != null) {
                    val parent = webView.parent as ViewGroup

                    parent?.removeView(webView)
                }
                webView.destroy()
            }
        } catch (e: Throwable) {
        }
}
    /**
     * Returns true after going back one page; with no history it finishes the host activity and
     * returns false.
     */
    fun backEvent(): Boolean {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            if (activity != null) {
                activity?.finish()
            }
            return false
        }
        return true
    }

    override fun onDestroyView() {
        mDestroy()
        super.onDestroyView()
    }
}
