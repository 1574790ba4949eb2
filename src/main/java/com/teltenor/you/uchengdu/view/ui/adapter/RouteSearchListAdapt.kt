/*
 * Renders route search results: route image, author avatar and name, title, stop count and trip
 * length, plus an optional activity label and a status badge. Tapping the row opens the route
 * detail by id. The badge is shown only on routes that UserConfig.isSelf reports as the current
 * user's, and its text and background come from the route status.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.config.UserConfig
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean

class RouteSearchListAdapt(layoutResId: Int) : BaseQuickAdapter<HomeBean.HomeRouteBean, ImageLoaderViewHolder>(layoutResId) {

    override fun convert(helper: ImageLoaderViewHolder, item: HomeBean.HomeRouteBean) {
        helper.setImage(R.id.iv_route, item.image_url, 700, 218)
        helper.setImage(R.id.iv_img, item.user?.avatar, 60, 60)
        helper.setText(R.id.tv_name, item.user?.name)
        // The label needs both a non-empty activity name and a non-zero activity id; otherwise it
        // is removed from layout.
        if (!TextUtils.isEmpty(item.activity_name) && item.activity_id != 0) {
            helper.setGone(R.id.activity_text, true)
            helper.setText(R.id.activity_text, item.activity_name)
        } else {
            helper.setGone(R.id.activity_text, false)
        }
        helper.setText(R.id.name, item.title)
        // The text reads as recommended places followed by the count.
        helper.setText(R.id.tv_map_num, "推荐地：${item.count}处")
        helper.setText(R.id.map_distance, "总行程：${item.trip}")

        helper.setOnClickListener(R.id.rl_detail, object : View.OnClickListener {
            override fun onClick(view: View?) {
                Navigator.goRouteDetailActivity(mContext, item.id)
            }
        })
        if (UserConfig.isSelf(item.user_id)) {
            val status = item.status
            helper.setVisible(R.id.onAirLayout, true)
            // Status 2 reads published and 3 reads stopped. Any other value, unknown ones
            // included, gets the under-review text and background.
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
            // Hidden for other users' routes, so a recycled row does not keep an earlier badge.
            helper.setVisible(R.id.onAirLayout, false)
        }
    }
}
