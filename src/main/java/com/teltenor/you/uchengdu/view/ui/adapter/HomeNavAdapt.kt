/*
 * Shows each navigation entry as an image row: convert loads the entry's picture into nav_img and
 * makes it a click target that passes the entry's routing fields to Navigator.commonRouter.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean

class HomeNavAdapt(data: List<HomeBean.HomeNavBean>) : BaseMultiItemQuickAdapter<HomeBean.HomeNavBean, ImageLoaderViewHolder>(data) {
    init {
        addItemType(0, R.layout.home_nav_item)

    }

    override fun convert(helper: ImageLoaderViewHolder, item: HomeBean.HomeNavBean) {
        val options1 = RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        // Setting defaults on the application-wide RequestManager also affects later loads through
        // Glide.with(appContext) elsewhere. SIZE_ORIGINAL skips downsampling to the view size.
        Glide.with(AndroidApplication.getAppContext()).setDefaultRequestOptions(options1).load(item.url).into(helper.getView<ImageView>(R.id.nav_img))
        helper.setOnClickListener(R.id.nav_img) { Navigator.commonRouter(mContext, item.type, item.objType, item.objId, "", item.versionId, item.minPath) }
    }
}
