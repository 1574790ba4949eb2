/*
 * Collects text in a popup headed by title. Callers can preset the field with setEtText or
 * setEtHintText and read it back with getEtText. Cancel dismisses, but confirm only notifies the
 * listener, so the popup stays open until something calls dismiss.
 */
package com.teltenor.you.uchengdu.widget.popup

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.teltenor.you.uchengdu.R

import razerdp.basepopup.BasePopupWindow

class EditviewPopupView(context: Context?,
                        var title:String,private val listener:OnClickListener) : BasePopupWindow(context) {

    init {
       bindEvent()
    }

    fun getEtText():String
    {
        return contentView.findViewById<EditText>(R.id.edit).text.toString()
    }

    fun setEtHintText(hint:String)
    {
        // The check skips the call when the layout or its edit field is absent.
        if (contentView!=null&&contentView.findViewById<EditText>(R.id.edit)!=null)
        {
            contentView.findViewById<EditText>(R.id.edit).hint=hint
        }
    }

    fun setEtText(str:String?)
    {
        // A null argument clears the field.
        contentView.findViewById<EditText>(R.id.edit).setText(str?:"")
    }

    private fun bindEvent() {
        contentView.findViewById<TextView>(R.id.tv_content).text=title
        contentView.findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }
        contentView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            listener.onConfirm()
        }
    }

    override fun onCreateContentView(): View = createPopupById(R.layout.edit_popup_item)

    interface OnClickListener{

        fun onCancel()

        fun onConfirm()
    }

    /**
     * A tap outside does not close the popup, so it closes only via tv_cancle or an explicit
     * dismiss.
     */
    override fun isAllowDismissWhenTouchOutside(): Boolean = false

    override fun onOutSideTouch(): Boolean = false
}
