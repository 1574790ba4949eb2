/*
 * Binds each more-maps entry into a single row layout, filling in the cover, name, hotspot count
 * and view count, and opens the map view when the row is tapped.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.LoadMoreAdapter
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.viewmoudle.MoreMapListBean

class MoreMapListAdapt(data: MutableList<out MoreMapListBean>?) : LoadMoreAdapter<MoreMapListBean, ImageLoaderViewHolder>(data) {
    init {
        addItemType(0, R.layout.more_map_list_item)
        // Rows fade in using the alpha-in load animation.
        openLoadAnimation(BaseQuickAdapter.ALPHAIN)
    }

    override fun convert(helper: ImageLoaderViewHolder, item: MoreMapListBean) {
        val coverImg = item.coverImg
        // Only a null cover falls back to the fixed placeholder image; an empty string is passed
        // through unchanged.
        helper.setImage(R.id.iv_thumb, coverImg ?: "http://pic51.nipic.com/file/20141025/8649940_220505558734_2.jpg")
        helper.setText(R.id.tv_name, item.name)
        // For example, a poiCount of 12 is shown as 12热点.
        helper.setText(R.id.tv_hot_num, item.poiCount.toString() + "热点")
        helper.setText(R.id.tv_see_num, item.viewCount.toString()) //浏览量
        helper.setOnClickListener(R.id.ll_detail, View.OnClickListener {
            Navigator.goMapViewActivity(mContext, item.mapId, item.name)
        })
    }

}
