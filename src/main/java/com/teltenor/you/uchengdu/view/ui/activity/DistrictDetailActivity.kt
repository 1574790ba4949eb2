/*
 * Shows the detail screen for a district or special item, chosen by the id and type in the
 * launching intent. The screen fetches the item's detail record. On success it builds a looping
 * image banner, a tab pager whose tabs depend on the item's sub-menu counts, and a share button
 * that sends a mini-program card to a chat. App-bar scrolling moves the banner at half speed and
 * tracks a collapse state. Pulling down the refresh header enlarges the banner, and releasing it
 * refreshes the current tab's fragment.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.base.BaseLoadListNorefreshFragment
import com.teltenor.you.uchengdu.config.Constant
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.view.ui.adapter.FrgPagerAdapter
import com.teltenor.you.uchengdu.view.ui.fragment.district.DisWebFrag
import com.teltenor.you.uchengdu.view.ui.fragment.district.DistrictActivityFrag
import com.teltenor.you.uchengdu.view.ui.fragment.district.DistrictArticleFrag
import com.teltenor.you.uchengdu.view.ui.fragment.district.DistrictDyFrag
import com.teltenor.you.uchengdu.view.ui.fragment.district.DistrictMapFrag
import com.teltenor.you.uchengdu.view.ui.fragment.district.DistrictPoiFrag
import com.teltenor.you.uchengdu.view.ui.fragment.district.DistrictRouteFrag
import com.teltenor.you.uchengdu.view.ui.fragment.district.DistrictVideoFrag
import com.teltenor.you.uchengdu.view.viewmoudle.DistrictDetailBean
import com.teltenor.you.uchengdu.widget.LimitViewPager
import com.teltenor.you.uchengdu.widget.banner.MZBannerView
import com.teltenor.you.uchengdu.widget.banner.holder.DistrictBannerHolder
import com.teltenor.you.uchengdu.widget.banner.holder.IBannerHolderCreator
import com.teltenor.you.uchengdu.widget.banner.holder.IBannerViewHolder
import com.teltenor.you.uchengdu.widget.refreshloadmore.CRefreshLayout
import com.teltenor.you.uchengdu.widget.refreshloadmore.CrefreshHeader
import com.teltenor.you.uchengdu.widget.xtablayout.DistrictTabLayout
import com.teltenor.you.uchengdu.wxapi.Util
import com.google.android.material.appbar.AppBarLayout
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.net.URLEncoder
import kotlin.math.abs

/**
 * Implements OnRefreshListener so the refresh layout can call onRefresh on this activity.
 */
class DistrictDetailActivity : BaseActivity(), OnRefreshListener {

    var height: Int = 0
    /**
     * Created again on each share in shareMiniProgram and kept afterwards.
     */
    private var api: IWXAPI? = null


