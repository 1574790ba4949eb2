/*
 * Binds each HomeCheckBean into a row showing its name and cover image, and opens the POI detail
 * screen with the item's poiId and versionId when the row is tapped.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean

/**
 * 发现--列表
 */
class BeautyPlaceListAdapt(layoutResId: Int) :
    BaseQuickAdapter<HomeBean.HomeCheckBean, ImageLoaderViewHolder>(layoutResId) {


    override fun convert(helper: ImageLoaderViewHolder, item: HomeBean.HomeCheckBean) {

        helper.setImage(R.id.included_global_article_item_img, item.address)
        helper.setText(R.id.tv_name, item.name)
        helper.setImage(R.id.included_global_article_item_img, item.coverImg)
        helper.setOnClickListener(R.id.ll_detail, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener captures item, so each tap navigates with the ids of the item the
                // row was last bound with.
                Navigator.goPoiDetailActivitt(mContext, item.poiId, item.versionId)
            }

        })

    }
}
