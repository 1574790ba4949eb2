/*
 * Lists OrderBean options in a popup that slides down from above and highlights the row whose
 * title equals selItem. Tapping a row only passes that OrderBean to OnOrderCkedListener. The popup
 * neither dismisses nor changes selItem itself. To move the highlight, the caller sets selItem and
 * then calls notifys, which rebinds every item so convert recomputes backgrounds.
 */
package com.teltenor.you.uchengdu.widget.popup

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.view.viewmoudle.OrderBean

import razerdp.basepopup.BasePopupWindow

class OrderPopupView(context: Context, private val itemList: List<OrderBean>,private val listener:OnOrderCkedListener) : BasePopupWindow(context) {
    /**
     * Held as a field, unlike the local adapters in the other popups, so notifys can reach it
     * after construction.
     */
    private var typeItemAdapter:TypeItemAdapter?=null
var selItem=""
    init {
        bindEvent()
    }
    private fun bindEvent() {
      typeItemAdapter = TypeItemAdapter(R.layout.order_popup_item, itemList)
        // The frame uses the same grey as unselected rows, so only the white selected row stands
        // out.
        contentView.findViewById<FrameLayout>(R.id.fram).setBackgroundColor(Color.parseColor("#e8e7e7"))
        contentView.findViewById<RecyclerView>(R.id.recycler).adapter=typeItemAdapter
        contentView.findViewById<RecyclerView>(R.id.recycler).layoutManager= LinearLayoutManager(context)
        // No dismiss here, so the popup stays open after a choice until the caller closes it.
        typeItemAdapter?.setOnItemClickListener { adapter, view, position ->
            listener.onOrderCked(adapter.getItem(position) as OrderBean)
        }
    }

    override fun onCreateContentView(): View = createPopupById(R.layout.order_popup_layout)


    override fun onCreateShowAnimation(): Animation {
        return this.createVerticalAnimation(-1f, 0f)
    }
    override fun onCreateDismissAnimation(): Animation {
        return this.createVerticalAnimation(0f, -1f)
    }

    private fun createVerticalAnimation(startY: Float, endY: Float): Animation {
        val verticalAnimation = TranslateAnimation(

                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, startY,
                Animation.RELATIVE_TO_SELF, endY)

        verticalAnimation.duration = 500
        verticalAnimation.interpolator = DecelerateInterpolator()
        return verticalAnimation
    }
    inner class TypeItemAdapter(layId: Int, data: List<OrderBean>) :
            BaseQuickAdapter<OrderBean, BaseViewHolder>(layId, data) {
        override fun convert(helper: BaseViewHolder, item: OrderBean) {
            helper.setText(R.id.tv_type,item.title)
            // Both branches set a colour, because a recycled row view would otherwise keep an
            // earlier item's background.
            if (item.title==selItem) {
                helper.setBackgroundColor(R.id.ll_bck, Color.parseColor("#ffffff"))
            } else
                helper.setBackgroundColor(R.id.ll_bck, Color.parseColor("#e8e7e7"))
        }
    }
    fun notifys()
    {
        typeItemAdapter?.notifyDataSetChanged()
    }
    interface OnOrderCkedListener{
        fun onOrderCked(item:OrderBean)
    }
}
