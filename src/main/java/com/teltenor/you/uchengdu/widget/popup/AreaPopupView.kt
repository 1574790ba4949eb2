/*
 * Shows a list of area names in a popup that slides down from above and reports the tapped name to
 * the caller. Rows built from itemList by TypeItemAdapter show each string in tv_type. Tapping a
 * row hands that string to OnTypeCkedListener.onCked and then dismisses the popup. Show and
 * dismiss use mirrored slides from one helper.
 */
package com.teltenor.you.uchengdu.widget.popup

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.view.ui.adapter.ImageLoaderViewHolder

import razerdp.basepopup.BasePopupWindow

class AreaPopupView(context: Context, private val itemList: List<String>,private val listener:OnTypeCkedListener) : BasePopupWindow(context) {

    var ckedArea="全部区县"

    init {
       // bindEvent looks up views in contentView, so it relies on onCreateContentView having
       // supplied area_popup_layout by the time init runs.
       bindEvent()
    }

    private fun bindEvent() {
        val typeItemAdapter = TypeItemAdapter(R.layout.area_popup_item, itemList)
        contentView.findViewById<RecyclerView>(R.id.recycler).adapter=typeItemAdapter
        contentView.findViewById<RecyclerView>(R.id.recycler).layoutManager= LinearLayoutManager(context)
        contentView.setBackgroundColor(Color.WHITE)
        // The listener runs before dismiss. The cast holds because the adapter's data is the
        // itemList strings.
        typeItemAdapter.setOnItemClickListener { adapter, view, position ->
            listener.onCked(adapter.getItem(position) as String)
            dismiss()
        }
    }

    override fun onCreateContentView(): View = createPopupById(R.layout.area_popup_layout)


    override fun onCreateShowAnimation(): Animation {
        return this.createVerticalAnimation(-1f, 0f)
    }
    override fun onCreateDismissAnimation(): Animation {
        return this.createVerticalAnimation(0f, -1f)
    }

    /**
     * Offsets are fractions of the popup's own height. For a 300 px tall popup, -1f to 0f moves it
     * from -300 px to 0 over 500 ms, slowing near the end.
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
    private inner class TypeItemAdapter(layId: Int, data: List<String>) :
            BaseQuickAdapter<String, ImageLoaderViewHolder>(layId, data) {
        override fun convert(helper: ImageLoaderViewHolder, item: String) {
          if (ckedArea==item)
          {

          }
            helper.setText(R.id.tv_type,item)
        }
    }
    interface OnTypeCkedListener{
        fun onCked(item:String)
    }
}
