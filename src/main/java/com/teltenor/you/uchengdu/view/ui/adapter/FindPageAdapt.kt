/*
 * Binds the rows of the find page in a multi-type RecyclerView list. The init block ties each
 * numeric row type to a layout, and convert sends each bound row to one private show method chosen
 * by its view type. Most show methods fill their row from fields already on the FindBean, and
 * reuse a nested adapter when the recycled row already has one. showNearby instead fetches its
 * data at bind time, starting a location request and then a network call keyed on the coordinates.
 * The video row hands its player to a GSY video helper tagged with TAG and the row position, and
 * clicks leave the row through Navigator, a share dialog or a permission check.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.LoadMoreAdapter
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.presenter.MapMannager
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.utils.ShareUtils
import com.teltenor.you.uchengdu.utils.ToastUtil
import com.teltenor.you.uchengdu.utils.glide.ImageLoader
import com.teltenor.you.uchengdu.view.ui.activity.NearbyActivity
import com.teltenor.you.uchengdu.view.ui.activity.VideolistActivity
import com.teltenor.you.uchengdu.view.ui.share.ShareData
import com.teltenor.you.uchengdu.view.ui.share.ShareDialog
import com.teltenor.you.uchengdu.view.viewmoudle.BannerBean
import com.teltenor.you.uchengdu.view.viewmoudle.FindBean
import com.teltenor.you.uchengdu.widget.banner.BetterBannerView
import com.teltenor.you.uchengdu.widget.banner.holder.CommonBannerHolder
import com.teltenor.you.uchengdu.widget.banner.holder.IBannerHolderCreator
import com.teltenor.you.uchengdu.widget.banner.holder.IBannerViewHolder
import com.teltenor.you.uchengdu.widget.decoration.SpacesItemDecoration
import com.teltenor.you.uchengdu.widget.head_ani.HeadBubbleAnimView
import com.teltenor.you.uchengdu.widget.swipecard.CardLayoutManager
import com.teltenor.you.uchengdu.widget.swipecard.CardSetting
import com.teltenor.you.uchengdu.widget.swipecard.CardTouchHelperCallback
import com.teltenor.you.uchengdu.widget.swipecard.utils.ItemTouchHelper
import com.teltenor.you.uchengdu.widget.video.ListCoverVideo
import com.teltenor.you.uchengdu.widget.xtablayout.XTabLayout
import com.lzy.okgo.model.Response
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.umeng.socialize.bean.SHARE_MEDIA
import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback
import me.weyye.hipermission.PermissionItem
import java.net.URLEncoder

/**
 * Describe  find page
 */
class FindPageAdapt(data: List<FindBean>?) : LoadMoreAdapter<FindBean, ImageLoaderViewHolder>(data) {

    /**
     * Passed to the video helper as its play tag, so every player built by showVideo carries this
     * one tag.
     */
    val TAG = "FindPageAdapt"

    /**
     * Row type codes 1 to 8. Each must match one addItemType call in init and one branch in
     * convert, or the row gets no layout or is never filled.
     */
    companion object {
        // 发现页相关type 类型
        const val TYPE_BANNER = 1 // banner
        const val TYPE_TIPS = 2
        const val TYPE_TANTAN= 3 // 开始心动
        const val TYPE_NEARBY = 4
        const val TYPE_VIDEO = 5
        const val JIMEI_CHENGDU = 6 // jimei chengdu
        const val TYPE_DISTRICT = 7 // 城建发展
        const val TYPE_VIDEO_TITLE = 8
    }
    /**
     * Registers the layout inflated for each row type; a FindBean whose type has no entry here has
     * no layout to bind.
     */
    init {
        addItemType(TYPE_BANNER, R.layout.find_item_banner)
        addItemType(TYPE_TIPS, R.layout.find_item_tips)
        addItemType(TYPE_TANTAN, R.layout.find_item_tantan)
        addItemType(TYPE_NEARBY,R.layout.find_item_nearby)
        addItemType(TYPE_VIDEO, R.layout.find_item_video)
        addItemType(TYPE_VIDEO_TITLE, R.layout.find_item_video_title)
        addItemType(JIMEI_CHENGDU,R.layout.find_item_jimei)
        addItemType(TYPE_DISTRICT,R.layout.find_item_district)
    }

