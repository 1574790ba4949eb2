/*
 * Binds each check item to a card with a cover image, subtitle, name and address, colouring the
 * name and address with the item's fontColor. Tapping the card opens the place detail for its
 * poiId and versionId.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean

class HomeFansCheakAdapt(data: List<HomeBean.HomeCheckBean>) : BaseMultiItemQuickAdapter<HomeBean.HomeCheckBean, ImageLoaderViewHolder>(data) {
    init {
        addItemType(0, R.layout.home_fans_check_item)
    }

    override fun convert(helper: ImageLoaderViewHolder, item: HomeBean.HomeCheckBean) {
        helper.apply {
            setImage(R.id.img_bg, item.coverImg, 450, 585)
            setText(R.id.tv_name, item.subTitle)
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for text it cannot parse, so fontColor must be in such a
            // form.
            setTextColor(R.id.tv_location, Color.parseColor(item.fontColor))
            setTextColor(2131297081, Color.parseColor(item.fontColor))
            setText(2131297081, item.name)
            setText(R.id.tv_location, item.address)
            setOnClickListener(R.id.rl_detail, object:View.OnClickListener{
                override fun onClick(p0: View?) {
                    Navigator.goPoiDetailActivitt(mContext,item.poiId,item.versionId)
                }

            })
        }
    }

}
