/*
 * Keeps the activity's content sized to the visible part of the window. assistActivity attaches a
 * global-layout listener to the first child of the content view; on each layout pass the bottom of
 * the visible frame is compared with the last value and, when it changed, written into the child's
 * layout height.
 */
package com.teltenor.you.uchengdu.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * 虚拟导航栏遮挡内容的处理
 */
public class AndroidWorkaround {

    /**
     * 设备是否显示虚拟导航栏（系统配置 config_showNavigationBar）
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources rs = context.getResources();
        // Looks the framework resource up by name; 0 means this system does not define it, which
        // reads as no navigation bar.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && rs.getBoolean(id);
    }

    /**
     * 让内容区的子 View 高度跟随可见区域，避免被导航栏遮住。
     * content is the activity's android.R.id.content view.
     */
    public static void assistActivity(View content) {
        // The instance is kept alive by the listener it registers, so the caller need not hold a
        // reference.
        new AndroidWorkaround(content);
    }

    private final View mChildOfContent;
    private final ViewGroup.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    private AndroidWorkaround(View content) {
        mChildOfContent = ((ViewGroup) content).getChildAt(0);
        frameLayoutParams = mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Comparing first avoids calling requestLayout on every pass, which would trigger yet
        // another layout pass.
        if (usableHeightNow != usableHeightPrevious) {
            frameLayoutParams.height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Uses bottom rather than height, so the value is the visible bottom edge, e.g. a 2340 px
        // screen with a 130 px bar gives 2210.
        return r.bottom;
    }
}
