/*
 * Binds each tip to a single layout, loading its icon with Glide and setting its name, while
 * paging comes from LoadMoreAdapter.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.LoadMoreAdapter
import com.teltenor.you.uchengdu.view.viewmoudle.FindBean

class FindTipsAdapt(data: List<FindBean.FindTipsBean>?) : LoadMoreAdapter<FindBean.FindTipsBean, ImageLoaderViewHolder>(data) {

    init {
        addItemType(0,R.layout.find_tips_item)
    }

    override fun convert(helper: ImageLoaderViewHolder, item: FindBean.FindTipsBean) {

        // Glide gets the application context, so the load is not tied to the lifecycle of the
        // screen that shows the list.
        Glide.with(AndroidApplication.getAppContext()).load(item.iconImg).into(helper.getView<ImageView>(R.id.img_icon))
        helper.setText(R.id.tv_name,item.name)
    }
}
