/*
 * Shows one video full screen: the window goes full screen, the player gets the url and title, a
 * centre-cropped cover image is added when a thumb extra is given, and playback starts at once. On
 * pause the shared player is paused, and on destroy every video is released.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.view.WindowManager
import android.widget.ImageView
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.utils.glide.ImageLoader
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.activity_video_full_screen_play.*

/**
 * Plays one video full screen: extras "url" (the video), and optionally "thumb" (cover image)
 * and "title".
 */
class VideoFullScreenPlayActivity : BaseActivity() {

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_video_full_screen_play
    }

    override fun initViewsAndEvents() {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        video_player.setUp(intent.getStringExtra("url"), true, intent.getStringExtra("title"))
        // Without a thumb extra, no cover view is set.
        intent.getStringExtra("thumb")?.let {
            val thumb = ImageView(this)
            thumb.scaleType = ImageView.ScaleType.CENTER_CROP
            ImageLoader.getInstance().displayImage(this, it, thumb)
            video_player.setThumbImageView(thumb)
        }
        video_player.startPlayLogic()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.instance().pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }
}
