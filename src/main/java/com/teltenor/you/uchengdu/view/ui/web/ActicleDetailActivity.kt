/*
 * Shows an article in a web fragment and sets up the collect and share icons once the article's
 * details arrive. initViewsAndEvents reads the id and version from the intent, builds the page
 * url, hands it to CommonWebFrag and starts initData. initData fetches the ArticleBean, and
 * setPageInfo uses it to set the icons and their click handlers, which read and change that same
 * bean. The url field is shared by the fragment, the share link and the cookie sync in onResume,
 * and back handling goes through the fragment.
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
import com.teltenor.you.uchengdu.view.viewmoudle.ArticleBean
import com.lzy.okgo.model.Response
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class ActicleDetailActivity : BaseActivity() {
    /**
     * Null until initViewsAndEvents creates it; both the back icon and onBackPressed route to it.
     */
    private var commonWebFrag: CommonWebFrag? = null
    var id: Int = 0
    var url = ""
    var versionId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // The pixel format is set on the window before super.onCreate runs the base setup.
        window.setFormat(PixelFormat.TRANSLUCENT)
        super.onCreate(savedInstanceState)
    }

    override fun initViewsAndEvents() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { commonWebFrag?.backEvent() }
        commonWebFrag = CommonWebFrag()
        id = intent.getIntExtra("ID", 0)
        versionId = intent.getIntExtra("VERSION_ID", 0)
        // The id is appended directly after ARTICLE_DETAIL_URL, followed by versionId as a query
        // parameter; for id 12 and versionId 3, the suffix is "12&versionId=3".
        url = Api.ARTICLE_DETAIL_URL + id + "&versionId=" + versionId
        val mulBundle = Bundle()
        mulBundle.putString("URL", url)
        commonWebFrag?.setArguments(mulBundle)
        replaceFrag(R.id.container, commonWebFrag!!)
        // initData needs id and versionId, so it runs after they are read.
        initData()
    }

    private fun initData() {
        Network.getInstance().get(Api.ARTICLE_DETIAL)
            .params("materialId", id.toString()).params("versionId", versionId.toString())
            .execute(object : JsonCallback<ResponseBean<ArticleBean>>() {
                override fun onSuccess(response: Response<ResponseBean<ArticleBean>>?) {
                    // setPageInfo runs only when the response, body and data are all non-null;
                    // otherwise the icons keep their current state.
                    response?.let {
                        it.body()?.let {
                            it.data?.let {
                                setPageInfo(it)
                            }
                        }
                    }
                }
            })
    }

    private fun setPageInfo(detialBean: ArticleBean) {

        // An examineStatus of 0 hides both icons; INVISIBLE keeps their space in the layout.
        if (detialBean.examineStatus == 0) {
            findViewById<ImageView>(R.id.iv_collect).setVisibility(View.INVISIBLE)
            findViewById<ImageView>(R.id.ivShare).setVisibility(View.INVISIBLE)
        }

        if (detialBean.isHas_collect) {
            findViewById<ImageView>(R.id.iv_collect).setImageResource(R.drawable.ic_route_like_true)
        } else {
            findViewById<ImageView>(R.id.iv_collect).setImageResource(R.drawable.ic_route_like_false)
        }

        findViewById<ImageView>(R.id.ivShare).setOnClickListener {
            // Sharing needs at least one head image. The first value of the first entry becomes
            // the share image, falling back to an empty string when null, as the description does.
            if (detialBean.headImgInfo.isNullOrEmpty()) return@setOnClickListener
            findViewById<ImageView>(R.id.ivShare).setVisibility(View.VISIBLE)

            val data = ShareData.buildLink(
                detialBean.shareWords,
                url,
                detialBean.headImgInfo[0].values[0] as String? ?: "",
                detialBean.description
                    ?: "",
                "/pages/index/webview?type=Article_Details&poiId=" + detialBean.materialId + "&versionId=" + detialBean.versionId,
                detialBean.materialId.toString()
            )

            // All share callbacks do nothing, so the outcome of a share is not reflected on this
            // page.
            val shareDialog = ShareDialog.newInstance().setShareInfo(16, data)
                .setSharedCallBack(object : ShareUtils.SharedCallBack {
                    override fun onShareCancel(shareType: SHARE_MEDIA) {}

                    override fun onShareStart(shareType: SHARE_MEDIA) {}

                    override fun onSharedFailed(shareType: SHARE_MEDIA, failedMsg: String?) {}
                    override fun onSharedSuccess(shareType: SHARE_MEDIA) {}

                })
            shareDialog.showShare(this)
        }

        // Guests are sent to login. For a logged-in user, the current isHas_collect picks
        // UN_COLLECTION or COLLECTION. The icon and flag flip only in onSuccess, so a second tap
        // before the reply sends the same request again.
        findViewById<ImageView>(R.id.iv_collect).setOnClickListener {
            if (UserConfig.isLoginUser()) {
                if (detialBean.isHas_collect) {
                    Network.getInstance().post(Api.UN_COLLECTION).params("type", "material")
                        .params("id", detialBean.materialId.toString())
                        .execute(object : JsonCallback<ResponseBean<String>>() {
                            override fun onSuccess(response: Response<ResponseBean<String>>?) {
                                findViewById<ImageView>(R.id.iv_collect).setImageResource(R.drawable.ic_route_like_false)
                                detialBean.isHas_collect = false
                            }
                        })
                } else {
                    Network.getInstance().post(Api.COLLECTION).params("type", "material")
                        .params("id", detialBean.materialId.toString())
                        .execute(object : JsonCallback<ResponseBean<String>>() {
                            override fun onSuccess(response: Response<ResponseBean<String>>?) {
                                findViewById<ImageView>(R.id.iv_collect).setImageResource(R.drawable.ic_route_like_true)
                                detialBean.isHas_collect = true
                            }
                        })
                }
            } else {
               Navigator.gotoLogin(this)
            }
        }

    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_poi_detile
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to UMShareAPI so the share SDK receives results from screens it
        // opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // On each resume, the current article url is passed to CookieUtils.syncCookie.
        CookieUtils.syncCookie(url)
    }
    override fun onBackPressed() {
        // The fragment's back event handles back when the fragment exists, else the base handling runs.
        val frag = commonWebFrag
        if (frag != null) frag.backEvent() else super.onBackPressed()
    }
}
