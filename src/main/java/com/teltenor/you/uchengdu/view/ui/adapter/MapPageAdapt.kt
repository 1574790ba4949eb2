/*
 * Binds the rows of a mixed map page: a banner carousel, a curated-maps card, route cards and a
 * footer card for publishing a route. The row's view type picks which one is drawn. convert sends
 * each row to one bind method, which reads the matching part of the MapBean and connects its tap
 * targets to Navigator screens. Row views are recycled, so the curated-maps bind clears old click
 * listeners before attaching new ones. Its taps go through RxView with a two-second throttle.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.LoadMoreAdapter
import com.teltenor.you.uchengdu.config.UserConfig
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.ui.activity.MapMoreActivity
import com.teltenor.you.uchengdu.view.ui.activity.RoutePub1
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.teltenor.you.uchengdu.view.viewmoudle.MapBean
import com.teltenor.you.uchengdu.widget.banner.BetterBannerView
import com.teltenor.you.uchengdu.widget.banner.holder.CommonBannerHolder
import com.teltenor.you.uchengdu.widget.banner.holder.IBannerHolderCreator
import com.teltenor.you.uchengdu.widget.banner.holder.IBannerViewHolder
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class MapPageAdapt(data: MutableList<out MapBean>?) : LoadMoreAdapter<MapBean, ImageLoaderViewHolder>(data) {
    /**
     * These are the view-type values that convert switches on, one per row kind.
     */
    companion object {
        const val TYPE_BANNER = 1
        const val TYPE_YOU_MAPS = 2
        const val TYPE_ROUTES = 3
        const val TYPE_PUB_ROUTE = 4
    }

    /**
     * Pairs each type constant with the layout used for rows of that type.
     */
    init {
        addItemType(TYPE_BANNER, R.layout.map_page_banner)
        addItemType(TYPE_YOU_MAPS, R.layout.map_page_you_maps)
        addItemType(TYPE_ROUTES, R.layout.map_page_routes)
        addItemType(TYPE_PUB_ROUTE, R.layout.add_route_footer)
    }

    override fun convert(helper: ImageLoaderViewHolder, item: MapBean) {
        // A view type outside the four constants matches no branch, and its row is left unbound.
        when (helper.getItemViewType()) {
            TYPE_BANNER -> showBanner(helper, item)
            TYPE_YOU_MAPS -> showYouMaps(helper, item)
            TYPE_ROUTES -> showRoute(helper, item)
            TYPE_PUB_ROUTE -> pubRoute(helper)
        }
    }

    private fun pubRoute(helper: ImageLoaderViewHolder) {
        // mContext is cast to Activity, so this adapter must run with an Activity context, or the
        // tap throws ClassCastException; the same holds for the more-maps tap below.
        helper.setOnClickListener(R.id.card, View.OnClickListener {
            //发布路线
            Navigator.goActivity(mContext as Activity, RoutePub1::class.java)

        })

    }

    @SuppressLint("SetTextI18n", "NewApi")
    private fun showRoute(helper: ImageLoaderViewHolder, mapBean: MapBean) {
        val routeBean = mapBean.routeBean
        helper.setOnClickListener(R.id.tvMore, View.OnClickListener {
            Navigator.goRouteListActivity(mContext)
        })
        // setGone keeps the section header visible only on the first route row (index 0) and
        // removes it from the layout on every later row.
        helper.setGone(R.id.rl_title, routeBean.index == 0)
        helper.setImage(R.id.iv_route, routeBean.image_url, 525, 164)
        helper.setImage(R.id.map_user_avatar, routeBean.user?.avatar, 30, 30)
        helper.setText(R.id.tv_root_user_id, routeBean.user?.name)
        // The activity tag appears only when the activity name is non-empty and the activity id is
        // non-zero; if either check fails, the tag is hidden.
        if (!TextUtils.isEmpty(routeBean.activity_name) && routeBean.activity_id != 0) {
            helper.setGone(R.id.iv_activity_tag, true)
            helper.setText(R.id.iv_activity_tag, routeBean.activity_name)
        } else {
            helper.setGone(R.id.iv_activity_tag, false)
        }
        helper.setText(R.id.name, routeBean.title)
        helper.setText(R.id.tv_map_num, "推荐地：" + routeBean.count + "处")
        helper.setText(R.id.tv_route_num, "总行程：" + routeBean.trip)
        helper.setOnClickListener(R.id.rl_detail, View.OnClickListener { Navigator.goRouteDetailActivity(mContext, routeBean.id) })
        // The status badge is shown only on the signed-in user's own routes. On other routes it is
        // made invisible, so its space stays, instead of being removed.
        if (UserConfig.isSelf(routeBean.user_id)) {
            val status = routeBean.status
            helper.setVisible(R.id.onAirLayout, true)
            // Status 2 and 3 share one background and differ only in label. Every other value, for
            // example 0 or 1, falls to the under-review label and its own background.
            when (status) {
                2 -> {
                    helper.setText(R.id.tv_status, "已发布")
                    helper.setBackgroundRes(R.id.bgview, R.drawable.shape_bg_route_item_status)
                }
                3 -> {
                    helper.setText(R.id.tv_status, "已停用")
                    helper.setBackgroundRes(R.id.bgview, R.drawable.shape_bg_route_item_status)
                }
                else -> {
                    helper.setBackgroundRes(R.id.bgview, R.drawable.shape_bg_route_item_shenheing)
                    helper.setText(R.id.tv_status, "审核中")
                }
            }
        } else {
            helper.setVisible(R.id.onAirLayout, false)
        }

    }

    private fun showYouMaps(helper: ImageLoaderViewHolder, item: MapBean) {
        helper.setGone(R.id.rl_title, item.index == 0)
        // Clear the listeners left by the item bound before. Otherwise a recycled row whose new
        // item has fewer than two selected entries would still open the old item's targets.
        helper.getView<View>(R.id.iv_top_right).setOnClickListener(null)
        helper.getView<View>(R.id.iv_botom_right).setOnClickListener(null)
        val youMapItemBean = item.youMapItemBean
        if (youMapItemBean != null) {
            helper.setImage(R.id.iv_left, youMapItemBean.coverImg, 621, 552)
            // throttleFirst lets the first tap through and drops further taps for two seconds, so
            // a double tap opens the map view only once.
            RxView.clicks(helper.getView(R.id.iv_left))
                    .throttleFirst(2, TimeUnit.SECONDS)
                    .subscribe(Consumer {
                        Navigator.goMapViewActivity(mContext, youMapItemBean.mapId, youMapItemBean.name)
                    })
            @SuppressLint("NewApi") val selected = youMapItemBean.selected
            // The two right-hand slots read selected[0] and selected[1], so at least two entries
            // are needed; with fewer, their clicks are cleared and the rest is left as the
            // recycled view had it.
            if (selected != null && youMapItemBean.selected.size > 1) {
                RxView.clicks(helper.getView(R.id.iv_top_right))
                        .throttleFirst(2, TimeUnit.SECONDS)
                        .subscribe(Consumer {
                            // selected is read when the tap happens; a type other than activity or
                            // poi does nothing.
                            val bean = selected[0]
                            when (bean.type) {
                                "activity" -> Navigator.goActivityDetailActivitt(mContext, bean.activityId)
                                "poi" -> Navigator.goPoiDetailActivitt(mContext, bean.poiId, bean.versionId)
                            }
                        })
                RxView.clicks(helper.getView(R.id.iv_botom_right))
                        .throttleFirst(2, TimeUnit.SECONDS)
                        .subscribe(Consumer {
                            val bean = selected[1]
                            when (bean.type) {
                                "activity" -> Navigator.goActivityDetailActivitt(mContext, bean.activityId)
                                "poi" -> Navigator.goPoiDetailActivitt(mContext, bean.poiId, bean.versionId)
                            }
                        })

                // The right slots show only entries 0 and 1; entries past the second are never
                // displayed.
                helper.setImage(R.id.iv_top_right, youMapItemBean.selected[0].coverImg, 133, 94)
                helper.setImage(R.id.iv_botom_right, youMapItemBean.selected[1].coverImg, 133, 94)

                helper.setText(R.id.tv_name_top, youMapItemBean.selected[0].name)
                helper.setText(R.id.tv_name_botom, youMapItemBean.selected[1].name)

                helper.setText(R.id.tv_adress_top, youMapItemBean.selected[0].address)
                helper.setText(R.id.tv_adress_botom, youMapItemBean.selected[1].address)

                helper.setText(R.id.far_right_top, youMapItemBean.selected[0].tag)
                helper.setText(R.id.far_right_botom, youMapItemBean.selected[1].tag)
            }
        }
        helper.setOnClickListener(R.id.tvMore, View.OnClickListener {
            Navigator.goActivity(mContext as Activity, MapMoreActivity::class.java)
        })


    }

    private fun showBanner(helper: ImageLoaderViewHolder, item: MapBean) {
        // With no banner list, the method returns early and the carousel keeps whatever pages it
        // showed before.
        val bannerBeans = item.bannerBeans ?: return
        val view = helper.getView<BetterBannerView>(R.id.banner_chengdu)
        view.setPages(bannerBeans, object : IBannerHolderCreator<IBannerViewHolder<*>> {
            override fun createViewHolder(): CommonBannerHolder {
                return CommonBannerHolder(view, false, R.layout.map_banner_layout, 750, 450)
            }
        })
        // The listener captures this bind's bannerBeans, so position indexes the same list that
        // was passed to setPages.
        view.setBannerPageClickListener(BetterBannerView.BannerPageClickListener { view1, position ->
            val bean = bannerBeans[position]
            Navigator.commonRouter(mContext, bean.type, bean.obj_type, bean.obj_id, bean.url, bean.versionId, bean.path)
        })
    }
}
