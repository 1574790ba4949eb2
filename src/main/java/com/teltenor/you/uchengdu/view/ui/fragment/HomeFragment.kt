/*
 * Drives the home screen: a two-column staggered feed of recommendation cards under a header with
 * topic tabs, plus a top bar with weather, date, search and an optional invite badge.
 * initViewsAndEvents builds the lists, sends two standalone requests (weather, and activity status
 * with theme), and hands feed loading to a HomePagePresenter created with this fragment as its
 * view. The shared loadMode field records why a request was made (first load, pull-to-refresh, tab
 * switch or paging), so showHomeMoreViews knows whether to replace or append results. The after
 * field holds the paging cursor and topic holds the active tab. Scroll distance and position drive
 * the top bar and MainActivity's home icon.
 */
package com.teltenor.you.uchengdu.view.ui.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLazyFragment
import com.teltenor.you.uchengdu.config.LoadMode
import com.teltenor.you.uchengdu.config.UserConfig
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.presenter.EmptyViewHelper
import com.teltenor.you.uchengdu.presenter.HomePagePresenter
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.rxbus.EventID
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.utils.DisplayUtils
import com.teltenor.you.uchengdu.utils.glide.ImageLoader
import com.teltenor.you.uchengdu.view.IHomepageView
import com.teltenor.you.uchengdu.view.ui.activity.LoginActivity
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity
import com.teltenor.you.uchengdu.view.ui.activity.SearchActivity
import com.teltenor.you.uchengdu.view.ui.activity.SelfQrCodeActivity
import com.teltenor.you.uchengdu.view.ui.adapter.HomeHeaderAdapt
import com.teltenor.you.uchengdu.view.ui.adapter.HomeRecommendAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean.HomeRecommendBean
import com.teltenor.you.uchengdu.view.viewmoudle.HomeCustomUi
import com.teltenor.you.uchengdu.view.viewmoudle.HomeWeatherBean
import com.teltenor.you.uchengdu.view.viewmoudle.PubTagBean
import com.teltenor.you.uchengdu.widget.decoration.HomeStaggeredGridLayoutManager
import com.teltenor.you.uchengdu.widget.decoration.SpacesItemDecoration
import com.teltenor.you.uchengdu.widget.refreshloadmore.CRefreshLayout
import com.lzy.okgo.model.Response
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.sunfusheng.marqueeview.MarqueeView
import java.util.Calendar

/**
 * Description: <Homepage> <br>
 */
class HomeFragment : BaseLazyFragment(), IHomepageView, AMapLocationListener {

    /**
     * True once the first visible position in the grid's first span is past 0; it is recomputed on
     * every scroll and gates scrollToTop.
     */
    var isHomeIconUp: Boolean = false

    /**
     * Created in initViewsAndEvents, so every call before that is a no-op through the safe calls.
     */
    private var homePagePresenter: HomePagePresenter? = null


    //头部
    private var headerAdapter: HomeHeaderAdapt? = null



    //推荐
    private var homeRecommendAdapt: HomeRecommendAdapt? =null

    /**
     * Inflated once and reused as the feed adapter's header, so the topic tabs scroll together
     * with the cards.
     */
    private var headerView: View? = null

    /**
     * Set before each request and read when its results arrive; a stale value would make a tab
     * switch append rather than replace, or make paging wipe the list.
     */
    private var loadMode: LoadMode = LoadMode.FIRST_LOAD

    /**
     * Backing list handed to the header adapter at construction; later data arrives through
     * setNewData.
     */
    private var headerList = ArrayList<HomeBean>()

    /**
     * Backing list handed to the feed adapter at construction.
     */
    private var recList = ArrayList<HomeRecommendBean>()

    /**
     * Tab whose cards are shown; paging sends its id so further pages stay in that topic.
     */
    private var topic: PubTagBean? = null

    /**
     * Running sum of vertical scroll deltas in pixels, compared against 100 to switch the top bar.
     */
    var mDistance: Int = 0
    /**
     * Only non-null after the server reports the invite activity as on; setRedPacketAnimation
     * starts nothing while it is null.
     */
    private var animatorSet: AnimatorSet? = null

    override fun getContentViewLayoutID(): Int {
        return R.layout.frag_layout_home
    }

    override fun net() {
        homePagePresenter?.getHomeData()
    }

    /**
     * Paging cursor: the id of the last card received, sent with the next load-more request; an
     * empty string asks for the first page of a topic.
     */
    var after: String = ""

