/*
 * Binds recommended points of interest into rows showing name and address.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.view.viewmoudle.PoiListBean

class RecPoiListAdapter(data: List<PoiListBean>?) : BaseMultiItemQuickAdapter<PoiListBean, BaseViewHolder>(data) {

    init {
        // Rows are expected to report item type 0, the only type registered here.
        addItemType(0, R.layout.poi_rec_list_item)
    }

    override fun convert(helper: BaseViewHolder, item: PoiListBean) {
        helper.setText(R.id.name, item.name)
        helper.setText(R.id.address, item.address)
    }

}
