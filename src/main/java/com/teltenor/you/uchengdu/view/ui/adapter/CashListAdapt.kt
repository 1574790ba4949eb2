/*
 * Displays each CashBean.ListBean entry as a plain text row with its title and time, with no
 * images or click handling.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.view.viewmoudle.CashBean

/**
 * 积分--列表
 */
class CashListAdapt(layoutResId: Int) :
    BaseQuickAdapter<CashBean.ListBean, ImageLoaderViewHolder>(layoutResId) {


    override fun convert(helper: ImageLoaderViewHolder, item: CashBean.ListBean) {

        helper.setText(R.id.title, item.title)
        helper.setText(R.id.time, item.time)
    }
}
