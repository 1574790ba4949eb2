/*
 * Shows a tips popup built from the popup_route_tips layout, which the user closes through its
 * tv_know view.
 */
package com.teltenor.you.uchengdu.widget.popup

import android.content.Context
import android.view.View
import android.widget.TextView
import com.teltenor.you.uchengdu.R
import razerdp.basepopup.BasePopupWindow

class PubRouteTips constructor(context: Context): BasePopupWindow(context) {

    init {
        // Tapping tv_know only closes the popup; nothing is passed back to the caller.
        contentView.findViewById<TextView>(R.id.tv_know).setOnClickListener { this.dismiss() }
    }

    override fun onCreateContentView(): View {
        return  createPopupById(R.layout.popup_route_tips)
    }


}
