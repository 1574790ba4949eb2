/*
 * RelativeLayout container that holds a caller-supplied touch callback and a reference view; each
 * setter replaces any earlier value, and both stay null until set.
 */
package com.teltenor.you.uchengdu.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

class BannerViewParent : RelativeLayout {
    private var mDownX: Float = 0.toFloat()
    private var mDownY: Float = 0.toFloat()
    private var listener: OnBannerTouch? = null
    private var noInterceptView: View? = null

    constructor(context: Context) : super(context)

    interface OnBannerTouch {
        fun onTouchBanner(isInView: Boolean)
    }

    fun setOnBannerTouchListener(listener: OnBannerTouch) {
        this.listener = listener
    }


    /**
     * Needed for inflation from XML, because the Android layout inflater calls the two-argument
     * constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }
    fun setNoInterceptView(view: View) {
        noInterceptView = view
    }
}
