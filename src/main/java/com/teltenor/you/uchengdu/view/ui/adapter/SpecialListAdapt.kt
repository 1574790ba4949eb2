/*
 * Binds district entries to rows with a title and the first image, and opens the district detail
 * with the adapter's type on tap.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.viewmoudle.DistrictListBean

/**
 * Passed to the detail screen, and when it is null "special" is sent.
 */
class SpecialListAdapt(data: List<DistrictListBean>?, var type: String?) : BaseMultiItemQuickAdapter<DistrictListBean, ImageLoaderViewHolder>(data) {

    init {
        addItemType(0, R.layout.spec_list_item)
    }

    override fun convert(helper: ImageLoaderViewHolder, item: DistrictListBean) {
        helper.setText(R.id.tv_desc, item.title ?: "")
        // Only the first URL is used, and an empty list skips loading.
        if (item.image_url.size > 0) {
            helper.setImage(R.id.coverimg, item.image_url[0] as String?)
        }
        helper.setOnClickListener(R.id.ll_detail, object : View.OnClickListener {
            override fun onClick(view: View?) {
                Navigator.goDistrictDetail(mContext, item.id, type ?: "special")
            }
        })

    }
}
