/*
 * Lays out route cards three across. Each bind resizes the card root from the screen width, fills
 * the cover image, title and subtitle, and shows the tv_indi marker for a checked item.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.utils.DisplayUtils
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean

class HomeRouteAdapt(data: List<HomeBean.HomeRouteBean>?) : BaseMultiItemQuickAdapter<HomeBean.HomeRouteBean, ImageLoaderViewHolder>(data) {
    var count = 0

    init {
        addItemType(0, R.layout.home_route_item)

    }

    override fun convert(helper: ImageLoaderViewHolder, item: HomeBean.HomeRouteBean) {

        val p = DisplayUtils.getScreenSize(mContext)

        val rootView = helper.getView<RelativeLayout>(R.id.rl_root)
        val params = rootView.layoutParams
        // Width is a third of the screen after 50dp: at 1080px with 50dp as 150px, (1080 - 150) /
        // 3 = 310, and height is 310 / 1.3 = 238.
        params.width = (p.x - DisplayUtils.dp2px(mContext, 50f)) / 3
        params.height = (params.width / 1.3).toInt()
        rootView.layoutParams = params
        helper.setVisible(R.id.tv_indi, item.isCked)

        helper.setImage(R.id.iv_rec, item.rec_cover_img, 224, 160)
        helper.setText(R.id.tv_pindao, item.rec_title)
        helper.setText(R.id.t_content, item.rec_subtitle)
    }
}
