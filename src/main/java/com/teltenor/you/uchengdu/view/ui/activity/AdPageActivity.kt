/*
 * Runs the launch ad screen: it fetches the ad list, shows the first entry as either a locally
 * cached video or a network image, and then opens the main page and finishes itself. Image ads
 * close after a three-second countdown shown on the skip label, while video ads close when
 * playback completes or fails. Tapping the ad opens the main page and then routes to the banner's
 * target through Navigator. The countdown subscription and the video manager are kept in fields,
 * so the skip, pause and completion paths can stop whichever one is running.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.viewmoudle.BannerBean
import com.teltenor.you.uchengdu.widget.video.AdPageVideoPlayer
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class AdPageActivity : BaseActivity() {
    /**
     * Holds the countdown subscription. It is disposed on skip, on completion and in onPause, so
     * that a countdown can no longer navigate once the page is left. After a pause the countdown
     * is not restarted.
     */
    private var mDisposable: Disposable? = null

    /**
     * Set only in playFileVideo, so it stays null for image ads; the skip handler checks it before
     * stopping playback.
     */
    private var gsyVideoManager: GSYVideoManager? = null
    /**
     * Copied from the first banner's isadv; onNext shows the longer skip text only when the value
     * is exactly 1.
     */
    private var isAdv = 0 //是否是商业广告

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_ad_page
    }

    override fun initViewsAndEvents() {
        Logger.d("initViewsAndEvents")
        getAdData()
        findViewById<TextView>(R.id.tv_jump).setOnClickListener {
            mDisposable?.dispose()
            Navigator.goMainPage(this)
            // Only a video that is actually playing is stopped; for image ads the manager is null
            // and this step is skipped.
            if (gsyVideoManager != null && gsyVideoManager!!.isPlaying) {
                gsyVideoManager?.stop()
            }
            finish()
        }

    }

    /**
     * 设置广告倒计时
     */
    private fun doTimerWork() {
        // Emits 3, 2, 1 at one-second steps (interval 0, 1, 2 mapped through 3 - it), so the skip
        // label counts down; the fourth tick ends it, so onComplete fires three seconds after the
        // image ad is shown.
        Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeWhile { it < 3 }
                .map { 3 - it }
                .doOnSubscribe { }
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                        // Kept so that the skip button and onPause can cancel the countdown before
                        // it completes.
                        mDisposable = d
                    }

                    override fun onNext(it: Any) {
                        if (isAdv == 1) {
                            // The mapped values are Longs counting down, so the first tick shows
                            // 3, then 2, then 1.
                            findViewById<TextView>(R.id.tv_jump).text = "跳过广告 ${it as Long}"
                        } else {
                            findViewById<TextView>(R.id.tv_jump).text = "跳过 ${it as Long}"
                        }
                    }

                    override fun onError(e: Throwable) {}

                    override fun onComplete() {
                        mDisposable?.dispose()
                        Navigator.goMainPage(this@AdPageActivity)
                        finish()
                    }
                })

    }

    /**
     * 设置图片广告
     */
    private fun setImageAd(banner: BannerBean) {
        // Shows the image view and hides the video player, since both share the ad area.
        findViewById<ImageView>(R.id.iv_ad).visibility = View.VISIBLE
        findViewById<AdPageVideoPlayer>(R.id.video_id).visibility = View.GONE
        Glide.with(AndroidApplication.getAppContext())
                .asBitmap()
                .load(banner.url)
                .skipMemoryCache(true)
                .into(findViewById<ImageView>(R.id.iv_ad))
        // Tapping the image opens the main page first, then routes using the banner's type, object
        // and path fields, and finally closes the ad page.
        findViewById<ImageView>(R.id.iv_ad).setOnClickListener {
            Navigator.goMainPage(this)
            Navigator.commonRouter(this, banner.type, banner.obj_type, banner.obj_id, banner.url, banner.versionId, banner.path)
            finish()
        }


        // Only image ads start the countdown; video ads rely on the player callbacks to leave the
        // page.
        doTimerWork()
    }

    /**
     * 设置视频广告
     */
    private fun setVideoAd(banner: BannerBean) {
        // The video is played only from ad.mp4 in the app cache directory, which this class never
        // writes. If the file is absent, the page goes straight to the main page and finishes
        // after 500 ms.
        val cacheDir = File(AndroidApplication.getAppContext().cacheDir.absolutePath, "ad.mp4")
        if (cacheDir.exists()) {
            playFileVideo(cacheDir, banner)
        } else {
            Navigator.goMainPage(this)
            Handler().postDelayed({ finish() }, 500)

        }
    }


    /**
     * 播放本地视频
     */
    private fun playFileVideo(cacheDir: File, banner: BannerBean) {
        // Sets GSY's global display type, so the video fills the player's area.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_MATCH_FULL)
        val builder = GSYVideoHelper.GSYVideoHelperBuilder()
        // The manager is muted before playback, and it is kept in a field so the skip and click
        // paths can stop or pause it.
        gsyVideoManager = findViewById<AdPageVideoPlayer>(R.id.video_id).gsyVideoManager as GSYVideoManager?
        gsyVideoManager?.setNeedMute(true)
        val gsyVideoOption = builder.setUrl("file://" + cacheDir.absolutePath)
                .setHideKey(true)
                .setAutoFullWithSize(false)
                .setCacheWithPlay(true)

                .setIsTouchWiget(false)
                .setIsTouchWigetFull(false)
                .setShowPauseCover(false)
                .setShowFullAnimation(false)
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    // When the video ends naturally, the main page opens and the ad page finishes
                    // after a one-second delay.
                    override fun onAutoComplete(url: String?, vararg objects: Any?) {
                        Navigator.goMainPage(this@AdPageActivity)
                        Handler().postDelayed({ finish() }, 1000)
                        super.onAutoComplete(url, *objects)
                    }

                    // The player is made visible only once preparation starts, so the image view
                    // keeps the area until then.
                    override fun onStartPrepared(url: String?, vararg objects: Any?) {
                        super.onStartPrepared(url, *objects)
                        findViewById<ImageView>(R.id.iv_ad).visibility = View.GONE
                        findViewById<AdPageVideoPlayer>(R.id.video_id).visibility = View.VISIBLE

                    }

                    // A playback error leaves the page the same way as completion does, so a
                    // broken file still reaches the main page.
                    override fun onPlayError(url: String?, vararg objects: Any?) {
                        super.onPlayError(url, *objects)
                        Navigator.goMainPage(this@AdPageActivity)
                        Handler().postDelayed({ finish() }, 1000)
                    }
                })

        val thumb = banner.thumb

        // A cover image is added only when the banner has a thumb; otherwise the player shows no
        // cover.
        if (null != thumb) {
            val view = ImageView(this)
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(AndroidApplication.getAppContext()).load(thumb).into(view)
            gsyVideoOption.setThumbImageView(view)
        }
        // Applies the collected options to the player view before playback starts, then starts
        // playing.
        gsyVideoOption.build(findViewById<AdPageVideoPlayer>(R.id.video_id))
        findViewById<AdPageVideoPlayer>(R.id.video_id).startPlayLogic()
        findViewById<AdPageVideoPlayer>(R.id.video_id).setOnClickUiToggle(object : AdPageVideoPlayer.ClickUiToggle {
            // Mirrors the image click: it opens the main page, routes to the banner target, pauses
            // the video and finishes.
            override fun onClick() {
                Navigator.goMainPage(this@AdPageActivity)
                Navigator.commonRouter(this@AdPageActivity, banner.type, banner.obj_type, banner.obj_id, banner.url, banner.versionId, banner.path)
                gsyVideoManager?.pause()
                finish()
            }
        })

    }


    override fun onStart() {
        super.onStart()
        // A transition of 0, 0 removes the enter animation, and the exit in finish below is
        // removed the same way.
        overridePendingTransition(0, 0)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onPause() {
        super.onPause()
        // Stops the countdown and releases every GSY video when the page goes to the background.
        mDisposable?.dispose()
        GSYVideoManager.releaseAllVideos()
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()

    }

    override fun onResume() {
        super.onResume()
        // Clears any video GSY still holds each time the page comes back to the foreground.
        GSYVideoManager.releaseAllVideos()

    }


    /**
     * 获取广告数据
     */
    private fun getAdData() {
        // A client with 3-second connect and read timeouts is used for this one request, so a slow
        // network falls through to onError and the main page quickly.
        var builder = OkHttpClient.Builder()
        builder.readTimeout(3, TimeUnit.SECONDS)
        builder.connectTimeout(3, TimeUnit.SECONDS)

        Network.getInstance().get(Api.AD_PAGE).client(builder.build())
                .execute(object : JsonCallback<ResponseBean<List<BannerBean>>>() {
                    override fun onSuccess(response: Response<ResponseBean<List<BannerBean>>>?) {
                        Logger.d("--------------------广告页面getAdData-----onSuccess-----------------")
                        val responseBean = response?.body()
                        val list = responseBean?.data as List<BannerBean>?
                        if (list != null && list.isNotEmpty()) {
                            Logger.d("getAdData-----isNotEmpty----true")
                            findViewById<RelativeLayout>(R.id.rl_top_parent).visibility = View.VISIBLE
                            // Only the first banner is shown. For example, with three entries,
                            // list[0] alone picks the ad type and isAdv.
                            val bannerBean = list[0]
                            isAdv = bannerBean.isadv
                            // The type is compared through toString, so the value "1" selects
                            // video and any other value selects image.
                            if ("1" == bannerBean.type.toString()) {
                                setVideoAd(bannerBean)
                            } else {
                                setImageAd(bannerBean)
                            }
                        } else {
                            Logger.d("getAdData-----isNotEmpty----false")
                            // An empty or missing list skips the ad and goes to the main page.
                            Navigator.goMainPage(this@AdPageActivity)
                            finish()
                            findViewById<RelativeLayout>(R.id.rl_top_parent).visibility = View.INVISIBLE
                        }
                    }

                    override fun onError(response: Response<ResponseBean<List<BannerBean>>>?) {
                        super.onError(response)
                        Logger.d("--------------------广告页面getAdData-----onError-----------------")
                        // A request failure, including a timeout, also skips the ad and goes to
                        // the main page.
                        Navigator.goMainPage(this@AdPageActivity)
                        finish()
                    }
                })
    }


}
