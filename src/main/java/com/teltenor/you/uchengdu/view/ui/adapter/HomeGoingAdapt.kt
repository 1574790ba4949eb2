/*
 * Binds each upcoming activity to a card half the usable screen width, showing name, time text,
 * district and cover image. Tapping the card opens the detail for its activityId. The card width
 * is worked out again and applied on every bind.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.utils.DisplayUtils
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean

class HomeGoingAdapt(data: List<HomeBean.HomeGoingBean>) : BaseMultiItemQuickAdapter<HomeBean.HomeGoingBean, ImageLoaderViewHolder>(data) {
    init {
        addItemType(0,R.layout.home_going_item)
    }

    override fun convert(helper: ImageLoaderViewHolder, item: HomeBean.HomeGoingBean) {
        val parentView = helper.getView<LinearLayout>(R.id.ll_detail)
        parentView?.apply{
            val parentParams = this.layoutParams
            // Two cards share the screen width once 45dp is taken off. If dp2px gives 135 for
            // 45dp, a 1080px screen yields (1080 - 135) / 2 = 472px with integer division.
            parentParams.width=  (DisplayUtils.getScreenSize(mContext).x-DisplayUtils.dp2px(mContext,45F))/2
            // Assigning layoutParams back makes the view lay out again with the new width.
            this.layoutParams = parentParams
        }
        helper.setText(2131297081,item.name)
        helper.setText(R.id.tv_date,item.timeDes)
        helper.setText(R.id.tv_address,item.district)
        helper.setImage(R.id.img_bg,item.coverImg,390,372)
        helper.setOnClickListener(R.id.ll_detail,object : View.OnClickListener {
            override fun onClick(view: View?) {
                Navigator.goActivityDetailActivitt(mContext,item.activityId)
            }

        })
    }
}
