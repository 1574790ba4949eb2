/*
 * Wraps a header view for a SmartRefreshLayout and animates its ivAni image through the pull,
 * refresh and finish stages. While the user drags, onMoving forwards the drag to an optional
 * OnPullDownListener and picks one of 29 still frames by how far the header is pulled; onReleased
 * forwards the release. When refreshing starts, onStartAnimator loads the anim_refresh drawable
 * through Glide and starts it as a frame animation. That animation is kept in frameAnim so
 * onFinish can stop it.
 */
package com.teltenor.you.uchengdu.widget.refreshloadmore

import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.R
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalAbstract

open class CrefreshHeader(wrapped: View) : InternalAbstract(wrapped), RefreshHeader {

    private var onPullDownListener: OnPullDownListener? = null
    /**
     * The header relies on the wrapped view containing an ImageView with id ivAni.
     */
    private var ivAni: ImageView = wrapped.findViewById(R.id.ivAni)

    fun setOnPullDownListener(onPullDownListener: OnPullDownListener) {
        this.onPullDownListener = onPullDownListener
    }

    /**
     * Set only once Glide has delivered the refresh animation. It stays null if refreshing
     * finishes before then.
     */
    private var frameAnim: AnimationDrawable? = null

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
        try {
            if (onPullDownListener != null) {
                onPullDownListener?.onPullDown(isDragging, percent, offset, height, maxDragHeight)
            }
            // show the frame matching how far the header has been pulled
            val d = height / 29.toDouble()
            for (i in 1..29) {
                if (offset < i * d) {
                    ivAni.setImageResource(resArray[i - 1])
                    break
                }
            }
        } catch (e: Exception) {
            // Any exception, whether from the listener or from setting the image, is logged, and
            // the frame for this move is skipped.
            Logger.d(" ----onMoving" + e, *emptyArray<Any>())

        }
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        super.onReleased(refreshLayout, height, maxDragHeight)
        if (onPullDownListener != null) {
            onPullDownListener?.onReleased(height, maxDragHeight)

        }
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, i: Int, maxDragHeight: Int) {
        super.onStartAnimator(refreshLayout, i, maxDragHeight)
        // Loading with the application context ties the request to the application's lifecycle
        // rather than a screen's, and the drawable is requested at 80×80.
        Glide.with(AndroidApplication.getAppContext())
                .load(R.drawable.anim_refresh)
                .override(80, 80)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        ivAni.setImageDrawable(resource)
                        // The cast expects the delivered resource to be an AnimationDrawable,
                        // which is what onFinish later stops.
                        frameAnim = ivAni.drawable as AnimationDrawable
                        frameAnim?.start()
                    }
                })
    }

    /**
     * Stops the frame animation before deferring to the base class for the return value. The frame
     * last shown stays in ivAni until onMoving sets a new one.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        if (frameAnim != null) {
            frameAnim?.stop()
        }
        return super.onFinish(refreshLayout, success)
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        super.onStateChanged(refreshLayout, oldState, newState)
    }

    /**
     * Frame i of the pull (1..29) is resArray[i - 1], so the array length must match the 29 bands
     * used in onMoving.
     */
    private val resArray = arrayOf(R.drawable.crefresh_ani_1, R.drawable.crefresh_ani_2, R.drawable.crefresh_ani_3, R.drawable.crefresh_ani_4,
            R.drawable.crefresh_ani_5, R.drawable.crefresh_ani_6, R.drawable.crefresh_ani_7, R.drawable.crefresh_ani_8,
            R.drawable.crefresh_ani_9, R.drawable.crefresh_ani_10,
            R.drawable.crefresh_ani_11, R.drawable.crefresh_ani_12, R.drawable.crefresh_ani_13, R.drawable.crefresh_ani_14,
            R.drawable.crefresh_ani_15, R.drawable.crefresh_ani_16,
            R.drawable.crefresh_ani_17, R.drawable.crefresh_ani_18, R.drawable.crefresh_ani_19, R.drawable.crefresh_ani_20,
            R.drawable.crefresh_ani_21, R.drawable.crefresh_ani_22,
            R.drawable.crefresh_ani_23, R.drawable.crefresh_ani_24, R.drawable.crefresh_ani_25, R.drawable.crefresh_ani_26,
            R.drawable.crefresh_ani_27, R.drawable.crefresh_ani_28,
            R.drawable.crefresh_ani_29)

    /**
     * Both callbacks receive the values the refresh layout passes to the header, unchanged.
     */
    interface OnPullDownListener {
        fun onPullDown(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int)

        fun onReleased(height: Int, maxDragHeight: Int)
    }
}
