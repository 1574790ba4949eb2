/*
 * Asks the user to confirm. title fills tv_content and a non-blank msg appears in tv_msg. Cancel
 * only dismisses, and confirm dismisses and then calls OnClickListener.onConfirm.
 */
package com.teltenor.you.uchengdu.widget.popup

import android.content.Context
import android.view.View
import android.widget.TextView

import com.teltenor.you.uchengdu.R

import razerdp.basepopup.BasePopupWindow

class ConfirmPopupView(context: Context, var title:String,
                       var msg:String?,private val listener:OnClickListener) : BasePopupWindow(context) {

    init {
       bindEvent()
    }



    private fun bindEvent() {
        // A null, empty or whitespace-only msg leaves tv_msg at the visibility set in
        // confirm_popup_item.
        if (msg!=null&&!msg!!.isBlank())
        {
            contentView.findViewById<TextView>(R.id.tv_msg).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_msg).text=msg
        }
        contentView.findViewById<TextView>(R.id.tv_content).text=title
        contentView.findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }
        contentView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Dismissing first means the popup is already closing when onConfirm runs.
            dismiss()
            listener.onConfirm()
        }
    }



    override fun onCreateContentView(): View = createPopupById(R.layout.confirm_popup_item)

    interface OnClickListener{

        fun onCancel()

        fun onConfirm()
    }
}
