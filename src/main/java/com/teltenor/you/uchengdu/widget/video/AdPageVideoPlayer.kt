/*
 * Ad-page video player built on the GSY standard player with an empty-play layout, where double
 * taps and swipe gestures do nothing. Taps on the video and the end of playback both go to one
 * ClickUiToggle callback, which should be set before playback starts. initAdVideo configures the
 * helper, binds it to this view and starts playing.
 */
package com.teltenor.you.uchengdu.widget.video

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import com.teltenor.you.uchengdu.R
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class AdPageVideoPlayer : StandardGSYVideoPlayer {
    private var clickUiToggle: ClickUiToggle? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    //双击暂停/播放
    override fun touchDoubleUp() {
    }

    /**
     * The base logic runs first, so clearing its flags afterwards means a swipe never seeks or
     * changes volume or brightness.
     */
    override fun touchSurfaceMoveFullLogic(absDeltaX: Float, absDeltaY: Float) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY)
        //不给触摸快进，如果需要，屏蔽下面
        mChangePosition = false

        //不给触摸音量，如果需要，屏蔽下面
        mChangeVolume = false
        //不给触摸亮度，如果需要，屏蔽下面
        mBrightness = false
    }

    override fun getLayoutId(): Int {
        return R.layout.video_layout_empty_play
    }

    /**
     * Completion is handled here instead of in the base class. Position and saved time are reset
     * to zero, and audio focus and the keep-screen-on flag are released.
     */
    override fun onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE)

        mSaveChangeViewTIme = 0L

        mCurrentPosition = 0L

        // In fullscreen the manager keeps its listener.
        if (!mIfCurrentIsFullscreen) {
            getGSYVideoManager().setLastListener(null)
        }

        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener)
        (this.getActivityContext() as Activity).window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        mVideoAllCallBack?.let {
            // The callback fires only while this view is the manager's current listener.
            if (isCurrentMediaListener) {
                it.onAutoComplete(mOriginUrl, mTitle, this)
            }
        }
    }

    /**
     * A tap shows no controls; with no callback set, nothing happens.
     */
    override fun onClickUiToggle() {
        this.clickUiToggle?.onClick()
    }

    fun setOnClickUiToggle(clickUiToggle: ClickUiToggle) {
        this.clickUiToggle = clickUiToggle
    }

    interface ClickUiToggle {
        fun onClick()
    }

    //初始化resolve链接跳转的视频视频播放
    fun initAdVideo(url: String): GSYVideoHelper.GSYVideoHelperBuilder {
        val gsyVideoOption = GSYVideoHelper.GSYVideoHelperBuilder()
        gsyVideoOption.setIsTouchWiget(false)
                .setAutoFullWithSize(true)
                .setNeedLockFull(true)
                .setUrl(url)
                .setStartAfterPrepared(true)
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    override fun onAutoComplete(url: String?, vararg objects: Any?) {
                        super.onAutoComplete(url, *objects)
                        clickUiToggle?.onClick()
                    }
                }).build(this)
        // Playback starts right after the helper is built against this view.
        startPlayLogic()
        return gsyVideoOption
    }

}
