package com.teltenor.you.uchengdu.widget.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.utils.glide.ImageLoader
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import kotlinx.android.synthetic.main.video_layout_cover.view.*

/**
 * List item player: a cover image with a play mark and a share button. A tap plays, pauses
 * while playing, or resumes where it was paused; the cover and play mark show whenever it is not
 * playing.
 */
class ListCoverVideo : StandardGSYVideoPlayer {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    interface OnShareClick {
        fun onShareClick()
    }

    override fun getLayoutId(): Int {
        return R.layout.video_layout_cover
    }

    fun loadCoverImage(url: String?) {
        ImageLoader.getInstance().displayImage(context, url, list_video_cover)
    }

    fun setOnShareClick(onShareClick: OnShareClick) {
        list_video_share.setOnClickListener { onShareClick.onShareClick() }
    }

    override fun onClickUiToggle() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause()
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume()
        } else {
            startPlayLogic()
        }
    }

    override fun setStateAndUi(state: Int) {
        super.setStateAndUi(state)
        val coverVisibility = if (state == CURRENT_STATE_PLAYING) View.GONE else View.VISIBLE
        list_video_cover.visibility = coverVisibility
        list_video_start.visibility = coverVisibility
    }
}
