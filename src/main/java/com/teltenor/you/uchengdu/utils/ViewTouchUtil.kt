/*
 * Tests whether a screen coordinate falls inside a view's on-screen rectangle.
 */
package com.teltenor.you.uchengdu.utils

import android.view.View

/**
 * <pre>
 * 滑动操作vp
 * </pre>
 */
object ViewTouchUtil {

    //判断滑动点是否在view上
    fun isTouchPointInView(view: View?, x0: Float, y0: Float): Boolean {
        var x = x0
        var y = y0
        view ?: return false
        val location = IntArray(2)
        // Screen-absolute position, so x0 and y0 must be raw screen coordinates, not view-local
        // ones.
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + view.measuredWidth
        val bottom = top + view.measuredHeight
        // Edges are inclusive: a view at left 100 with width 50 accepts x from 100 to 150.
        return y >= top && y <= bottom && x >= left && x <= right
    }
}