    /**
     * Dispatches on the holder's view type, not on any field read here. A type outside the eight
     * constants matches no branch and leaves the row untouched. Only the jimei row ignores the
     * item.
     */
    override fun convert(helper: ImageLoaderViewHolder, item: FindBean) {
        when (helper.getItemViewType()) {
            TYPE_BANNER -> {
                this.showBanner(helper, item)
            }
            TYPE_TIPS -> {
                this.showTips(helper,item)
            }
            TYPE_TANTAN -> { //开始心动
                this.showCardViews(helper,item)
            }
            TYPE_NEARBY -> {
                this.showNearby(helper, item)
            }
            TYPE_VIDEO -> {
                this.showVideo(helper, item)
            }
            JIMEI_CHENGDU -> {
                this.showJimei(helper)
            }
            TYPE_DISTRICT -> {
                this.showDistrict(helper,item)
            }
            TYPE_VIDEO_TITLE -> {
                this.showVideoTitle(helper,item)
            }
        }
    }

    /**
     * Only wires the more button to open the video list screen; the item is not read.
     */
    private fun showVideoTitle(helper: ImageLoaderViewHolder, item: FindBean) {
        helper.setOnClickListener(R.id.m_more, object : View.OnClickListener {
            override fun onClick(v: View?) {
                Navigator.goActivity(mContext, VideolistActivity::class.java)
            }
        })
    }

