/*
 * Renders the stops of a route detail, each with a cover image, a name and an optional note, and
 * opens the matching detail screen when its row is tapped.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.viewmoudle.RouteDetailBean

class RouteDetailAdapt(data: List<RouteDetailBean.PoisBean>?) : BaseMultiItemQuickAdapter<RouteDetailBean.PoisBean, ImageLoaderViewHolder>(data) {

    init {
        addItemType(0, R.layout.route_detail_item)
    }

    override fun convert(helper: ImageLoaderViewHolder, item: RouteDetailBean.PoisBean) {
        helper.setImage(R.id.coverimg, item.coverImg)

        helper.setText(R.id.name, item.name)
        // An empty mark hides the row; the other branch shows it again, so a recycled row
        // hidden once is made visible for an item with a mark.
        if (item.mark.isEmpty()) {
            helper.setGone(R.id.tv_info, false)
        } else {
            helper.setGone(R.id.tv_info, true)
            helper.setText(R.id.tv_info, item.mark)
        }

        // A new listener is set on every bind, so a recycled row captures its current item.
        helper.setOnClickListener(R.id.rl_detail, object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The point check reads poi_type while the activity check reads type. A point
                // opens with its versionId, an activity opens by activityId, and any other item
                // does nothing.
                if (item.poi_type == "pois") {
                    Navigator.goPoiDetailActivitt(mContext, item.poiId, item.versionId)
                } else if (item.type == "activity") {
                    Navigator.goActivityDetailActivitt(mContext, item.activityId)
                }
            }
        })
    }
}
