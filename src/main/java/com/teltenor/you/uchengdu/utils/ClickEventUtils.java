/*
 * Tests whether a screen coordinate lies inside a view by moving the view's drawing rect to the
 * view's on-screen position. For example, an unscrolled 100x50 view at (20, 300) contains (60,
 * 320) but not (130, 320).
 */
package com.teltenor.you.uchengdu.utils;

import android.graphics.Rect;
import android.view.View;

public class ClickEventUtils {
   static public  boolean isInViewZone(View view, double x, double y) {
        //view在屏幕中的位置
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.left = location[0];
        rect.top = location[1];
        rect.right += location[0];
        rect.bottom += location[1];

        return rect.contains((int) x, (int) y);
    }
}