    override fun initViewsAndEvents() {
        initBaseData()
        // The refresh layout receives this activity as its listener, so a pull-to-refresh ends in
        // onRefresh below.
        findViewById<CRefreshLayout?>(R.id.refreshLay)?.setListener(this)
        findViewById<CRefreshLayout?>(R.id.refreshLay)?.crefreshHeader?.setOnPullDownListener(object : CrefreshHeader.OnPullDownListener {

            // Forwards the drag fraction of the pull-down header to scaleTop, which enlarges the
            // banner while the user drags.
            override fun onPullDown(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
                scaleTop(isDragging, percent, offset, height, maxDragHeight)
            }

            override fun onReleased(height: Int, maxDragHeight: Int) {

            }
        })
        findViewById<AppBarLayout?>(R.id.app_bar)?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                if (appBarLayout != null) {
                    // verticalOffset is 0 when fully expanded and grows negative while collapsing.
                    // For example, with totalScrollRange 600, an offset of -600 gives Collapsed, 0
                    // gives Expanded and -300 gives Ide.
                    if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                        //Collapsed
                        if (mState !== State.Collapsed) {
                            mState = State.Collapsed

                        }
                    }else if (verticalOffset == 0) {
                        //Expanded
                        if (mState !== State.Expanded) {
                            mState = State.Expanded

                        }
                    } else {
                        //中间状态
                        mState = State.Ide

                    }

                    // Runs on every offset change, whether or not the state changed, so the banner
                    // follows each scroll step.
                    setImageHeight(verticalOffset * 1.0f)
                }
            }
        })

    }

    /**
     * Scrolls the banner content by half of the app bar's change since the last call. For example,
     * moving from -100 to -160 gives i = -60 and scrollBy(0, -30).
     */
    private fun setImageHeight(vertical: Float) {
        // lastVertical starts at 0, which matches the offset of a fully expanded app bar.
        val i = vertical - lastVertical
        sumOffset += i
        lastVertical = vertical
        findViewById<MZBannerView<String>>(R.id.bannerView).scrollBy(0, (i * 0.5).toInt())
        if (mState == State.Expanded) {
            // toInt truncates toward zero, so an i of -3 scrolls only -1 and small errors add up.
            // Snapping back to 0 when fully expanded clears that drift.
            findViewById<MZBannerView<String>>(R.id.bannerView).scrollTo(0, 0)
        }
    }

    /**
     * Taken from the "ID" extra. A value of 0 means no id was given.
     */
    private var districId: Int = 0
    private var type: String = "district" //区县 或者 特色

    private fun initBaseData() {
        // With no id, initBaseData returns before any request, so no banner, tabs or share button
        // get built.
        districId = intent.getIntExtra("ID", 0)
        // A missing "TYPE" extra falls back to the district type.
        type = intent.getStringExtra("TYPE") ?: Constant.Data.TYPE_DISTRICT
        if (districId == 0) return

        val params = HttpParams()
        // The type picks both the endpoint and the parameter name. A type that matches neither
        // leaves url at its initial DIS_DETAIL and sends no id parameter.
        if (type == Constant.Data.TYPE_DISTRICT) {
            url = Api.DIS_DETAIL
            params.put("ydistrict_id", "$districId")
        } else if (type == Constant.Data.TYPE_SPECIAL) {
            url = Api.SPEC_DETAIL
            params.put("special_id", "$districId")

        }

        Network.getInstance().get(url)
                .params(params)
                .execute(object : JsonCallback<ResponseBean<DistrictDetailBean>>() {

                    override fun onSuccess(response: Response<ResponseBean<DistrictDetailBean>>?) {

                        if (response != null) {

                            val data = response.body()?.data

                            // A null response, body or data ends the callback quietly, and nothing
                            // on the screen is set up.
                            if (data != null) {
                                initBanner(data)
                                initVp(data)

                                // The share button is shown and wired only here, because its click
                                // handler needs the loaded data.
                                findViewById<RelativeLayout>(R.id.rl_share).visibility = View.VISIBLE
                                findViewById<RelativeLayout>(R.id.rl_share).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        // The dialog is hidden in shareMiniProgram on success, in
                                        // onLoadFailed, or at once when there is no first image.
                                        showLoadingDialog()
                                        if (data.image_url.size > 0 && data.image_url.get(0) != null) {
                                            // The first image is loaded as a 200x200 bitmap.
                                            // shareMiniProgram then turns it into the card's
                                            // thumbnail bytes.
                                            Glide.with(AndroidApplication.getAppContext()).asBitmap().override(200, 200).load(data.image_url.get(0)).into(object : SimpleTarget<Bitmap>() {
                                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                    // The card title falls back from name to title to a
                                                    // fixed string, and the same value is passed as the
                                                    // name used in the page path.
                                                    shareMiniProgram(resource, "https://www.sample-app.example", data.name ?: data.title
                                                    ?: "示例应用", data.name ?: data.title
                                                    ?: "示例应用", data.id)
                                                }

                                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                                    super.onLoadFailed(errorDrawable)
                                                    hideLoadingDialog()
                                                }

                                            })
                                        } else hideLoadingDialog()


                                    }
                                })


                            }


                        }
                    }

                })


    }


    /**
     * Hides the indicator and turns on looping before pages are set. start runs even when there
     * are no images.
     */
    internal fun initBanner(item: DistrictDetailBean) {
        findViewById<MZBannerView<String>>(R.id.bannerView).setIndicatorVisible(false)
        findViewById<MZBannerView<String>>(R.id.bannerView).setCanLoop(true)

        if (item.image_url.size > 0) {
            // disBannerData refers to the same list as item.image_url, not a copy. The removeAt
            // below therefore also changes the list that the share handler reads its first image
            // from.
            var disBannerData: MutableList<String> = item.image_url
            // A special item with one image ends up with an empty page list.
            if (type == Constant.Data.TYPE_SPECIAL) disBannerData.removeAt(0) //特色类型去掉第一张图片
            findViewById<MZBannerView<String>?>(R.id.bannerView)?.setPages(disBannerData, object : IBannerHolderCreator<IBannerViewHolder<*>> {
                override fun createViewHolder(): DistrictBannerHolder {
                    return DistrictBannerHolder()
                }
            })
        }
        findViewById<MZBannerView<String>?>(R.id.bannerView)?.start()
    }


    /**
     * Builds a release mini-program message from the thumbnail, title and page path and sends it
     * to a chat session. The path carries the current type, the id and the name as query values.
     */
    internal fun shareMiniProgram(paramBitmap: Bitmap, webpageUrl: String, paramString2: String, name: String, id: Int) {

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        // The loading dialog shown by the share click is hidden here, before the message is built.
        hideLoadingDialog()
        val localWXMiniProgramObject = WXMiniProgramObject()
        localWXMiniProgramObject.webpageUrl = webpageUrl
        localWXMiniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
        localWXMiniProgramObject.userName = "YOUR_MINI_PROGRAM_ID"
        localWXMiniProgramObject.path = "/pages/district/districtDetail?type=$type&id=$id&name=$name"
        val localWXMediaMessage = WXMediaMessage(localWXMiniProgramObject)
        localWXMediaMessage.title = paramString2
        localWXMediaMessage.description = paramString2
        // The bitmap was already reduced to 200x200 when it was loaded, which keeps these
        // thumbnail bytes small.
        localWXMediaMessage.thumbData = Util.bmpToByteArray(paramBitmap, false)
        val localReq = SendMessageToWX.Req()
        // Gives the request a transaction tag such as "miniProgram" followed by the current
        // milliseconds, so requests made at different times get different tags.
        localReq.transaction = buildTransaction("miniProgram")
        localReq.message = localWXMediaMessage
        // WXSceneSession sends the card to a chat conversation.
        localReq.scene = SendMessageToWX.Req.WXSceneSession
        api?.sendReq(localReq)
    }


    private fun buildTransaction(paramString: String?): String {
        // A null prefix yields only the millisecond count.
        return if (paramString == null) System.currentTimeMillis().toString() else paramString + System.currentTimeMillis()
    }


    /**
     * Assigned in initVp. All eight fragments are created every time, even those whose tab is left
     * out.
     */
    private lateinit var disIntroFrag: DisWebFrag
    private lateinit var districtArticleFrag: DistrictArticleFrag
    private lateinit var districtVideoFrag: DistrictVideoFrag
    private lateinit var districtPoiFrag: DistrictPoiFrag
    private lateinit var districtMapFrag: DistrictMapFrag
    private lateinit var districtRouteFrag: DistrictRouteFrag
    private lateinit var districtActivityFrag: DistrictActivityFrag
    private lateinit var districtDynamicFrag: DistrictDyFrag
    /**
     * The list order matches the tab titles and pager positions. onRefresh indexes it by the
     * pager's current item.
     */
    var fragments: ArrayList<Fragment> = ArrayList()

    /**
     * When sub_menu is null, no tabs are built and fragments stays empty, so onRefresh then
     * finishes at once.
     */
    internal fun initVp(bean: DistrictDetailBean) {
        val count: DistrictDetailBean.SubMenuBean? = bean.sub_menu

        if (count != null) {
            fragments = ArrayList()
            var titles = ArrayList<String>()
            disIntroFrag = DisWebFrag()
            districtArticleFrag = DistrictArticleFrag()
            districtVideoFrag = DistrictVideoFrag()
            districtPoiFrag = DistrictPoiFrag()
            districtMapFrag = DistrictMapFrag()
            districtRouteFrag = DistrictRouteFrag()
            districtActivityFrag = DistrictActivityFrag()
            districtDynamicFrag = DistrictDyFrag()
            // One Bundle instance is set as the arguments of all eight fragments.
            val bundle = Bundle()
            bundle.putString("TITLE", bean.name)
            bundle.putInt("ID", bean.id)
            bundle.putString("TYPE", type)
            var isTest: Int = if (Api.isTest) 1 else 0
            // The whole page address is URL-encoded as one string, for example base +
            // "web/district/index.html#/?obj_id=12&obj_type=district&isTest=0" with its ':', '/',
            // '?', '&' and '=' escaped. isTest is 1 or 0 depending on Api.isTest.
            bundle.putString("URL", URLEncoder.encode(Api.BASE_WEB_URL + "web/district/index.html#/?obj_id=" + bean.id + "&obj_type=" + type + "&isTest=" + isTest, "UTF-8"))

            disIntroFrag.arguments = bundle
            districtArticleFrag.arguments = bundle
            districtVideoFrag.arguments = bundle
            districtPoiFrag.arguments = bundle
            districtMapFrag.arguments = bundle
            districtRouteFrag.arguments = bundle
            districtActivityFrag.arguments = bundle
            districtDynamicFrag.arguments = bundle

            // The intro tab is always first. Each other tab is appended in a fixed order only when
            // its count is above 0. For example, material 3, video 0 and maps 2 give the tabs 简介,
            // 图文 and 地图 at positions 0, 1 and 2.
            titles.add("简介")
            fragments.add(disIntroFrag)

            if (count.material > 0) {
                titles.add("图文")
                fragments.add(districtArticleFrag)
            }

            if (count.video > 0) {
                titles.add("视频")
                fragments.add(districtVideoFrag)
            }

            if (count.routes > 0) {
                titles.add("路线")
                fragments.add(districtRouteFrag)
            }

            if (count.maps > 0) {
                titles.add("地图")
                fragments.add(districtMapFrag)
            }

            if (count.pois > 0) {
                titles.add("目的地")
                fragments.add(districtPoiFrag)
            }

            if (count.activity > 0) {
                titles.add("活动")
                fragments.add(districtActivityFrag)
            }

            if (count.yfeeds > 0) {
                titles.add("动态")
                fragments.add(districtDynamicFrag)
            }

            val adapter = FrgPagerAdapter(supportFragmentManager, fragments, titles)
            findViewById<LimitViewPager>(R.id.vp).adapter = adapter
            // There are at most eight tabs, so an offscreen limit of 7 is at least the tab count
            // minus one.
            findViewById<LimitViewPager>(R.id.vp).offscreenPageLimit = 7
            findViewById<DistrictTabLayout>(R.id.tab).setupWithViewPager(findViewById<LimitViewPager>(R.id.vp))
            // The titles are passed to the tab layout after it is linked to the pager.
            findViewById<DistrictTabLayout>(R.id.tab).setTitles(titles)
        }
    }


    /**
     * Scales only the alpha channel and keeps red, green and blue. For example, full alpha 255
     * with fraction 0.5 gives 127 after truncation.
     */
    fun changeAlpha(color: Int, fraction: Float): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        val alpha = (Color.alpha(color) * fraction).toInt()
        return Color.argb(alpha, red, green, blue)
    }

    /**
     * Set by the app-bar listener. Outside that listener, only Expanded is tested, in
     * setImageHeight.
     */
    enum class State {
        Expanded,//展开
        Collapsed,//折叠
        Ide    //中间
    }

    private var mState: State = State.Expanded //判断当前的状态

    /**
     * Overwritten in initBaseData according to type before the request is made.
     */
    var url:String = Api.DIS_DETAIL

    private var lastVertical: Float = 0f
    private var sumOffset: Float = 0f
    var isAppbarClose:Boolean =false

    override fun onPause() {
        super.onPause()
        // Releases all video playback through GSYVideoManager when the screen leaves the
        // foreground.
        GSYVideoManager.releaseAllVideos()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }

    /**
     * Scales the banner by 1 + 0.3 × percent on both axes. A full drag (percent 1) gives 1.3, and
     * the scale returns to 1 as percent falls back to 0.
     */
    fun scaleTop(dragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        Logger.d("scale---" + (1 + percent))
        Logger.d("scaleTop----------------------------scaleTop")
        findViewById<MZBannerView<String>>(R.id.bannerView).scaleX=  (1 + percent*  0.3) .toFloat()
        findViewById<MZBannerView<String>>(R.id.bannerView).scaleY=  (1 + percent*  0.3) .toFloat()

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        val currentPosition:Int = findViewById<LimitViewPager>(R.id.vp).currentItem
        // With no tabs built yet there is nothing to refresh. In that case the refresh is
        // finished at once.
        if (!fragments.isEmpty()) {
            try {
                // The cast throws for a tab whose fragment is not a BaseLoadListNorefreshFragment.
                // The catch below then ends the refresh, so the header never stays stuck.
                val fragment = fragments[currentPosition] as BaseLoadListNorefreshFragment<*>
                if(fragment!=null)
                // The fragment reloads its list and calls finishRefresh through the listener when
                // it is done, which closes the refresh header.
                fragment?.refreshDataList(object : BaseLoadListNorefreshFragment.RefreshListener {
                    override fun finishRefresh() {
                        refreshLayout?.finishRefresh()
                    }

                })
            } catch (e: Exception) {
                refreshLayout?.finishRefresh()
            }

        } else {
            refreshLayout.finishRefresh()
        }
    }

    override fun getContentViewLayoutID(): Int {
        // Supplies the layout that BaseActivity inflates. It holds the views looked up by id
        // throughout this class.
        return R.layout.activity_district_detail
    }

}
