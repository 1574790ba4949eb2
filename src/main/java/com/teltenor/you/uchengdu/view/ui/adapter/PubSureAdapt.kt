/*
 * Lists chosen route points by name, each with a delete button whose tap goes to the adapter's
 * child-click listener, and removeItem drops one entry.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.view.viewmoudle.PubRoutePOIListBean

class PubSureAdapt(layoutResId: Int) : BaseQuickAdapter<PubRoutePOIListBean, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PubRoutePOIListBean) {
        helper.addOnClickListener(R.id.ivdel)
        helper.setText(R.id.name, item.name)
    }

    fun removeItem(item: PubRoutePOIListBean) {
        for (i in 0 until data.size) {
            // Matched by poiId alone, ignoring type; the first match is removed and the loop stops
            // there.
            if (item.poiId == data[i].poiId) {
                remove(i)
                break
            }
        }
    }


}
