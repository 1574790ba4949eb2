/*
 * Lists ActivitiesIng items in a popup that slides down from above, so the user can pick one,
 * skip, or open one's detail screen. ItemAdapter puts each name in tv_title. Tapping a row passes
 * that item to OnActivityCkedListener and dismisses, while tv_jump only dismisses. A row's
 * tv_act_detail navigates without closing the popup. Show and dismiss use mirrored vertical slides
 * from createVerticalAnimation.
 */
package com.teltenor.you.uchengdu.widget.popup

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.viewmoudle.ActivitiesIng

import razerdp.basepopup.BasePopupWindow

class ChooseRouteActivityPopup (context: Context, private val itemList: List<ActivitiesIng>, private val listener:OnActivityCkedListener) : BasePopupWindow(context) {

    init {
        // Runs in the constructor, so contentView must already hold activity_popup_layout here.
        bindEvent()
    }

    private fun bindEvent() {
        val typeItemAdapter = ItemAdapter(R.layout.activity_popup_item, itemList)
        contentView.findViewById<RecyclerView>(R.id.recycler).adapter=typeItemAdapter
        // Closes without calling the listener, so the caller receives no selection on this path.
        contentView.findViewById<TextView>(R.id.tv_jump).setOnClickListener {
          dismiss()
      }
        contentView.findViewById<RecyclerView>(R.id.recycler).layoutManager= LinearLayoutManager(context)
        contentView.findViewById<LinearLayout>(R.id.linear).setBackgroundColor(Color.WHITE)
        // The listener runs before dismiss. The cast is sound because the adapter is built from
        // itemList.
        typeItemAdapter.setOnItemClickListener { adapter, view, position ->
            listener.onCked(adapter.getItem(position) as ActivitiesIng)
            dismiss()
        }
    }

    override fun onCreateContentView(): View = createPopupById(R.layout.activity_popup_layout)


    override fun onCreateShowAnimation(): Animation {
        return this.createVerticalAnimation(-1f, 0f)
    }
    override fun onCreateDismissAnimation(): Animation {
        return this.createVerticalAnimation(0f, -1f)
    }

    /**
     * -1f to 0f slides the popup in from one full own height above, and 0f to -1f slides it back
     * out. Each run lasts 500 ms and decelerates.
     */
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
     inner class ItemAdapter(layId: Int, data: List<ActivitiesIng>) :
            BaseQuickAdapter<ActivitiesIng, BaseViewHolder>(layId, data) {
        override fun convert(helper: BaseViewHolder, item: ActivitiesIng) {
          helper.setText(R.id.tv_title,item.name)
            // This child click is separate from the row's item click. It passes the item's
            // activityId to Navigator but neither notifies the listener nor dismisses.
            helper.setOnClickListener(R.id.tv_act_detail){
                Navigator.goActivityDetailActivitt(context,item.activityId)
            }
        }
    }
    interface OnActivityCkedListener{
        fun onCked(item:ActivitiesIng)
    }
}
