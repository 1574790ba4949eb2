/*
 * Binds each district entry to a card with its focus image and subtitle. Tapping rl_detail opens
 * that district's detail through Navigator with the fixed string "special".
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.viewmoudle.DistrictListBean

class HomeSpecialAdapt(data: List<DistrictListBean>) : BaseMultiItemQuickAdapter<DistrictListBean, ImageLoaderViewHolder>(data) {
    init {
        addItemType(0, R.layout.home_special_item)
    }

    override fun convert(helper: ImageLoaderViewHolder, item: DistrictListBean) {
        helper.setImage(R.id.img, item.focus_image)
        // Passing "" for a null subtitle clears old text, since this holder's setText skips null.
        helper.setText(R.id.t_title, item.sub_title ?: "")
        helper.setOnClickListener(R.id.rl_detail) {
            Navigator.goDistrictDetail(mContext, item.id, "special")
        }
    }
}
