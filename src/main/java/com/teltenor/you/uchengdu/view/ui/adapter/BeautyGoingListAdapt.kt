/*
 * Renders each upcoming-activity item as a row with its cover image, name, start time and
 * district. Tapping the row container opens the activity detail screen for that item's activityId.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean

/**
 * 美丽概念--即将开始列表
 */
class BeautyGoingListAdapt(layoutResId: Int) :
    BaseQuickAdapter<HomeBean.HomeGoingBean, ImageLoaderViewHolder>(layoutResId) {


    override fun convert(helper: ImageLoaderViewHolder, item: HomeBean.HomeGoingBean) {

        helper.setImage(R.id.included_global_article_item_img, item.coverImg)
        helper.setText(R.id.title, item.name)

        helper.setText(R.id.st_time, item.startAt)

        // A missing relationPoi or a null district shows as an empty label instead of failing.
        val district = item.relationPoi?.district ?: ""
        helper.setText(R.id.tv_location, district)
        helper.setOnClickListener(R.id.rl_detail, object : View.OnClickListener {
            override fun onClick(v: View?) {
                Navigator.goActivityDetailActivitt(mContext, item.activityId)
            }

        })
    }
}
