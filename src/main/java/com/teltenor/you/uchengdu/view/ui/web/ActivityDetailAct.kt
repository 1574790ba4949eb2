/*
 * Hosts the web page for one activity in a CommonWebFrag and adds a share button fed by a separate
 * detail request. initViewsAndEvents reads the id from the intent, builds the page URL, installs
 * the fragment and then calls initData, whose response reaches setPageInfo. The url field is
 * shared with onResume, which pushes cookies for it. Back navigation from both the toolbar icon
 * and the system key goes to the fragment's backEvent.
 */
package com.teltenor.you.uchengdu.view.ui.web

import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.utils.ShareUtils
import com.teltenor.you.uchengdu.view.ui.share.ShareData
import com.teltenor.you.uchengdu.view.ui.share.ShareDialog
import com.teltenor.you.uchengdu.view.viewmoudle.ActDetialBean
import com.lzy.okgo.model.Response
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class ActivityDetailAct : BaseActivity() {

    override fun getContentViewLayoutID(): Int = R.layout.activity_act_detile
    private var commonWebFrag: CommonWebFrag? = null
    var id: Int = 0
    var url: String = "http://"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set ahead of super.onCreate so the format is in place before the base class runs.
        window.setFormat(PixelFormat.TRANSLUCENT)
        super.onCreate(savedInstanceState)
    }

    override fun initViewsAndEvents() {

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                commonWebFrag?.backEvent()
            }
        }
        )

        commonWebFrag = CommonWebFrag()
        // A missing "ID" extra gives 0; with id 42 the page URL becomes Api.ACTIVITY_DETAIL
        // followed by 42.
        id = intent.getIntExtra("ID", 0)
        url = Api.ACTIVITY_DETAIL + id
        var bundleW = Bundle()
        bundleW.putString("URL", url)
        commonWebFrag?.arguments = bundleW
        // The fragment reads "URL" from its arguments, so they are attached before it is
        // installed.
        replaceFrag(R.id.container, commonWebFrag!!)
        initData()
    }

    private fun initData() {
        val get = Network.getInstance().get(Api.ACT_DETIAL)
                .params("activityId", id.toString())
        get.execute(object : JsonCallback<ResponseBean<ActDetialBean?>>() {
            override fun onSuccess(data: Response<ResponseBean<ActDetialBean?>>?) {
                // Only a non-null detail body reaches setPageInfo; otherwise the share icon gets
                // no listener from this class.
                data?.body()?.data?.let {

                    setPageInfo(it)
                }
            }
        })
    }


    private fun setPageInfo(detialBean: ActDetialBean) {

        findViewById<ImageView>(R.id.iv_collect).run {
            visibility = View.GONE

        }
        findViewById<ImageView>(R.id.ivShare).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Sharing needs a head image: with an empty headImgInfo a tap does nothing.
                if (detialBean.headImgInfo.isNotEmpty()) {
                    findViewById<ImageView>(R.id.ivShare).visibility = View.VISIBLE
                    // The thumbnail is the first value of the first head image, or an empty string
                    // when null; description falls back to shareWords, and the page path carries
                    // activityId and name as query parameters.
                    var headImage =
                            ShareData.buildLink(detialBean.shareWords, this@ActivityDetailAct.url,
                                    detialBean.headImgInfo[0].values[0] as String? ?: "",
                                    detialBean?.description
                                            ?: detialBean?.shareWords,
                                    "/pages/index/webview?poiId=${detialBean.activityId}&versionId=0&type=Activitie_Details&title=${detialBean.name}",
                                    "${detialBean.materialId}")

                    ShareDialog.newInstance().setShareInfo(16, headImage)
                            .setSharedCallBack(object : ShareUtils.SharedCallBack {
                                override fun onShareStart(shareType: SHARE_MEDIA) {

                                }

                                override fun onSharedSuccess(shareType: SHARE_MEDIA) {

                                }

                                override fun onShareCancel(shareType: SHARE_MEDIA) {
                                }

                                override fun onSharedFailed(shareType: SHARE_MEDIA, failedMsg: String?) {

                                }

                            }).showShare(this@ActivityDetailAct)
                }

            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Re-applies the header cookies for the page URL each time the activity returns to the
        // foreground.
        CookieUtils.syncCookie(url)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the share SDK so it can finish share flows started from the dialog.
        UMShareAPI.get(this@ActivityDetailAct).onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // backEvent always returns a non-null Boolean, so super.onBackPressed runs only when there
        // is no fragment; otherwise the fragment steps back in web history or finishes the
        // activity.
        commonWebFrag?.backEvent() ?: super.onBackPressed()
    }


    fun setLeftTitle(toString: String) {
        findViewById<TextView>(R.id.tvActTitle).text = toString
    }

}