    /**
     * Leaves the row as the recycled view had it when districtList is null. On the first bind of
     * this view a vertical list adapter and layout manager are created. On later binds the same
     * adapter just takes the new list through setNewData, so both are set once per view.
     */
    private fun showDistrict(helper: ImageLoaderViewHolder, item: FindBean) {
        if (item?.districtList != null) {
            var recyclerView = helper.getView<View>(R.id.recycler_dis) as RecyclerView
            if (recyclerView.adapter == null) {
                recyclerView.adapter = FindDistrictListAdapt(item.districtList, R.layout.find_dis_list_item)
                recyclerView.layoutManager = LinearLayoutManager(mContext)
            } else {
                (recyclerView.adapter as FindDistrictListAdapt).setNewData(item.districtList)
            }
            helper.setOnClickListener(R.id.district_more, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Navigator.goDistrictList(mContext)

                }
            })
        }
    }

    /**
     * Loads a fixed drawable at 800 by 400 through the application context, skipping the memory
     * cache. The image then opens a web page with a fixed icon, title and subtitle.
     */
    private fun showJimei(helper: ImageLoaderViewHolder) {
        Glide.with(AndroidApplication.getAppContext())
                .load(R.drawable.jimei_bck)
                .override(800, 400)
                .skipMemoryCache(true)
                .into(helper.getView<View>(R.id.iv_jimei) as ImageView)

        helper.setOnClickListener(R.id.iv_jimei, object : View.OnClickListener {
            override fun onClick(v: View?) {
                Navigator.openWeb(mContext,
                        "https://app.example/jm/index.html",
                        R.drawable.jimei, "极致影像 美摄成都", "更多精彩，尽在极美成都频道……")
            }
        })


    }

    fun stopBanner() {

    }

    /**
     * Title and view count fall back to an empty string and 0 when missing. Any item whose
     * videoBean type is not exactly "video" is shown as a static cover that opens the material
     * detail, and the method returns before any player setup. Only "video" items get the player.
     */
    private fun showVideo(helper: ImageLoaderViewHolder, item: FindBean) {

        val title = if (item?.videoBean?.title != null) item.videoBean?.title else ""
        helper.setText(R.id.title_v, title)
        helper.setText(R.id.see_count, (if (item?.videoBean?.viewCount != null) item?.videoBean?.viewCount else 0).toString())
        if (item?.videoBean?.type != "video") {
            helper.setGone(R.id.find_video_player, false)
            helper.setGone(R.id.coverimg, true)
            helper.setImage(R.id.coverimg, item.videoBean.coverImg)
            helper.setOnClickListener(R.id.ll_detail, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Navigator.goArticleDetial(mContext, item.videoBean.materialId,"material", null, item.videoBean.versionId)
                }
            })
            return

        } else {
            helper.setGone(R.id.find_video_player, true)
            helper.setGone(R.id.coverimg, false)
        }

        // Sets the global GSY display type, so it affects every player, not only this row.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)

        val videoPlayer = helper.getView<ListCoverVideo>(R.id.find_video_player)

        val gsyVideoHelperBuilder = GSYVideoHelper.GSYVideoHelperBuilder()

        // The adapter position and TAG identify this player within the list. The clip loops, touch
        // gestures are off in the list but on in full screen, and full screen hides the status and
        // action bars. On a playback error every video held by GSYVideoManager is released, not
        // only this one.
        gsyVideoHelperBuilder
                .setUrl(item?.videoBean!!.videoUrl)
                .setAutoFullWithSize(true)
                .setCacheWithPlay(true)
                .setEnlargeImageRes(R.drawable.ic_player_fullscreen)
                .setShrinkImageRes(R.drawable.ic_player_smallscreen)
                .setIsTouchWiget(false)
                .setIsTouchWigetFull(true)
                .setShowFullAnimation(false)
                .setPlayPosition(helper.getAdapterPosition())
                .setFullHideStatusBar(true)
                .setFullHideActionBar(true)
                .setLooping(true)//循环播放
                .setPlayTag(TAG)
                .setVideoAllCallBack(object: GSYSampleCallBack() {
                    override fun onPlayError(url: String?, vararg objects: Any?) {
                        super.onPlayError(url, *objects)
                        GSYVideoManager.releaseAllVideos()
                    }
                })

        // The cover is loaded only when coverImg is non-null; otherwise the player keeps whatever
        // cover the recycled view last had.
        if (null != item.videoBean?.coverImg) {
            videoPlayer.loadCoverImage(item?.videoBean?.coverImg)
        }
        // Share opens only when the adapter context is an Activity, because the dialog is shown on
        // it. The mini program path carries the video URL and cover URL encoded as UTF-8, and a
        // null one becomes an empty string before encoding.
        videoPlayer?.setOnShareClick(object : ListCoverVideo.OnShareClick{
            override fun onShareClick() {
                if (mContext is Activity) {

                    ShareDialog.newInstance()
                            .setShareInfo(18, ShareData.buildLink(item?.videoBean?.shareWords, item?.videoBean?.videoUrl, item?.videoBean?.coverImg, item?.videoBean?.description, "pages/index/video?url="+URLEncoder.encode(item?.videoBean?.videoUrl ?: "","UTF-8")+"&title="+item?.videoBean?.shareWords+"&img="+URLEncoder.encode(item?.videoBean?.coverImg ?: "","UTF-8"), "0"))
                            .setSharedCallBack(object: ShareUtils.SharedCallBack {
                                // All four share callbacks are empty, so the outcome of a share
                                // does not change this row.
                                override fun onShareStart(shareType: SHARE_MEDIA) {
                                }

                                override fun onSharedSuccess(shareType: SHARE_MEDIA) {
                                }

                                override fun onSharedFailed(shareType: SHARE_MEDIA, failedMsg: String?) {
                                }

                                override fun onShareCancel(shareType: SHARE_MEDIA) {
                                }

                            })
                            .showShare(mContext as Activity)

                }
            }

        })
        // The helper is built with the player only after the cover and share listener are set up.
        gsyVideoHelperBuilder.build(videoPlayer)
    }


    /**
     * Does nothing when findBannerBeans is null. Each page view comes from a CommonBannerHolder
     * built with the banner layout and the size values 750 and 450.
     */
    private fun showBanner(helper: ImageLoaderViewHolder, item: FindBean) {
        if (item?.findBannerBeans != null) {
            var bannerView: BetterBannerView = helper.getView<View>(R.id.banner_basic_view) as BetterBannerView
            bannerView.setPages(item.findBannerBeans,
                    object: IBannerHolderCreator<IBannerViewHolder<out Any>> {
                        override fun createViewHolder(): CommonBannerHolder {
                            return CommonBannerHolder(bannerView, false, R.layout.map_banner_layout, 750, 450)
                        }
                    })

            // The click position indexes straight into findBannerBeans and the entry is cast to
            // BannerBean. Its type, object type, object id, url, version and path all go to
            // Navigator.commonRouter.
            bannerView.setBannerPageClickListener { view, position ->  // item click
                var bannerBean: BannerBean =  item.findBannerBeans.get(position) as BannerBean
                Navigator.commonRouter(mContext,bannerBean.type,bannerBean.obj_type,bannerBean.obj_id,bannerBean.url,bannerBean.versionId,bannerBean.path)
            }
        }
    }

    /**
     * As in the district row, the adapter, spacing decoration, five-column grid and click listener
     * are installed only on the first bind of this view. Later binds only swap the data, so the
     * decoration is added once and the listener stays with the adapter.
     */
    private fun showTips(helper: ImageLoaderViewHolder, item: FindBean) {
        if (item?.findTipsBeans!= null) {
            var recyclerView = helper.getView(R.id.recycler_tips) as RecyclerView
            if (recyclerView.adapter == null) {
                val bannerTipsAdapt = FindTipsAdapt(item?.findTipsBeans)
                recyclerView.adapter = bannerTipsAdapt
                recyclerView.addItemDecoration(SpacesItemDecoration(mContext,15,20))
                recyclerView.layoutManager = GridLayoutManager(mContext,5)
                bannerTipsAdapt.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                        // The as? cast yields null for anything that is not a FindTipsBean, and
                        // the click is then ignored.
                        val findTipsBean = adapter?.getItem(position) as? FindBean.FindTipsBean
                        if (findTipsBean==null)return

                        // Routes through commonRouter only when obj_id is non-empty and obj_type
                        // is nonzero. For example, obj_id "" or obj_type 0 takes the else branch,
                        // which opens the typed place list with the tip's item id and its name, or
                        // an empty title when the name is null.
                        if (findTipsBean.obj_id!=null&&findTipsBean.obj_id.length>0&&findTipsBean.obj_type!=0){
                            Navigator.commonRouter(mContext,findTipsBean.type,findTipsBean.obj_type,findTipsBean.obj_id,findTipsBean.url, findTipsBean.versionId,findTipsBean.path)
                        }else{
                            val bundle = Bundle()
                            bundle.putInt("ID", findTipsBean.getItemId())
                            bundle.putString("TITLE",if (findTipsBean.name!=null)findTipsBean.name else "")
                            Navigator.goTypePlaceListActivity(mContext as Activity,bundle)
                        }

                    }
                })

            } else {
                (recyclerView.adapter as FindTipsAdapt).setNewData(item.findTipsBeans)
            }
        }
    }

    /**
     * 开始心动
     */
    private fun showCardViews(helper: ImageLoaderViewHolder, item: FindBean) {

        // Maps each tab's name to its list of places so the tab listener can find the cards to
        // show. It lives only for this bind and is captured by the listener.
        val remindMap = HashMap<Any, MutableList<FindBean.FindTanTanBean.PoisBean>>()
        if (item?.tanTanBeans != null) {

            var xTabLayout= helper.getView<View>(R.id.find_tabl) as XTabLayout
            //删除所有Tab
            xTabLayout?.removeAllTabs()
            // Tabs are rebuilt from scratch on every bind. Two groups with the same name each get
            // a tab, but the map keeps only the later group's places, so either tab shows those.
            for (temp in item.tanTanBeans) {
                var xtTap = xTabLayout?.newTab()
                xtTap?.setText(temp.name)
                xTabLayout.addTab(xtTap)
                remindMap.put(temp.name, temp.pois)
            }
            // The first group's places are shown at once. The selection listener is added only
            // when that first group has a non-null place list; if it is null, switching tabs never
            // changes the cards.
            if (!item.tanTanBeans.isEmpty()) {
                val tanBean: FindBean.FindTanTanBean? = item.tanTanBeans.get(0)
                val findTanTanBean = tanBean?.pois
                if (findTanTanBean != null) {
                    setCardViews(helper, findTanTanBean)

                    xTabLayout.addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
                        override fun onTabReselected(p0: XTabLayout.Tab?) {
                        }

                        override fun onTabUnselected(p0: XTabLayout.Tab?) {

                        }

                        // Finds the chosen tab's places by its text. A text with no map entry
                        // leaves the current cards in place.
                        override fun onTabSelected(tab: XTabLayout.Tab?) {
                            if (null != tab?.text) {
                                val findTanTanBeans = remindMap[tab.text]
                                if (findTanTanBeans != null) {
                                    setCardViews(helper, findTanTanBeans)
                                }
                            }
                        }
                    })
                }
            }
        }
    }


    /**
     * Builds a new swipe-card stack on each call. One CardSetting is shared by the touch callback
     * and the layout manager. The ItemTouchHelper must exist before the CardLayoutManager that
     * takes it, and FindCardAdapt gets the same helper so its items can drive swipes.
     * bindToRecyclerView attaches the adapter last, replacing any earlier stack on this
     * RecyclerView.
     */
    fun setCardViews(helper: ImageLoaderViewHolder, findTanTanBeans: List<FindBean.FindTanTanBean.PoisBean>) {
        //找到控件
        val recyclerView = helper.getView(R.id.recycler_tantan) as RecyclerView
        val cardSetting = CardSetting()
        val callback = CardTouchHelperCallback(recyclerView, findTanTanBeans, cardSetting)
        val itemTouchHelper = ItemTouchHelper(callback)
        val layoutManager = CardLayoutManager(itemTouchHelper, cardSetting)
        recyclerView.layoutManager = layoutManager
        val adapter = FindCardAdapt(findTanTanBeans)
        adapter.setHelper(itemTouchHelper)
        adapter.bindToRecyclerView(recyclerView)
    }

    /**
     * Every bind of this row starts a location request through MapMannager, and the row stays as
     * it was until a location arrives.
     */
    private fun showNearby(helper: ImageLoaderViewHolder, item: FindBean) {

        MapMannager.startLocation(mContext,true, object: AMapLocationListener{
            override fun onLocationChanged(location: AMapLocation?) {
                // A null location hides the whole nearby block. A location with a nonzero error
                // code changes nothing and sends no request.
                if (location!=null){
                    if ( location.errorCode == 0) {
                        // The coordinates are sent as decimal strings in the latitude and
                        // longitude query parameters of the nearby request.
                        val latitude = location.latitude // 获取纬度
                        val longitude = location.longitude // 获取经度
                        // 附近列表数据获取 这里需要经纬度
                        Network.getInstance()
                                .get(Api.NEARBY_DATA)
                                .params("latitude",latitude.toString())
                                .params("longitude",longitude.toString())
                                .execute(object: JsonCallback<ResponseBean<JSONObject>>(){
                                    // The body and its data are each null-checked, so a missing
                                    // body ends in the empty-state branch below.
                                    override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                                        var findDataBean = response?.body()?.data
                                        var nearbyArray:JSONArray?= findDataBean?.getJSONArray("nearby")
                                        // A missing or empty nearby array shows the empty-state
                                        // view and hides the list and the head bubbles. Any
                                        // non-empty array shows the list, even with fewer than
                                        // three entries.
                                        if (null != nearbyArray && nearbyArray.size != 0) {
                                            helper.setGone(R.id.ll_near_no_view,false)
                                            helper.setGone(R.id.ll_near_view,true)
                                            helper.setGone(R.id.bubble,true)
                                            var nearbyBeans = nearbyArray.toJavaList(FindBean.NearbyBean::class.java)

                                                // Stores the parsed list back on the FindBean,
                                                // replacing what it held.
                                                item.nearbyBeans = nearbyBeans

                                                // The three slots are filled only when at least
                                                // three places came back. With one or two, the slots
                                                // keep their earlier text, images and click targets.
                                                // Entries past the third are not shown.
                                                if (item?.nearbyBeans!!.size >= 3) {
                                                    val findClickBean=item.nearbyBeans[0]
                                                    helper.setText(R.id.tv_left_title,findClickBean.name)
                                                    helper.setText(R.id.tv_left_far,findClickBean.distance)
                                                    // The left slot gets a corner-rounded image at 230
                                                    // by 160 with radius value 40. The two right slots
                                                    // get plain images at 114 by 83.
                                                    ImageLoader.getInstance().loadLeftTopCorner(mContext,helper.getView(R.id.iv_left) as ImageView,findClickBean.coverImg, 40.0f, 230, 160)

                                                    helper.setOnClickListener(R.id.iv_left,object : View.OnClickListener{
                                                        override fun onClick(v: View?) {
                                                            // Each slot opens the activity detail when its type
                                                            // is exactly "activity". Otherwise it opens the
                                                            // place detail with its poiId and versionId.
                                                            if (findClickBean.type == "activity") {
                                                                Navigator.goActivityDetailActivitt(mContext, findClickBean.getPoiId())
                                                            } else {
                                                                Navigator.goPoiDetailActivitt(mContext,findClickBean.poiId,findClickBean.versionId)

                                                            }
                                                        }
                                                    })

                                                    val findTopRightBean=item.nearbyBeans[1]
                                                    helper.setOnClickListener(R.id.iv_top_right,object : View.OnClickListener{
                                                        override fun onClick(v: View?) {
                                                            if (findTopRightBean.type == "activity") {
                                                                Navigator.goActivityDetailActivitt(mContext, findTopRightBean.getPoiId())
                                                            } else {
                                                                Navigator.goPoiDetailActivitt(mContext,findTopRightBean.poiId,findTopRightBean.versionId)
                                                            }
                                                        }
                                                    })
                                                    helper.setText(R.id.tv_top_right,findTopRightBean.name)
                                                    ImageLoader.getInstance().displayImage(mContext, findTopRightBean.coverImg,  helper.getView(R.id.iv_top_right) as ImageView,114,83)
                                                    val findBotomRightBean=item.nearbyBeans[2]
                                                    helper.setOnClickListener(R.id.iv_botom_right,object : View.OnClickListener{
                                                        override fun onClick(v: View?) {
                                                            if (findBotomRightBean.type == "activity") {
                                                                Navigator.goActivityDetailActivitt(mContext, findBotomRightBean.getPoiId())
                                                            } else {
                                                                Navigator.goPoiDetailActivitt(mContext,findBotomRightBean.poiId,findBotomRightBean.versionId)
                                                            }
                                                        }
                                                    })
                                                    helper.setText(R.id.tv_botom_right,findBotomRightBean.name)
                                                    ImageLoader.getInstance().displayImage(mContext,findBotomRightBean.coverImg,helper.getView(R.id.iv_botom_right) as ImageView,114,83)
                                                }

                                                // whoComeOn is read only in the non-empty branch.
                                                // Each element is cast to JSONObject, and its
                                                // userHeadImg value is added to the list in order,
                                                // null included.
                                                var imgList = response?.body()?.data?.getJSONArray("whoComeOn")
                                                if (null != imgList) {
                                                    var headImg: MutableList<String>  = mutableListOf<String>()
                                                    for (t in imgList) {
                                                        var str = (t as JSONObject).getString("userHeadImg")
                                                        headImg.add(str)
                                                    }
                                                    var headBubble = helper.getView(R.id.bubble) as HeadBubbleAnimView
                                                    // Stops any earlier run before setting the new heads
                                                    // and restarting with 1000, so the old animation
                                                    // ends before the new list is used.
                                                    headBubble.stopAnimator()
                                                    headBubble.setEntities(headImg)
                                                    headBubble.startAnimation(1000)
                                                }
                                        }else{
                                            helper.setGone(R.id.ll_near_no_view,true)
                                            helper.setGone(R.id.ll_near_view,false)
                                            helper.setGone(R.id.bubble,false)
                                        }
                                    }

                                })


                    }
                }else{
                    helper.setGone(R.id.ll_near,false)
                }
            }
        })

        // The more button asks for fine location through HiPermission and starts NearbyActivity
        // from the finish callback. The close, deny and per-item grant callbacks do nothing.
        helper.setOnClickListener(R.id.nearby_more, object : View.OnClickListener{ // 附近跳转
            override fun onClick(v: View?) {
                val  permissionItems = mutableListOf<PermissionItem>()
                permissionItems.add(PermissionItem( "android.permission.ACCESS_FINE_LOCATION","位置权限", R.drawable.permission_ic_location))
                HiPermission.create(mContext)
                        .permissions(permissionItems)
                        .msg("为保证正常使用YOU成都,请允许")
                        .checkMutiPermission(object: PermissionCallback {
                            override fun onClose() {}

                            override fun onFinish() {
                                mContext.startActivity(Intent(mContext,NearbyActivity::class.java))
                            }

                            override fun onDeny(permission: String, position: Int) {

                            }

                            override fun onGuarantee(permission: String, position: Int) {

                            }

                        })
            }
        })

        helper.setOnClickListener(R.id.video_more, object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Only shows a toast; no screen opens.
                ToastUtil.showImageToas(mContext,"图文 视频  more！！1")
            }
        })

    }

}
