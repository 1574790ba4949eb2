/*
 * Binds one row of the user's own POI list: image, name, a tap that opens the POI detail, and a
 * review-status badge worked out from examineStatus and status.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean

class MyzonePoiListAdapt(layoutResId: Int) : BaseQuickAdapter<HomeBean.HomeCheckBean, ImageLoaderViewHolder>(layoutResId) {
    override fun convert(helper: ImageLoaderViewHolder, item: HomeBean.HomeCheckBean) {
        helper.setImage(R.id.iv_poi, item.address)
        helper.setText(R.id.tv_name, item.name)
        helper.setImage(R.id.iv_poi, item.coverImg)
        helper.setOnClickListener(R.id.ll_detail, View.OnClickListener {
          Navigator.goPoiDetailActivitt(mContext, item.poiId, item.versionId)
        })

        // The badge is made visible first, because a recycled row may have had it hidden by the
        // else branch below.
        helper.setVisible(R.id.onAirLayout, true)
        // examineStatus 0 shows rejected and 3 shows under review. For 1, the label is disabled
        // when status is 0 and approved otherwise, so status 5 reads as approved. Any other value,
        // for example 2, hides the badge but keeps its space.
        when (item.examineStatus) {
            0 -> helper.setText(R.id.tv_status, "被拒绝")
            1 -> {
                if (item.status == 0) {
                    helper.setText(R.id.tv_status, "已停用")
                } else {
                    helper.setText(R.id.tv_status, "已通过")
                }
            }
            3 -> helper.setText(R.id.tv_status, "审核中")
            else -> {
                helper.setVisible(R.id.onAirLayout, false)
            }
        }
    }

}
