/*
 * Renders each HomeRouteBean route as a row with a route image, the author's round avatar and
 * name, a place count and the total trip text, and opens the route detail screen by route id when
 * tapped. Unlike the other adapters, it loads images directly through the ImageLoader singleton on
 * a plain BaseViewHolder.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.utils.glide.ImageLoader
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean

/***
 * 线路列表
 */
class CollectRouteListAdapt(layoutResId: Int) :
    BaseQuickAdapter<HomeBean.HomeRouteBean, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: HomeBean.HomeRouteBean) {


        ImageLoader.getInstance()
            .displayImage(AndroidApplication.getAppContext(), item.image_url, helper.getView<ImageView>(R.id.iv_route))
        ImageLoader.getInstance()
            .displayCircleImage(AndroidApplication.sApp, item.user?.avatar, helper.getView<ImageView>(R.id.iv_head))
        helper.setText(R.id.name, item.title)
        // A count of 5 renders as 推荐地：5处.
        helper.setText(R.id.tv_map_num, "推荐地：" + item.count + "处")
        helper.setText(R.id.time, "总行程：" + item.trip)
        // A missing user or name leaves the owner label empty.
        helper.setText(R.id.tv_owner, item.user?.name ?: "")
        helper.setOnClickListener(R.id.rl_detail, View.OnClickListener {
            Navigator.goRouteDetailActivity(
                mContext,
                item.id
            )
        })

    }

}
