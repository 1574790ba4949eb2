/*
 * Shows a popup listing TypePopupItemBean entries in a vertical list that slides down into place
 * on show and back up on dismiss. Clicking a row hands that item to the OnTypeCkedListener given
 * at construction, and the popup does not dismiss itself. The row whose name equals typeTitle gets
 * a white background and every other row a grey one. A caller that changes the title through
 * setTypeTitle must call notifys afterwards for the rows to repaint.
 */
package com.teltenor.you.uchengdu.widget.popup

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.view.ui.adapter.ImageLoaderViewHolder
import com.teltenor.you.uchengdu.view.viewmoudle.TypePopupItemBean
import razerdp.basepopup.BasePopupWindow

class TypePopupView(context: Context, private val itemList: List<TypePopupItemBean>, private val listener: OnTypeCkedListener) : BasePopupWindow(context) {

    private var typeItemAdapter: TypeItemAdapter? = null
    /**
     * Name of the currently selected type. While it is empty, no row is highlighted unless an
     * item's name is also empty.
     */
    private var typeTitle = ""

    init {
        bindEvent()
    }

    private fun bindEvent() {
        typeItemAdapter = TypeItemAdapter(R.layout.type_popup_item, itemList)
        contentView.findViewById<RecyclerView>(R.id.recycler).adapter = typeItemAdapter
        contentView.findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context)
        contentView.setBackgroundColor(Color.WHITE)

        // The item is read from the adapter at the clicked position and cast. The listener decides
        // what follows, such as dismissing the popup or updating the title.
        typeItemAdapter?.setOnItemClickListener { adapter, view, position -> listener.onCked(adapter.getItem(position) as TypePopupItemBean) }
    }

    fun getTypeTitle(): String {
        return typeTitle
    }

    fun setTypeTitle(typeTitle: String){
        this.typeTitle=typeTitle
    }




    override fun onCreateContentView(): View {
        return createPopupById(R.layout.type_popup_layout)
    }

    override fun onCreateShowAnimation(): Animation {
        return createVerticalAnimation(-1f, 0f)
    }

    override fun onCreateDismissAnimation(): Animation {
        return createVerticalAnimation(0f, -1f)
    }



    private fun createVerticalAnimation(start: Float, end: Float): Animation {
        // Only Y moves, measured in multiples of the popup's own height: -1 is one full height
        // above its resting place and 0 is the resting place. For example, (-1f, 0f) slides it
        // down into view over 500 ms, slowing towards the end.
        val verticalAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, start, Animation.RELATIVE_TO_SELF, end
        )
        verticalAnimation.duration = 500
        verticalAnimation.interpolator = DecelerateInterpolator()
        return verticalAnimation
    }

    interface OnTypeCkedListener {
        fun onCked(item: TypePopupItemBean)
    }

    fun notifys(){
        typeItemAdapter?.notifyDataSetChanged()
    }

    inner class TypeItemAdapter(layId: Int, data: List<TypePopupItemBean>) : BaseQuickAdapter<TypePopupItemBean, ImageLoaderViewHolder>(layId, data) {
        override fun convert(helper: ImageLoaderViewHolder, item: TypePopupItemBean) {
            helper.setText(R.id.tv_type,item.name)
            // An item without iconImg hides the icon view. Otherwise the icon is shown and loaded
            // from iconImg.
            if(TextUtils.isEmpty(item.iconImg)){
                helper.setGone(R.id.icon,false)
            }else{
                helper.setGone(R.id.icon,true)
                helper.setImage(R.id.icon,item.iconImg)
            }

            // The highlight is matched by name, so items sharing a name are all highlighted
            // together.
            if(item.name == typeTitle){
                helper.setBackgroundColor(R.id.ll_bck,Color.parseColor("#ffffff"))
            }else{
                helper.setBackgroundColor(R.id.ll_bck,Color.parseColor("#e8e7e7"))
            }
        }

    }
}
