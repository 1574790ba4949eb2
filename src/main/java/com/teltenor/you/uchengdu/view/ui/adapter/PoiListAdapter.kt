/*
 * Binds points of interest into single-layout rows that show name and address, with an icon whose
 * visibility follows one adapter-wide flag.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.view.viewmoudle.PoiListBean

class PoiListAdapter(data: List<PoiListBean>?) : BaseMultiItemQuickAdapter<PoiListBean, BaseViewHolder>(data) {
    /**
     * Read only when a row binds, so rows already on screen change only after they are rebound.
     */
    var isShowIcon = false

    init {
        addItemType(0, R.layout.poi_list_item)
    }

    override fun convert(helper: BaseViewHolder, item: PoiListBean) {
        helper.setVisible(R.id.icon, isShowIcon)
        helper.setText(R.id.name, item.name)
        helper.setText(R.id.address, item.address)
    }

}
