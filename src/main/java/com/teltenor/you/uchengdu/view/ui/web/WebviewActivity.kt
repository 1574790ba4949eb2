/*
 * Shows a web page in a nested CommonWebFrag under a title bar with back, close and share buttons.
 * initViewsAndEvents takes the target url out of the intent data and passes it to the fragment in
 * its arguments. The same url is used for cookie syncing in onResume and for the share link. Share
 * fields come from intent extras, and both the back key and the back button go to the fragment's
 * backEvent.
 */
package com.teltenor.you.uchengdu.view.ui.web

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.utils.ShareUtils
import com.teltenor.you.uchengdu.view.ui.share.ShareData
import com.teltenor.you.uchengdu.view.ui.share.ShareDialog
import com.jakewharton.rxbinding2.view.RxView
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_webview.*
import java.net.URLDecoder
import java.util.concurrent.TimeUnit

@SuppressLint("SetTextI18n")
class WebviewActivity : BaseActivity() {
    private var commonWebFrag: CommonWebFrag? = null//嵌套的 webview fragment
    /**
     * Decoded target address; it stays null when the intent has no data, and null is then passed
     * to the fragment, the cookie sync and the share link.
     */
    private var url: String? = null
    override fun getContentViewLayoutID() = R.layout.activity_webview
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the window format is in place before the base class does
        // its setup.
        window.setFormat(PixelFormat.TRANSLUCENT)
        super.onCreate(savedInstanceState)
    }

    override fun initViewsAndEvents() {
        commonWebFrag = CommonWebFrag()
        val bundle = Bundle()
        var data = intent.data?.toString()
        //从 scheme 链接中取出真正要打开的 url
        if(!TextUtils.isEmpty(data))
            // The scheme prefix is stripped first and the remainder is URL-decoded, so a link
            // ending in url=a%2Fb yields a/b.
            url = URLDecoder.decode(data?.replace("gwacomchengduyouuchengdu://browser?url=",""))
        bundle.putString("URL", url)
        commonWebFrag?.arguments = bundle
        replaceFrag(R.id.container, commonWebFrag!!)
        ivClose?.visibility = View.VISIBLE
        ivBack?.setOnClickListener {
            commonWebFrag?.backEvent()
        }
        ivClose?.setOnClickListener {
            finish()
        }
        val thumbUrl = intent.getStringExtra("thumbUrl") ?: ""
        val desc = intent.getStringExtra("desc") ?: "YOU成都"
        val title = intent.getStringExtra("title")
        // An extra title wins, then the fragment's web title, and otherwise a single space so the
        // text is never empty.
        setTitleText(title ?: commonWebFrag?.getWebTitle() ?: " ")
        val thumbId = intent.getIntExtra("thumbId",0)
        if (thumbUrl.isNotBlank() || thumbId != 0)
            ivShare.visibility = View.VISIBLE
        // throttleFirst keeps the first tap and drops further taps for two seconds, so one press
        // opens one dialog.
        addDisposable(RxView.clicks(ivShare).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            if (thumbUrl.isNotBlank())
                shareData = ShareData.buildLink(
                    title ?: commonWebFrag?.getWebTitle() ?: "YOU成都",
                    url,
                    thumbUrl, desc, "link")
            // This runs after the thumbUrl branch, so when both a thumb url and a nonzero thumbId
            // are given, the resource-id link replaces the url one.
            if (thumbId != 0)
                shareData = ShareData.buildLink(
                    title ?: commonWebFrag?.getWebTitle() ?: "YOU成都",
                    url,
                    thumbId, desc, "link")
            ShareDialog.newInstance().setShareInfo(16,shareData)
                .setSharedCallBack(object : ShareUtils.SharedCallBack {
                    override fun onShareStart(shareType: SHARE_MEDIA) {
                    }

                    override fun onSharedSuccess(shareType: SHARE_MEDIA) {
                    }

                    override fun onSharedFailed(shareType: SHARE_MEDIA, failedMsg: String?) {
                    }

                    override fun onShareCancel(shareType: SHARE_MEDIA) {
                    }

                }).showShare(this)
        })

    }

    private var shareData: ShareData? = null

    private fun setTitleText(title: String) {
        tvPageTitle.text = title
    }

    override fun onResume() {
        super.onResume()
        // This repeats on every resume, so cookies for the page are synced again when the user
        // returns.
        url?.let { CookieUtils.syncCookie(it) }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back presses are always consumed here and passed to the fragment, so the default back
        // handling never runs from this path.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            commonWebFrag?.backEvent()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the Umeng share SDK so it can complete shares that went through
        // another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

}
