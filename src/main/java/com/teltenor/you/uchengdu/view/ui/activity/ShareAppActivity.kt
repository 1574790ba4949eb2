/*
 * Shows a share background picture sized to the space above the share bar, and sends that same
 * picture to WeChat, Sina or QQ through ShareUtils when one of three buttons is tapped.
 * initViewsAndEvents loads the background with Glide and wires each button to share. share decodes
 * the picture into the bitmap field once, reuses it on later taps, and onDestroy recycles it. The
 * loading dialog that share shows is hidden only in onPause. onActivityResult passes results on to
 * UMShareAPI, and fade transitions run on start and finish.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.utils.DisplayUtils
import com.teltenor.you.uchengdu.utils.ShareUtils
import com.jakewharton.rxbinding2.view.RxView
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import java.util.concurrent.TimeUnit

/**
 * 分享APP页面
 */
class ShareAppActivity : BaseActivity()
{
    /**
     * Decoded on the first share call and reused by later ones; recycled and set to null in
     * onDestroy.
     */
    private var bitmap: Bitmap? = null

    override fun getContentViewLayoutID(): Int
    {
        return R.layout.activity_share_app
    }

    @SuppressLint("CheckResult")
    override fun initViewsAndEvents()
    {
        val screenHeight = DisplayUtils.getScreenSize(this).y
        val llshare = findViewById<LinearLayout>(R.id.llshare)
        // If llshare has not been laid out yet its height is 0, so height becomes the full screen
        // height.
        val height = screenHeight - llshare.height
        // Example: with height = 1334 px, width is about 750 px, so the background keeps its aspect
        // ratio.
        val width = height / 1.7786666666666666
        Glide.with(AndroidApplication.getAppContext())
            .load(R.drawable.share_bck)
            .override(width.toInt(), height)
            .into(findViewById<ImageView>(R.id.iv))


        // throttleFirst lets only the first click in each 2-second window reach share, so a quick
        // double tap does not start two shares; the same holds for the other two buttons.
        addDisposable(RxView.clicks(findViewById(R.id.lg_wechat))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                share(SHARE_MEDIA.WEIXIN)
            })
        addDisposable(RxView.clicks(findViewById(R.id.lg_sina))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                share(SHARE_MEDIA.SINA)
            })
        addDisposable(RxView.clicks(findViewById(R.id.lg_qq))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                share(SHARE_MEDIA.QQ)
            })
    }

    @SuppressLint("CheckResult")
    fun share(which: SHARE_MEDIA)
    {
        try
        {
            // Nothing in this class hides this dialog except onPause, because every share callback
            // below is empty.
            showLoadingDialog()

            if (bitmap == null)
            { bitmap = BitmapFactory.decodeResource(resources, R.drawable.share_bck) }

            // The full-size decoded resource is shared, not the copy Glide resized for display.
            ShareUtils.shareLocalImg(this,
                which, bitmap, object : ShareUtils.SharedCallBack
                {
                    override fun onShareStart(shareType: SHARE_MEDIA)
                    {
                    }

                    override fun onShareCancel(shareType: SHARE_MEDIA)
                    {
                    }

                    override fun onSharedFailed(shareType: SHARE_MEDIA, failedMsg: String?)
                    {
                    }

                    override fun onSharedSuccess(shareType: SHARE_MEDIA)
                    {
                    }
                })
        }
        catch (e: Exception)
        {
        }
    }

    override fun finish()
    {
        super.finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun onStart()
    {
        super.onStart()
        // The fade is applied each time the activity starts, as well as when it finishes.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun onDestroy()
    {
        super.onDestroy()
        // Recycling frees the pixel memory now, and clearing the field stops any later use of the
        // recycled bitmap.
        if (bitmap != null) bitmap?.recycle()
        bitmap = null
    }

    override fun onPause()
    {
        super.onPause()
        hideLoadingDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is also handed to the UMShare library, after the base handling in
        // super.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
