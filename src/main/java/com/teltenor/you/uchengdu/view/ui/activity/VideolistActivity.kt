package com.teltenor.you.uchengdu.view.ui.activity

import android.os.Bundle
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.view.ui.fragment.MyZoneVideoFrag

/**
 * The list of all videos: MyZoneVideoFrag given arguments with no user "ID" and no search "TITLE"
 * pages through every video, and stops playback when the screen is left.
 */
class VideolistActivity : BaseActivity() {

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_video_list
    }

    override fun initViewsAndEvents() {
        val videoFrag = MyZoneVideoFrag()
        // The Bundle is empty, with no "ID" and no "TITLE", so the fragment lists every video.
        videoFrag.arguments = Bundle()
        addFragment(R.id.frag, videoFrag)
    }
}
