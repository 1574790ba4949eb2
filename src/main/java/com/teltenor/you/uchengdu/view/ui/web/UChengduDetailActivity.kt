/*
 * Shows a detail page for the item given by the "ID" extra. Api.UCHENGDU_DETAIL_URL plus the id is
 * loaded in a CommonWebFrag, while the detail API is queried for the same id to drive the share
 * button. Unlike PoiDetailActivity, it sends no version parameter and attaches no collect action.
 * Once data arrives the collect icon is removed, and if the API returns no data both icons are
 * made invisible. Cookie sync on resume, share SDK result forwarding and back delegation work as
 * on the POI page.
 */
package com.teltenor.you.uchengdu.view.ui.web

import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.utils.ShareUtils
import com.teltenor.you.uchengdu.view.ui.share.ShareData
import com.teltenor.you.uchengdu.view.ui.share.ShareDialog
import com.teltenor.you.uchengdu.view.viewmoudle.UChengDuDetialBean
import com.lzy.okgo.model.Response
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class UChengduDetailActivity : BaseActivity() {

    var id: Int = 0
    private var commonWebFrag: CommonWebFrag? = null
    var url: String = "http://"

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setFormat(PixelFormat.TRANSLUCENT)
        super.onCreate(savedInstanceState)
    }

    override fun initViewsAndEvents() {
        // The listener is attached before commonWebFrag is created. It reads the field at tap
        // time, so a tap before the assignment below simply does nothing.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { commonWebFrag?.backEvent() }
        commonWebFrag = CommonWebFrag()
        id = this.intent.getIntExtra("ID", 0)
        // Example: ID 7 gives Api.UCHENGDU_DETAIL_URL + "7".
        url = Api.UCHENGDU_DETAIL_URL + id
        val bund = Bundle()
        bund.putString("URL", url)
        commonWebFrag?.setArguments(bund)
        replaceFrag(R.id.container, commonWebFrag!!)
        initData()
    }


    private fun initData() {
        Network.getInstance()
                .get(Api.UCHENGDU_DETIAL)
                .params("id", "$id")
                .execute(object : JsonCallback<ResponseBean<UChengDuDetialBean>>() {
                    override fun onSuccess(response: Response<ResponseBean<UChengDuDetialBean>>?) {
                        val detialBean: UChengDuDetialBean? = response?.body()?.data
                        if (detialBean != null) {
                            setPageInfo(response?.body()?.data)
                        } else {
                            // With no data, both icons become invisible but still take up their
                            // space in the layout.
                            findViewById<ImageView>(R.id.ivShare).visibility = View.INVISIBLE
                            findViewById<ImageView>(R.id.iv_collect).visibility = View.INVISIBLE
                        }
                    }
                })
    }


    private fun setPageInfo(detialBean: UChengDuDetialBean?) {
        if (detialBean != null) {
            if (detialBean.status == 0) {
                // When status is 0, share is made invisible; the listener below is still attached,
                // but an invisible view gets no taps.
                findViewById<ImageView>(R.id.ivShare).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_collect).visibility = View.INVISIBLE
            }
            // This runs for every status, so once data is loaded the collect icon is always GONE,
            // overriding the INVISIBLE set above.
            findViewById<ImageView>(R.id.iv_collect).visibility = View.GONE

            findViewById<ImageView>(R.id.ivShare).setOnClickListener {
                // At least one item is needed because the first item's thumb becomes the share
                // image. With no items the tap does nothing.
                if (detialBean.items.isNotEmpty()) {
                    findViewById<ImageView>(R.id.ivShare).visibility = View.VISIBLE
                    ShareDialog.newInstance()
                            .setShareInfo(16, ShareData.buildLink(detialBean.content,
                                    url,
                                    detialBean.items[0].thumb,
                                    detialBean.user?.name ?: "Sample Guide",
                                    "${detialBean.id}"))
                            .setSharedCallBack(object : ShareUtils.SharedCallBack {
                                override fun onShareStart(shareType: SHARE_MEDIA) {

                                }

                                override fun onSharedSuccess(shareType: SHARE_MEDIA) {

                                }

                                override fun onSharedFailed(shareType: SHARE_MEDIA, failedMsg: String?) {

                                }

                                override fun onShareCancel(shareType: SHARE_MEDIA) {

                                }
                            })
                            .showShare(this)
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Syncs cookies for the page URL each time the activity returns to the foreground.
        CookieUtils.syncCookie(url)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results so the share SDK can complete flows that open another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

    }

    override fun onBackPressed() {
        // After initViewsAndEvents the fragment is always set, so back goes to its backEvent; the
        // activity's own handling runs only before that.
        if (commonWebFrag != null) {
            commonWebFrag?.backEvent()
        } else {
            super.onBackPressed()
        }
    }

    override fun getContentViewLayoutID(): Int {
        // This reuses the POI page's layout, so ivBack, ivShare, iv_collect and container must all
        // exist in it.
        return R.layout.activity_poi_detile
    }

}
