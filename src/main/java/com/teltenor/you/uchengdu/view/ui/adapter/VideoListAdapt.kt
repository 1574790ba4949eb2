/*
 * Fills each video row with title, description and view count, then configures an inline player
 * for the row's URL. The cover image and share listener are set on the player view first, and
 * builder.build then applies the collected options to it. Sharing opens a dialog built from the
 * item's fields, and only when the adapter's context is an Activity.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.utils.ShareUtils
import com.teltenor.you.uchengdu.view.ui.share.ShareData
import com.teltenor.you.uchengdu.view.ui.share.ShareDialog
import com.teltenor.you.uchengdu.view.viewmoudle.VideoListBean
import com.teltenor.you.uchengdu.widget.video.ListCoverVideo
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.umeng.socialize.bean.SHARE_MEDIA
import java.net.URLEncoder

class VideoListAdapt(layoutResId: Int) : BaseQuickAdapter<VideoListBean, ImageLoaderViewHolder>(layoutResId) {

    /**
     * Given to every player as its play tag, paired with the row position.
     */
    val TAG = "VideoListAdapt"
    override fun convert(helper: ImageLoaderViewHolder, item: VideoListBean) {
        helper.setText(R.id.title_v, item.title ?: "")
        helper.setText(R.id.content, item.description ?: "")
        helper.setText(R.id.see_count, item.viewCount.toString())
        // Every row shows the player and removes the separate cover image view from layout. The
        // display type set next is a static call, so it applies to the player library as a whole
        // and not to this row alone.
        helper.setGone(R.id.find_video_player, true)
        helper.setGone(R.id.coverimg, false)
        //使用默认显示比例
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
        val view = helper.getView<ListCoverVideo>(R.id.find_video_player)
        // The position is adapterPosition read at bind time. With the tag, it identifies this row
        // to the player library, and the player loops.
        val builder: GSYVideoOptionBuilder = GSYVideoHelper.GSYVideoHelperBuilder()
                .setUrl(item.video_url)
                .setAutoFullWithSize(true)
                .setCacheWithPlay(true)
                .setEnlargeImageRes(R.drawable.ic_player_fullscreen)
                .setShrinkImageRes(R.drawable.ic_player_smallscreen)
                .setIsTouchWiget(false)
                .setIsTouchWigetFull(true)
                .setShowFullAnimation(false)
                .setPlayPosition(helper.adapterPosition)
                .setFullHideStatusBar(true)
                .setFullHideActionBar(true)
                .setLooping(true)
                .setPlayTag(TAG)
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    // Any playback error releases all players, not only the one that failed.
                    override fun onPlayError(url: String?, vararg objects: Any?) {
                        super.onPlayError(url, *objects)
                        GSYVideoManager.releaseAllVideos()
                    }
                })
        // When there is no cover URL, no cover is loaded.
        if (item.coverImg != null) {
            view.loadCoverImage(item.coverImg)
        }
        view?.setOnShareClick(object : ListCoverVideo.OnShareClick {
            override fun onShareClick() {
                if (mContext is Activity) {
                    val shareDialog = ShareDialog.newInstance()
                    // The video URL and the cover are URL-encoded, and a null cover becomes an
                    // empty string; shareWords is inserted unencoded.
                    val shareData = ShareData.buildLink(
                            item.shareWords,
                            item.video_url,
                            item.coverImg,
                            item.description,
                            "pages/index/video?url=" + URLEncoder.encode(item.video_url, "UTF-8") + "&title=" + item.shareWords + "&img=" + URLEncoder.encode(item.coverImg ?: "", "UTF-8"),
                            "0")
                    // All four share callbacks are empty, so success, failure and cancel change
                    // nothing here.
                    val dialog = shareDialog.setShareInfo(18, shareData).setSharedCallBack(object : ShareUtils.SharedCallBack {
                        override fun onSharedSuccess(shareType: SHARE_MEDIA) {
                        }

                        override fun onShareStart(shareType: SHARE_MEDIA) {
                        }

                        override fun onSharedFailed(shareType: SHARE_MEDIA, failedMsg: String?) {
                        }

                        override fun onShareCancel(shareType: SHARE_MEDIA) {
                        }
                    })
                    dialog.showShare(mContext as Activity)
                }
            }
        })
        // Called last, so the player receives every option gathered above.
        builder.build(view)

    }
}
