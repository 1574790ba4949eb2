package com.teltenor.you.uchengdu.view.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean

class UserPoiListAdapt(layoutResId: Int) : BaseQuickAdapter<HomeBean.HomeCheckBean, ImageLoaderViewHolder>(layoutResId) {

    override fun convert(helper: ImageLoaderViewHolder, item: HomeBean.HomeCheckBean) {
        helper.setImage(R.id.coverimg, item.address)
        helper.setText(R.id.tv_name, item.name)
        // This call replaces the image set from address just above. When coverImg is null, the
        // first value of the first headImgInfo entry is used, or null if headImgInfo is
        // empty.
        helper.setImage(R.id.coverimg, item.coverImg
                ?: item.headImgInfo.firstOrNull()?.values?.get(0))
        helper.setOnClickListener(R.id.ll_detail, object : View.OnClickListener {
            override fun onClick(view: View?) {
                Navigator.goPoiDetailActivitt(mContext, item.poiId, item.versionId)
            }
        })
    }
}
