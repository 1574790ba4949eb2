/*
 * Binds the home screen's header rows: the init block maps each view type to a layout, and convert
 * sends each row to one show method by its holder's view type. Most show methods keep a nested
 * list across binds: the first bind builds the nested adapter, layout manager and decoration, and
 * later binds only replace that adapter's data. A payload bind runs the same show methods with the
 * HomeBean carried in the payload. Two rows make network calls when bound: the people row requests
 * weather and posts it on RxBus, and the finders row loads topic tabs whose changes reach
 * onTabClick.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.LoadMoreAdapter
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.rxbus.EventID
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.rxbus.RxBus
import com.teltenor.you.uchengdu.view.ui.activity.HomeChengFansList
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.teltenor.you.uchengdu.view.viewmoudle.HomeWeatherBean
import com.teltenor.you.uchengdu.view.viewmoudle.PubTagBean
import com.teltenor.you.uchengdu.widget.DiscreteScrollViewOptions
import com.teltenor.you.uchengdu.widget.banner.BetterBannerView
import com.teltenor.you.uchengdu.widget.banner.holder.CommonBannerHolder
import com.teltenor.you.uchengdu.widget.banner.holder.IBannerHolderCreator
import com.teltenor.you.uchengdu.widget.banner.holder.IBannerViewHolder
import com.teltenor.you.uchengdu.widget.decoration.SpacesItemDecoration
import com.teltenor.you.uchengdu.widget.xtablayout.HomeTabLayout
import com.lzy.okgo.model.Response
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.yarolegovich.discretescrollview.DSVOrientation
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

class HomeHeaderAdapt(data: List<HomeBean>) : LoadMoreAdapter<HomeBean, ImageLoaderViewHolder>(data) {

	/**
	 * Receives the topic tab picked in the finders row. While it is null, tab changes are dropped.
	 * It can be set directly or through setOnTabClickListener.
	 */
	var onTabClick: OnTabClick? = null

	companion object {

		/**
		 * View type ids. They must stay distinct because convert and onBindViewHolder branch on
		 * them.
		 */
		const val TYPE_BANNER = 1//轮播
		const val TYPE_CHECK = 2//颜值网红打卡地
		const val TYPE_ROUTE = 3//城市路线
		const val TYPE_GOING = 4//季节性行程推荐
		const val TYPE_RECOMEND = 5//全国推荐
		const val TYPE_PEOPLE = 6//玩家
		const val TYPE_FINDERS = 7//城市发现者
		const val TYPE_SPECIAL = 8//快乐专题
		const val TYPE_NAV = 9//顶部导航

	}

	/**
	 * Gives each view type its layout. A type without a layout here gets no branch-specific view
	 * to bind.
	 */
	init {
		addItemType(TYPE_BANNER, R.layout.home_item_banner)
		addItemType(TYPE_NAV, R.layout.home_item_nav)
		addItemType(TYPE_PEOPLE, R.layout.home_item_people)
		addItemType(TYPE_CHECK, R.layout.home_item_check)
		addItemType(TYPE_ROUTE, R.layout.home_item_route)
		addItemType(TYPE_GOING, R.layout.home_item_going)
		addItemType(TYPE_FINDERS, R.layout.find_item_city_finder)
		addItemType(TYPE_SPECIAL, R.layout.find_item_special)
	}


	/**
	 * Full bind. The branch comes from the holder's view type, not from a field of the row, and a
	 * type with no branch binds nothing.
	 */
	override fun convert(helper: ImageLoaderViewHolder, item: HomeBean) {
		when (helper.itemViewType) {
			TYPE_BANNER -> showBanner(helper, item)
			TYPE_CHECK -> showFansCheck(helper, item)
			TYPE_ROUTE -> showRoute(helper, item)
			TYPE_GOING -> showGoing(helper, item)
			TYPE_PEOPLE -> showPeoples(helper, item)
			TYPE_FINDERS -> showFinders(helper, item)
			TYPE_SPECIAL -> showSpecial(helper, item)
			TYPE_NAV -> showNav(helper, item)
		}
	}

	private fun showNav(helper: ImageLoaderViewHolder, item: HomeBean) {
		if (item.homeNavBeans.isNotEmpty()) {
			val recy = helper.getView<RecyclerView>(R.id.recycler_nav)
			// The adapter is created only once per view because each addItemDecoration call adds
			// another spacing decoration. Later binds swap the data instead.
			if (recy.adapter == null) {
				val adapt = HomeNavAdapt(item.homeNavBeans)
				recy.addItemDecoration(SpacesItemDecoration(mContext, 10, 0))
				recy.adapter = adapt
				recy.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
			}else{
				val adapt = recy.adapter as HomeNavAdapt
				adapt.setNewData(item.homeNavBeans)
			}
		}
	}

	private fun showSpecial(helper: ImageLoaderViewHolder, item: HomeBean) {
		if (item.specialListBeans.isNotEmpty()) {
			val recy = helper.getView<DiscreteScrollView>(R.id.recycler_special)
			val specialListBeans = item.specialListBeans
			if (specialListBeans != null) {
				helper.setOnClickListener(R.id.tvMore, object : View.OnClickListener {
					override fun onClick(v: View?) {
						Navigator.goSpecialList(mContext)
					}

				})
				// A new HomeSpecialAdapt is built on every bind. On a rebind it is wrapped in a
				// fresh InfiniteScrollAdapter that replaces the old one.
				val adapt = HomeSpecialAdapt(specialListBeans)

				// Orientation, transition time and transformer are set once per view. A minimum
				// scale of 0.8 shrinks off-centre items to 80% of their size.
				if (recy.getAdapter() == null) {
					recy.setOrientation(DSVOrientation.HORIZONTAL)
					recy.setAdapter(InfiniteScrollAdapter.wrap(adapt))
					recy.setItemTransitionTimeMillis(DiscreteScrollViewOptions.getTransitionTime())
					recy.setItemTransformer(ScaleTransformer.Builder()
							.setMinScale(0.8f)
							.build())
				} else {
					adapt.setNewData(specialListBeans)
					recy.setAdapter(InfiniteScrollAdapter.wrap(adapt))
				}
			}
		}
	}


	/**
	 * With no payloads this does a full bind. Otherwise each HomeBean payload redraws the row
	 * through its show method, and payloads of any other type are skipped. Nav and special rows
	 * have no branch here, so a payload bind leaves them as they were.
	 */
	override fun onBindViewHolder(holder: ImageLoaderViewHolder, position: Int, payloads: MutableList<Any>) {
		if (payloads.isEmpty()) {
			super.onBindViewHolder(holder, position)
		} else {
			for (o in payloads) {
				if (o is HomeBean) {
					when (holder.itemViewType) {
						TYPE_BANNER -> showBanner(holder, o)
						TYPE_CHECK -> showFansCheck(holder, o)
						TYPE_ROUTE -> showRoute(holder, o)
						TYPE_GOING -> showGoing(holder, o)
						TYPE_PEOPLE -> showPeoples(holder, o)
						TYPE_FINDERS -> showFinders(holder, o)
					}
				}
			}
		}

	}

	/**
	 * 外卖小程序入口，并请求天气
	 */
	private fun showPeoples(helper: ImageLoaderViewHolder, item: HomeBean) {
		// The bundled icon is loaded through the application context, so the load is not tied to
		// any activity's lifecycle.
		Glide
			.with(AndroidApplication.getAppContext())
			.load(R.drawable.ic_waimai)
			.into(helper.getView<ImageView>(R.id.jump_wxapp))
		helper.setOnClickListener(R.id.rl_jump, object : View.OnClickListener {
			override fun onClick(v: View?) {
				// The loading dialog appears only when the context is a MainActivity. Other hosts
				// jump without it.
				if (mContext is MainActivity) {
					(mContext as MainActivity).showLoadingDialog()
				}
				jumpWxWaiMaiApp()

			}
		})

		// This runs on every bind of the row, including payload binds, so each one requests
		// weather again. The result goes to no view here; it is posted as UPDATE_WEATHER. A null
		// response, body or data posts nothing.
		Network.getInstance().get(Api.HOME_WEATHER).execute(object : JsonCallback<ResponseBean<HomeWeatherBean>>() {
			override fun onSuccess(response: Response<ResponseBean<HomeWeatherBean>>?) {
				response?.run {
					body()?.run {
						this.data?.run {
							RxBus.getDefault().post(MessageEvent(EventID.UPDATE_WEATHER, this.weather))
						}
					}
				}
			}
		})
	}

	/**
	 * 跳转微信小程序
	 */
	private fun jumpWxWaiMaiApp() {
		// Opens the mini program in its release type through WeChat. The value returned by sendReq
		// is not checked.
		val iwxapi = WXAPIFactory.createWXAPI(AndroidApplication.sApp, "YOUR_WECHAT_APP_ID") //自己项目的AppId。
		val req = WXLaunchMiniProgram.Req()
		req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE//拉起小程序的类型
		iwxapi.sendReq(req)//执行拉起小程序
	}

	/**
	 * 城市发现者
	 */
	private fun showFinders(helper: ImageLoaderViewHolder, item: HomeBean) {
		val tvMore = helper.getView<View>(R.id.wanjiaMore)
		val topicTab = helper.getView<HomeTabLayout>(R.id.topicTab)
		if (topicTab != null) {
			// This request is sent on every bind, with type 1.
			Network.getInstance().get(Api.TOPIC_WORD).params("type", "1").execute(object : JsonCallback<ResponseBean<JSONObject>>() {
				override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
					val body = response?.body()
					val data = body?.data
					val dataArray = data?.getJSONArray("data")
					val javaList = dataArray?.toJavaList(PubTagBean::class.java)
					// A fixed, preselected '玩家' tab with id 0 goes first, so two fetched topics
					// show as [玩家, topic1, topic2]. If the response has no data array, javaList is
					// null, nothing is inserted, and setHomeTabs receives null.
					val findBean = PubTagBean()
					findBean.id = 0
					findBean.title = "玩家"
					findBean.subtitle = "玩家"
					findBean.isSelect = true
					javaList?.add(0, findBean)
					topicTab.setHomeTabs(javaList)
					topicTab.setOnTabChangeListener(object : HomeTabLayout.OnTabChange {
						override fun onTabChange(topicBean: PubTagBean) {
							// onTabClick is read when the tab changes, so a listener set after
							// binding still receives the change.
							onTabClick?.onClick(topicBean)
						}

					})
				}

			})
		}
		tvMore.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				Navigator.goActivity(mContext, HomeChengFansList::class.java)
			}
		})
		val cityFinderBeans = item.cityFinderBeans
		if (cityFinderBeans != null) {
			val recycler = helper.getView<RecyclerView>(R.id.recycler_finder)
			// The first bind attaches HomeCityFindersAdapt through bindToRecyclerView. Later binds
			// only replace its data.
			if (recycler.adapter == null) {
				val finderAdapt = HomeCityFindersAdapt(cityFinderBeans)
				recycler.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
				finderAdapt.bindToRecyclerView(recycler)
			} else {
				val adapt = recycler.adapter as HomeCityFindersAdapt
				adapt.setNewData(cityFinderBeans)
			}
			// rl_daren gets true for a non-empty list and false for an empty one. The tvMore click
			// is set only when the list is non-empty.
			if (cityFinderBeans.size != 0) {
				helper.setGone(R.id.rl_daren, true)
				helper.setOnClickListener(R.id.tvMore, object : View.OnClickListener {
					override fun onClick(v: View?) {
						Navigator.goFindersListActivity(mContext as Activity)
					}
				})
			} else {
				helper.setGone(R.id.rl_daren, false)
			}

		}
	}

	/**
	 *季节版行程推荐
	 */
	private fun showGoing(helper: ImageLoaderViewHolder, item: HomeBean) {
		// rl_head follows isShowHeader on every bind, even when the going list is null.
		helper.setGone(R.id.rl_head, item.isShowHeader)
		val recyGoing = helper.getView<RecyclerView>(R.id.recycler_going)
		val homeGoingBeans = item.homeGoingBeans
		if (homeGoingBeans != null) {
			helper.setOnClickListener(R.id.tvMore, object : View.OnClickListener {
				override fun onClick(v: View?) {
					Navigator.goBeautyGoingListActivity(mContext as Activity)
				}
			})
			if (recyGoing.adapter == null) {
				recyGoing.adapter = HomeGoingAdapt(homeGoingBeans)
				// With two spans scrolling horizontally, items fill each column top to bottom. For
				// example, items 0 and 1 form the first column.
				recyGoing.layoutManager =
					GridLayoutManager(mContext, 2, GridLayoutManager.HORIZONTAL, false)
				recyGoing.addItemDecoration(SpacesItemDecoration(mContext, 15, 0))
			} else {
				val adapt = recyGoing.adapter as HomeGoingAdapt
				adapt.setNewData(homeGoingBeans)
			}
		}
	}

	/**
	 *城市路线
	 */
	private fun showRoute(helper: ImageLoaderViewHolder, item: HomeBean) {
		val recyRoute = helper.getView<RecyclerView>(R.id.recycler_route)
		// The more click is set even when the route list is null or empty.
		helper.setOnClickListener(R.id.tvMore, object : View.OnClickListener {
			override fun onClick(v: View?) {
				Navigator.goRouteListActivity(mContext)
			}
		})
		val homeRouteBeans = item.homeRouteBeans
		if (homeRouteBeans != null && !homeRouteBeans.isEmpty()) {
			// On the first bind only, route 0 is marked selected and its image is shown at 700 by
			// 200. Later binds just swap the data and keep the click handlers made here.
			if (recyRoute.adapter == null) {
				homeRouteBeans[0].isCked = true
				helper.setImage(R.id.iv_map_view, homeRouteBeans[0].image_url, 700, 200)
				val routeAdapt = HomeRouteAdapt(homeRouteBeans)
				routeAdapt.bindToRecyclerView(recyRoute)
				recyRoute.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
				recyRoute.addItemDecoration(SpacesItemDecoration(mContext, 10, 0))
				helper.setOnClickListener(R.id.iv_map_view, object : View.OnClickListener {
					override fun onClick(v: View?) {
						// Every route whose isCked is true opens its detail. Item clicks keep only
						// one route marked.
						routeAdapt.data.forEach {
							if (it.isCked) {
								Navigator.goRouteDetailActivity(mContext, it.id)
							}
						}
					}
				})
				// This mutates the list the adapter currently holds, so position indexes the
				// adapter data as set by the latest bind.
				routeAdapt.setOnItemClickListener { adapter, view, position ->
					val routes = (adapter as HomeRouteAdapt).data
					// The image is set here without a size, unlike the 700 by 200 first load.
					helper.setImage(R.id.iv_map_view, routes[position].image_url)
					// Selection is exclusive. Clicking position 2 of 4 routes leaves only
					// routes[2].isCked true.
					for (i in routes.indices) {
						routes[i].isCked = i == position
					}
					(adapter as HomeRouteAdapt).setNewData(routes)
					// Scrolls the strip to the clicked route.
					recyRoute.smoothScrollToPosition(position)
				}
			} else {
				val adapt = recyRoute.adapter as HomeRouteAdapt
				adapt.setNewData(homeRouteBeans)

			}
		}
	}

	/**
	 * 粉丝打卡地
	 */
	private fun showFansCheck(helper: ImageLoaderViewHolder, item: HomeBean) {
		val recyCheck = helper.getView<RecyclerView>(R.id.recycler_fans_check)
		val homeCheckBeans = item.homeCheckBeans
		// A null list leaves both the click and the nested list as they were last bound.
		if (homeCheckBeans != null) {
			helper.setOnClickListener(R.id.tvMore, object : View.OnClickListener {
				override fun onClick(v: View?) {
					Navigator.goBeautyPlaceListActivity(mContext as Activity, null)
				}
			})
			// Spacing is 15 here, against 10 in the nav and route strips. It is added only with
			// the first adapter, so it is never stacked.
			if (recyCheck.adapter == null) {
				recyCheck.adapter = HomeFansCheakAdapt(homeCheckBeans)
				recyCheck.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
				recyCheck.addItemDecoration(SpacesItemDecoration(mContext, 15, 0))
			} else {
				val adapt = recyCheck.adapter as HomeFansCheakAdapt
				adapt.setNewData(homeCheckBeans)
			}
		}
	}


	/**
	 * 首页轮播图
	 */
	private fun showBanner(helper: ImageLoaderViewHolder, item: HomeBean) {
		val bannerView = helper.getView<BetterBannerView>(R.id.bannerView)
		// setPages is called on every bind. The holder factory builds each page from
		// homepage_banner_layout with 923 and 615 passed to CommonBannerHolder. A null banner list
		// leaves the banner unchanged.
		if (item.homeBannerBeans != null) {
			bannerView.setPages(item.homeBannerBeans, object : IBannerHolderCreator<IBannerViewHolder<*>> {
				override fun createViewHolder(): CommonBannerHolder {
					return CommonBannerHolder(bannerView, true, R.layout.homepage_banner_layout, 923, 615)
				}
			})

		}
	}

	override fun onViewRecycled(holder: ImageLoaderViewHolder) {
		super.onViewRecycled(holder)
		// Each recycled row clears Glide's entire memory cache, not only that row's images, so
		// images in other rows must be loaded again.
		Glide.get(AndroidApplication.getAppContext()).clearMemory()

	}

	fun setOnTabClickListener(onTabClickListener: OnTabClick) {
		this.onTabClick = onTabClickListener

	}

	/**
	 * Implemented by the host to react when the finders row's topic tab changes. Its argument is
	 * the PubTagBean from HomeTabLayout, which may be the inserted '玩家' tab with id 0.
	 */
	interface OnTabClick {
		fun onClick(topicBean: PubTagBean?)

	}
}
