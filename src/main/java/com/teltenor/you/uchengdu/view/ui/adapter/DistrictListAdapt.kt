/*
 * Shows each district as a titled banner carousel. Each bind reconfigures the row's
 * DistrictListBannerView. It hides the indicator, turns looping on and sets the district id. It
 * then sets the item's images as pages, with a creator that returns a new DistrictBannerHolder on
 * each call, and starts the banner.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.view.viewmoudle.DistrictListBean
import com.teltenor.you.uchengdu.widget.banner.DistrictListBannerView
import com.teltenor.you.uchengdu.widget.banner.holder.DistrictBannerHolder
import com.teltenor.you.uchengdu.widget.banner.holder.IBannerHolderCreator

/**
 *行政区---栏目
 */
class DistrictListAdapt(data: List<DistrictListBean>?, resLayId: Int) :
    BaseMultiItemQuickAdapter<DistrictListBean, ImageLoaderViewHolder>(data) {

    init {
        // Every item must report item type 0, since no other type has a layout registered.
        addItemType(0, resLayId)
    }

    override fun convert(helper: ImageLoaderViewHolder, item: DistrictListBean) {
        helper.setText(R.id.tv_title, item.name ?: "")

        val bannerView = helper.getView<DistrictListBannerView>(R.id.banner_home)
        bannerView.setIndicatorVisible(false)
        bannerView.setCanLoop(true)
        bannerView.setDistrictId(item.id)
        bannerView.setPages(item.image_url, object :
            IBannerHolderCreator<DistrictBannerHolder> {
            override fun createViewHolder(): DistrictBannerHolder {
                return DistrictBannerHolder()
            }
        })
        bannerView.start()
    }
}
