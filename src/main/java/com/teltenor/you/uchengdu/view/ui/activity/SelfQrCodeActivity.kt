/*
 * Shows the logged-in user's invite card (avatar, name and invite code) and lets the user share a
 * snapshot of that card, copy the code, or open related pages. initViewsAndEvents first sizes the
 * card through reLayout, fills it from UserConfig, then binds each control with RxView clicks and
 * a two-second throttleFirst, so repeated taps inside that window are dropped; every subscription
 * is handed to addDisposable. Sharing renders the ll_qr view to a bitmap and passes it to
 * ShareUtils, and onActivityResult forwards results to UMShareAPI so the share SDK gets its
 * callback.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.config.UserConfig
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.utils.DisplayUtils
import com.teltenor.you.uchengdu.utils.ShareUtils
import com.teltenor.you.uchengdu.utils.ViewUtil
import com.teltenor.you.uchengdu.utils.glide.ImageLoader
import com.jakewharton.rxbinding2.view.RxView
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import java.util.concurrent.TimeUnit

/**
 * 邀请码的页面
 */
class SelfQrCodeActivity : BaseActivity() {

    override fun getContentViewLayoutID(): Int = R.layout.activity_self_qr_code

    override fun initViewsAndEvents() {
        reLayout()
        // With no logged-in user this block is skipped and the card views keep their layout
        // defaults; a null invite code is shown as empty text.
        UserConfig.getLoginUser()?.let {
            ImageLoader.getInstance().loadCircleBorder(AndroidApplication.getAppContext(), it.avatar, findViewById(R.id.iv_avatar), Color.parseColor("#429178"), 3)
            findViewById<TextView>(R.id.nickname).text = it.name
            findViewById<TextView>(R.id.myvcode).text = it.invite_code ?: ""
        }


        var d = RxView.clicks(findViewById(R.id.bt_share_wechat_cycle))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    share(SHARE_MEDIA.WEIXIN_CIRCLE)
                }
        addDisposable(d)

        d = RxView.clicks(findViewById(R.id.bt_share_wechat))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    share(SHARE_MEDIA.WEIXIN)
                }
        addDisposable(d)


        d = RxView.clicks(findViewById(R.id.bt_share_weibo))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    share(SHARE_MEDIA.SINA)
                }
        addDisposable(d)


        d = RxView.clicks(findViewById(R.id.tv_invite_his))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    Navigator.goActivity(this, InviteHistoryActivity::class.java)
                }
        addDisposable(d)

        d = RxView.clicks(findViewById(R.id.ivClose))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    finish()
                }
        addDisposable(d)

        d = RxView.clicks(findViewById(R.id.myvcode))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    // Copies whatever text the code view currently shows, so an empty or missing
                    // code copies an empty string.
                    val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    cmb.primaryClip = ClipData.newPlainText("Label", findViewById<TextView>(R.id.myvcode).text ?: "")
                    showToastMsg(null, "邀请码已复制到剪贴板")
                }
        addDisposable(d)

        d = RxView.clicks(findViewById(R.id.ivTips))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    Navigator.openWeb(this, "https://app.example/reactivity/Invite_friends_rule.html")
                }
        addDisposable(d)
    }

    /**
     * Sizes the card to the screen width minus 60dp and derives its height from a fixed ratio. For
     * example, a 1080px width with 60dp converting to 180px gives a 900px width and a height of
     * 900 × 1.77866… = 1600.8, truncated to 1600px.
     */
    private fun reLayout() {

        val size = DisplayUtils.getScreenSize(this)
        val layout = this.findViewById<LinearLayout>(R.id.ll_qr)
        val padding = DisplayUtils.dp2px(this, 60f)
        val h = (size.x - padding) * 1.7786666666666666
        // The existing params object is changed in place and then assigned back, so the view
        // requests a new layout with the new size.
        layout.layoutParams.let {
            it.height = h.toInt()
            it.width = size.x - padding
            layout.layoutParams = it
        }

        val ivItem = this.findViewById<LinearLayout>(R.id.ll_item)
        // The cast requires ll_item's parent to be a LinearLayout; any other parent would throw a
        // ClassCastException here.
        val itemParams = ivItem.layoutParams as LinearLayout.LayoutParams
        itemParams.setMargins(0, DisplayUtils.dp2px(this, 140f), 0, 0)
        ivItem.layoutParams = itemParams
    }

    /**
     * The fade transition is applied in onStart, so it runs on first entry and again each time the
     * screen comes back to the foreground.
     */
    override fun onStart() {
        super.onStart()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * The bitmap is made synchronously on the calling thread, so the loading dialog is shown and
     * hidden within this one call. A null bitmap skips sharing without any message. The bitmap is
     * recycled on success, failure or cancel but not on start, so it stays valid while the share
     * is running.
     */
    fun share(which: SHARE_MEDIA) {

        showLoadingDialog()
        val bitmap = ViewUtil.convertViewToBitmap(findViewById(R.id.ll_qr))
        hideLoadingDialog()

        if (bitmap != null) {
            ShareUtils.shareLocalImg(this, which, bitmap, object : ShareUtils.SharedCallBack {
                override fun onShareStart(shareType: SHARE_MEDIA) {

                }

                override fun onSharedSuccess(shareType: SHARE_MEDIA) {
                    bitmap.recycle()
                }

                override fun onSharedFailed(shareType: SHARE_MEDIA, msg: String?) {
                    bitmap.recycle()

                }


                override fun onShareCancel(shareType: SHARE_MEDIA) {
                    bitmap.recycle()

                }

            })
        }
    }


    /**
     * The share SDK delivers its result through this activity's onActivityResult, so the
     * forwarding call must remain after super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


}