    override fun loadMode(): LoadMode {
        return this.loadMode
    }

    override fun onLoadMoreRequested() {
        // Marks the reply as a page to append, which showHomeMoreViews then checks.
        loadMode = LoadMode.LOAD_MORE
        // When no topic has been chosen since the header was shown, topic id 0 is sent.
        homePagePresenter?.getRecommendData(after, topic?.id ?: 0)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // REFRESH makes the next feed reply replace the list and stop the pull-to-refresh spinner.
        loadMode = LoadMode.REFRESH
        net()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showRetry() {
    }

    override fun hideRetry() {
    }

    override fun showLoadResultMsg(msg: String) {
    }

    override fun showNoMoreView() {
    }

    /**
     * 头部数据
     */
    override fun showHomeHeaderViews(homeList: ArrayList<HomeBean>) {
        // The header shown anew starts its topic tabs at 玩家, so the feed pages without a topic.
        topic = null
        // Replaces the header rows wholesale, then jumps the feed to the top so the new header is
        // in view.
        headerAdapter?.setNewData(homeList)
        view?.findViewById<RecyclerView>(R.id.homeRecy)?.scrollToPosition(0)
    }

    /**
     * 推荐数据
     */
    override fun showHomeMoreViews(recomList: ArrayList<HomeRecommendBean>) {
        // Replace-or-append decision keyed on why the request was made; any other mode drops the
        // results.
        when (loadMode) {
            LoadMode.REFRESH -> {
                Logger.d("TE--REFRESH--")
                // Stops the pull-to-refresh spinner whether or not cards came back.
                view?.findViewById<CRefreshLayout>(R.id.refreshLay)?.finishRefresh()
                if (recomList.size > 0) {
                    // The last card's id becomes the cursor; for example, a page ending with id
                    // 512 makes the next load-more send "512".
                    val homeBean = recomList[recomList.size - 1]
                    after = homeBean.id.toString()
                    homeRecommendAdapt?.setNewData(recomList)

                } else {
                    // An empty refresh keeps the previous cursor and shows the empty-state view
                    // instead of clearing the list through setNewData.
                    EmptyViewHelper.onNoData(homeRecommendAdapt, view?.findViewById<RecyclerView>(R.id.homeRecy))
                }

            }
            // Same handling as REFRESH, kept as its own branch for the initial load.
            LoadMode.FIRST_LOAD -> {
                Logger.d("TE--FIRST_LOAD--")
                view?.findViewById<CRefreshLayout>(R.id.refreshLay)?.finishRefresh()
                if (recomList.size > 0) {
                    val homeBean = recomList[recomList.size - 1]
                    after = homeBean.id.toString()
                    homeRecommendAdapt?.setNewData(recomList)

                } else {
                    EmptyViewHelper.onNoData(homeRecommendAdapt, view?.findViewById<RecyclerView>(R.id.homeRecy))
                }

            }
            LoadMode.LOAD_MORE -> {
                Logger.d("TE--LOAD_MORE--")
                // Appended before the size check; adding an empty list leaves the feed as it was.
                homeRecommendAdapt?.addData(recomList)
                if (recomList.size > 0) {
                    homeRecommendAdapt?.loadMoreComplete()
                    val homeBean = recomList[recomList.size - 1]
                    after = homeBean.id.toString()
                } else {
                    // An empty page tells the adapter there is nothing more, ending further
                    // load-more callbacks until setEnableLoadMore(true) runs again on a tab
                    // switch.
                    homeRecommendAdapt?.loadMoreEnd()
                }
            }
            else -> {
            }
        }
    }

    override fun initViewsAndEvents() {
        // Weather loads on its own request, independent of the presenter's feed data.
        setWeather()
        try {
            // Applies the theme saved by an earlier status response; any exception while reading
            // or applying it, such as a stored value that no longer deserializes, deletes the
            // cached entry.
            val homeCustomUi: HomeCustomUi = Hawk.get("customTheme")
            if (null != homeCustomUi) {
                setHomeUi(homeCustomUi)
            }
        }catch (e: Exception){
            Hawk.delete("customTheme")
        }
        // The fresh theme from this response is only stored in Hawk and takes effect the next time
        // the cache above is read.
        Network.getInstance().get(Api.CASH_ACTIVITY_STATUS).execute(object : JsonCallback<ResponseBean<JSONObject>>() {
            override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                val responseBean = response?.body()
                val data = responseBean?.data
                if (null != data) {
                    // A customTheme that is missing or not a JSON object clears the cache, so the
                    // default look returns on the next read.
                    if(null != data["customTheme"] && data["customTheme"] is JSONObject){
                        Hawk.put("customTheme",data.getObject("customTheme", HomeCustomUi::class.java))
                    }else{
                        Hawk.delete("customTheme")
                    }
                    // The reply can arrive after the view has been torn down, so all view work
                    // below stops here in that case.
                    if (view == null) return
                    if (data.getIntValue("invitationActivityStatus") == 1) {
                        view!!.findViewById<LinearLayout>(R.id.ll_invite)?.visibility = View.VISIBLE
                        // A new set each time, so setRedPacketAnimation finds it non-null and not
                        // running and starts the wobble.
                        animatorSet = AnimatorSet()
                        setRedPacketAnimation()
                        view!!.findViewById<LinearLayout>(R.id.ll_invite)?.setOnClickListener {
                            if (null != mContext) {
                                // Logged-in users open their own QR code page; others are sent to
                                // log in first.
                                if (UserConfig.isLoginUser()) {
                                    Navigator.goActivity(
                                            mContext!!,
                                            SelfQrCodeActivity::class.java
                                    )
                                } else {
                                    Navigator.goActivity(
                                            mContext!!,
                                            LoginActivity::class.java
                                    )
                                }
                            }
                        }
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.ll_invite)?.visibility = View.GONE
                    }
                }
            }
        })
        Glide.with(AndroidApplication.getAppContext()).load(R.drawable.common_bck).into(view!!.findViewById<ImageView>(R.id.ivbck))
        view!!.findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            activity?.let {
                Navigator.goActivity(
                        it,
                        SearchActivity::class.java
                )
            }
        }
        // This fragment is the refresh listener, so pull-to-refresh reaches onRefresh.
        view!!.findViewById<CRefreshLayout>(R.id.refreshLay)?.setListener(this)

        // A new presenter on each call, bound to this fragment as its view.
        homePagePresenter = HomePagePresenter(this)

        // Header view and adapter are built only while headerAdapter is still null and then reused
        // across later calls.
        if (headerAdapter == null) {
            headerView = LayoutInflater.from(activity).inflate(R.layout.home_header_view1, null)
            headerAdapter = HomeHeaderAdapt(headerList)
            headerView?.findViewById<RecyclerView>(R.id.headRecy)?.adapter = headerAdapter

            // The header list never scrolls by itself, so all its rows are laid out and the outer
            // feed handles every vertical gesture.
            val linearLayoutManager = object : LinearLayoutManager(activity) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            headerView?.findViewById<RecyclerView>(R.id.headRecy)?.layoutManager = linearLayoutManager
            headerAdapter?.setOnTabClickListener(object : HomeHeaderAdapt.OnTabClick {
                override fun onClick(topicBean: PubTagBean?) {
                    // Re-enables paging, which an earlier empty page may have ended, and sets
                    // REFRESH so the new topic's first page replaces the current cards.
                    homeRecommendAdapt?.setEnableLoadMore(true)
                    loadMode = LoadMode.REFRESH
                    topicBean?.let {
                        topic = topicBean
                        // An empty cursor requests the topic's first page; a null tab leaves topic
                        // unchanged and sends no request.
                        homePagePresenter?.getRecommendData("", it!!.id)
                    }
                }
            })
        }

        // A RecyclerView without an adapter needs the grid, decoration, adapter and scroll
        // listener attached; one that already has an adapter is left alone, so none of these are
        // added twice.
        if (view!!.findViewById<RecyclerView>(R.id.homeRecy).adapter == null) {
            // Two columns; GAP_HANDLING_NONE stops the layout manager from reshuffling items
            // between columns to close gaps.
            val staggeredGridLayoutManager = HomeStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
            view!!.findViewById<RecyclerView>(R.id.homeRecy).layoutManager = staggeredGridLayoutManager
            val decoration = SpacesItemDecoration(activity, 15, 15, 1)
            view!!.findViewById<RecyclerView>(R.id.homeRecy).addItemDecoration(decoration)
            homeRecommendAdapt = HomeRecommendAdapt(false, recList)
            // Clearing first leaves the shared header view as the adapter's only header.
            homeRecommendAdapt?.removeAllHeaderView()
            homeRecommendAdapt?.addHeaderView(headerView)
            homeRecommendAdapt?.setEnableLoadMore(true)
            // This fragment answers load-more through onLoadMoreRequested.
            homeRecommendAdapt?.setOnLoadMoreListener(this, view!!.findViewById<RecyclerView>(R.id.homeRecy))
            view!!.findViewById<RecyclerView>(R.id.homeRecy).adapter = homeRecommendAdapt
            view!!.findViewById<RecyclerView>(R.id.homeRecy)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // dy is signed, so scrolling back up lowers the total; for example, scrolling
                    // down 40 px three times gives 120 and the search icon appears.
                    mDistance += dy
                    Logger.d("mDistance==" + mDistance)

                    // Past 100 px the search icon takes the weather marquee's place; at 100 or
                    // below the weather returns.
                    if (mDistance > 100) {
                        view!!.findViewById<ImageView>(R.id.iv_search).visibility = View.VISIBLE
                        view!!.findViewById<MarqueeView<String>>(R.id.marqueeView).visibility = View.GONE
                        view!!.findViewById<ImageView>(R.id.iv_weather).visibility = View.GONE
                    } else {
                        view!!.findViewById<ImageView>(R.id.iv_search).visibility = View.GONE
                        view!!.findViewById<MarqueeView<String>>(R.id.marqueeView).visibility = View.VISIBLE
                        view!!.findViewById<ImageView>(R.id.iv_weather).visibility = View.VISIBLE
                    }

                    // 传 null 时由布局管理器新建数组
                    val firstVisiblePositions: IntArray? = null
                    // Index 0 is the first column; position 0 is the adapter's header, so a value
                    // above 0 means the first column's top item is now a card.
                    val i = staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisiblePositions)[0]
                    isHomeIconUp = i > 0

                    (activity as MainActivity?)?.changeHomeIcon(isHomeIconUp)
                }
            })
        }


    }

    /**
     * Styles the top bar from a server theme: date text colour, search icon, and a background
     * chosen by whether the screen has a notch. Color.parseColor throws on a malformed colour
     * string and the catch then skips the rest; the tab bar styling is passed to MainActivity.
     */
    fun setHomeUi(homeCustomUi: HomeCustomUi) {
        if (null != activity) {
            val hasNotchInScreen = DisplayUtils.hasNotchInScreen(activity)
            try {
                if (null != homeCustomUi.navTextColor) {
                    view!!.findViewById<TextView>(R.id.tv_day).setTextColor(Color.parseColor(homeCustomUi.navTextColor))
                    view!!.findViewById<TextView>(R.id.tv_month_en).setTextColor(Color.parseColor(homeCustomUi.navTextColor))
                }
                if (null != homeCustomUi.searchIcon) {
                    Glide.with(AndroidApplication.getAppContext())
                            .load(homeCustomUi.searchIcon)
                            .error(R.drawable.icon_home_search)
                            .into(view!!.findViewById<ImageView>(R.id.iv_search))
                }
                if (null != view!!.findViewById<ImageView>(R.id.top_bck_img)) {
                    // Notched screens get the navBgImageBangs image, others navBgImage; a null URL
                    // leaves the current background.
                    if (hasNotchInScreen) {
                        if (null != homeCustomUi.navBgImageBangs) {
                            Glide.with(AndroidApplication.getAppContext())
                                    .load(homeCustomUi.navBgImageBangs)
                                    .into(view!!.findViewById<ImageView>(R.id.top_bck_img))
                        }
                    } else {
                        if (null != homeCustomUi.navBgImage) {
                            Glide.with(AndroidApplication.getAppContext())
                                    .load(homeCustomUi.navBgImage)
                                    .into(view!!.findViewById<ImageView>(R.id.top_bck_img))
                        }
                    }
                }
                if (null != homeCustomUi.tabbarItemConfig) {
                    (activity as MainActivity).setTabUi(homeCustomUi)
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun context(): Context? {
        return activity
    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (null != amapLocation) {
            if (amapLocation?.errorCode == 0) {
                amapLocation.locationType
                amapLocation.latitude
                amapLocation.longitude
                amapLocation.accuracy
            }
        }
    }

    /**
     * Login or logout reloads the header in REFRESH mode.
     */
    override fun onEvent(event: MessageEvent) {
        if (event?.eventId == EventID.EVENT_LOGIN_SUCC || event?.eventId == EventID.EVENT_OUT_LOGIN) {
            loadMode = LoadMode.REFRESH
            homePagePresenter?.getHederData()
        }
        when(event?.eventId){
            EventID.UPDATE_WEATHER -> {

            }
            else -> {}
        }

    }


    fun scrollToTop() {
        // Acts only once the feed is scrolled past its header; the distance is reset so the top
        // bar can go back to the weather view.
        if (isHomeIconUp) {
            view!!.findViewById<RecyclerView>(R.id.homeRecy)?.scrollToPosition(0)
            mDistance = 0
        }
    }

    override fun onPause() {
        super.onPause()
        // Frees Glide's in-memory image cache whenever the screen is paused.
        Glide.get(AndroidApplication.getAppContext()).clearMemory()
    }

    override fun onDestroy() {
        // Cancelling stops the infinitely repeating wobble before the fragment goes away.
        animatorSet?.cancel()
        animatorSet = null
        super.onDestroy()
    }


    //红包旋转动画
    private fun createRedPacketAnimation(): ObjectAnimator {
        // 左右摆动
        val valueAnimator = ObjectAnimator.ofFloat(view!!.findViewById<ImageView>(R.id.iv_hongbao), "rotation", 0f, 10f, 0f, -10f, 0f, 10f, 0f, -10f, 0f)
        // 设置旋转中心点
        view!!.findViewById<ImageView>(R.id.iv_hongbao)?.pivotX = DisplayUtils.dp2px(AndroidApplication.getAppContext(), 8f).toFloat()
        // Pivot is 8 dp right and 4 dp down from the image's top-left corner, so the badge swings
        // around that point.
        view!!.findViewById<ImageView>(R.id.iv_hongbao)?.pivotY = DisplayUtils.dp2px(AndroidApplication.getAppContext(), 4f).toFloat()
        // Each 800 ms cycle swings 10 degrees each way twice; the 900 ms delay applies only before
        // the first start, and the cycle then repeats without end.
        valueAnimator.duration = 800
        valueAnimator.startDelay = 900
        valueAnimator.repeatCount = ValueAnimator.INFINITE
        return valueAnimator
    }

    fun setRedPacketAnimation() {
        val homeIvHongbao = view!!.findViewById<ImageView>(R.id.iv_hongbao)
        // The badge must be visible and a set must exist and not be running, so repeated calls
        // never stack animations.
        if (homeIvHongbao.visibility == View.VISIBLE) {
            if (null != animatorSet && !animatorSet!!.isRunning) {
                val animationFirst = createRedPacketAnimation()
                val animationSecond = createRedPacketAnimation()
                val animationThird = createRedPacketAnimation()
                // AnimatorSet order: the second animator plays first, then the first, then the
                // third.
                animatorSet?.play(animationFirst)?.after(animationSecond)?.before(animationThird)
                animatorSet?.start()
            }
        }
    }

    private fun setWeather(){
        Network.getInstance().get(Api.HOME_WEATHER).execute(object : JsonCallback<ResponseBean<HomeWeatherBean>>() {
            override fun onSuccess(response: Response<ResponseBean<HomeWeatherBean>>?) {
                val responseBean = response?.body()
                val data = responseBean?.data
                // With no weather block in the reply, the top bar keeps its layout defaults.
                if (null != data && null != data!!.weather) {
                    data.weather?.let { homeWeather ->
                        try {
                            // The marquee alternates the weather text and the temperature, for
                            // example 22 rendered as "22℃"; any exception here, including a view
                            // that is gone, silently skips the remaining updates.
                            view?.findViewById<com.sunfusheng.marqueeview.MarqueeView<String>>(R.id.marqueeView)!!.startWithList(arrayListOf<String>(homeWeather.weather, "${homeWeather.temperature}℃"))
                            // English month text followed by the current year from the device
                            // clock.
                            view!!.findViewById<TextView>(R.id.tv_month_en).setText("${homeWeather.month_en}${Calendar.getInstance().get(Calendar.YEAR)}")
                            view!!.findViewById<TextView>(R.id.tv_day).setText(homeWeather.day)
                            ImageLoader.getInstance().displayImage(AndroidApplication.getAppContext(), homeWeather.weatherIcon, view!!.findViewById<ImageView>(R.id.iv_weather))
                        }catch (e: Exception){}
                    }
                }
            }
        })
    }
}
