/*
 * Shows a point-of-interest detail page. The "ID" and "VERSION_ID" intent extras become a web URL,
 * which is loaded in a CommonWebFrag inside R.id.container. In parallel, the same POI's structured
 * data is fetched from the detail API. When that data arrives, setPageInfo wires the collect
 * toggle and the share button to the fetched bean, and the click handlers keep updating that bean
 * as the record of the collect state. Both the toolbar arrow and the system back key hand back
 * navigation to the fragment. Share SDK results are forwarded from onActivityResult.
 */
package com.teltenor.you.uchengdu.view.ui.web

import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.config.UserConfig
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.utils.ShareUtils
import com.teltenor.you.uchengdu.view.ui.share.ShareData
import com.teltenor.you.uchengdu.view.ui.share.ShareDialog
import com.teltenor.you.uchengdu.view.viewmoudle.PoiDetialBean
import com.lzy.okgo.model.Response
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class PoiDetailActivity : BaseActivity() {

    /**
     * POI id from the "ID" extra. It is 0 when the extra is absent, and that 0 is still sent in
     * both the page URL and the API request.
     */
    var id: Int = 0
    private var commonWebFrag: CommonWebFrag? = null
    /**
     * Placeholder until initViewsAndEvents replaces it. onResume syncs cookies for whatever value
     * it holds at that moment, and share links reuse it.
     */
    var url: String = "http://"
    var versionId:Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so it takes effect ahead of any setup the base class does.
        window.setFormat(PixelFormat.TRANSLUCENT)
        super.onCreate(savedInstanceState)
    }

    override fun initViewsAndEvents() {
        commonWebFrag = CommonWebFrag()
        id = this.intent.getIntExtra("ID", 0)
        versionId = this.intent.getIntExtra("VERSION_ID", 0)
        // Example: ID 12 and VERSION_ID 3 give Api.POI_DETAIL_URL + "12&versionId=3", so the
        // constant is expected to end right where the id value goes.
        url = Api.POI_DETAIL_URL + id + "&versionId=" + versionId
        val bund = Bundle()
        // The fragment receives its page address under the "URL" key.
        bund.putString("URL", url)
        commonWebFrag?.setArguments(bund)
        replaceFrag(R.id.container, commonWebFrag!!)
        // The fetch runs alongside the page load. The collect and share icons stay inert until the
        // response arrives, because only setPageInfo attaches their listeners.
        initData()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { commonWebFrag?.backEvent() }
    }

    private fun initData() {
        Network.getInstance()
                .get(Api.POI_DETIAL)
                .params("poiId", "$id")
                .params("versionId", "$versionId")
                .execute(object : JsonCallback<ResponseBean<PoiDetialBean>>() {
                    override fun onSuccess(response: Response<ResponseBean<PoiDetialBean>>?) {
                        // If the response, body or data is null, the callback falls through
                        // silently and collect and share never get click handlers.
                        val detialBean: PoiDetialBean? = response?.body()?.data
                        if (detialBean != null) {
                            setPageInfo(detialBean)
                        }
                    }
                })
    }

    private fun setPageInfo(detialBean: PoiDetialBean) {
        // The initial icon reflects the collect flag sent by the server.
        if (detialBean.isHas_collect) {
            findViewById<ImageView>(R.id.iv_collect).setImageResource(R.drawable.ic_route_like_true)
        }else{
            findViewById<ImageView>(R.id.iv_collect).setImageResource(R.drawable.ic_route_like_false)
        }
        findViewById<ImageView>(R.id.iv_collect).setOnClickListener {
            // Users who are not logged in are sent to the login screen instead; no request is made
            // and the icon stays as it is.
            if (UserConfig.isLoginUser()) {

                // The choice reads the bean's flag, which the success callbacks flip, so repeated
                // taps alternate between un-collect and collect. The icon and flag change only on
                // success, so a failed request leaves both unchanged.
                if (detialBean.isHas_collect) {
                    Network.getInstance()
                            .post(Api.UN_COLLECTION)
                            .params("type", "pois")
                            .params("id", "${detialBean.poiId}")
                            .execute(object : JsonCallback<ResponseBean<String>>() {
                                override fun onSuccess(response: Response<ResponseBean<String>>?) {
                                    findViewById<ImageView>(R.id.iv_collect).setImageResource(R.drawable.ic_route_like_false)
                                    detialBean.isHas_collect = false
                                }
                            })
                } else {
                    Network.getInstance()
                            .post(Api.COLLECTION)
                            .params("type", "pois")
                            .params("id", "${detialBean.poiId}")
                            .execute(object : JsonCallback<ResponseBean<String>>() {
                                override fun onSuccess(response: Response<ResponseBean<String>>?) {
                                    findViewById<ImageView>(R.id.iv_collect).setImageResource(R.drawable.ic_route_like_true)
                                    detialBean.isHas_collect = true
                                }
                            })
                }
            }else{
                Navigator.gotoLogin(this)
            }

        }
        findViewById<ImageView>(R.id.ivShare).setOnClickListener {
            // Sharing proceeds only when the bean has at least one head image, because the first
            // value of the first entry becomes the share thumbnail. Otherwise the tap does
            // nothing.
            if (detialBean.headImgInfo.isNotEmpty()){
                findViewById<ImageView>(R.id.ivShare).visibility = View.VISIBLE
                var shareData = ShareData.buildLink(detialBean.getShareWords(),url, detialBean.headImgInfo[0].values[0] ?: "",detialBean.description?:detialBean.description,
                        "/pages/index/webview?poiId=${detialBean.poiId}&versionId=0&type=Business_Details&title=${detialBean.name}",
                        "${detialBean.poiId}")
                ShareDialog.newInstance()
                        .setShareInfo(16, shareData)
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

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including on return from the login screen opened by the collect
        // button.
        CookieUtils.syncCookie(url)
    }

    override fun onBackPressed() {
        // commonWebFrag is assigned in initViewsAndEvents, so after view setup every back press
        // goes to the fragment's backEvent rather than to the activity.
        if (commonWebFrag == null) super.onBackPressed()
        else commonWebFrag?.backEvent()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Lets the share SDK finish flows that leave for another app and return here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun getContentViewLayoutID(): Int {
        // This layout is shared with UChengduDetailActivity.
        return R.layout.activity_poi_detile
    }


}
