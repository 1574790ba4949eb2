package com.teltenor.you.uchengdu.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 屏幕尺寸相关
 */
public class DisplayUtils {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5f rounds the result. For example, 11dp at density 1.5 is 16.5, which gives 17.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕宽高（px），x 为宽，y 为高
     */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // getSize gives the area available to apps, which can be smaller than the physical screen
        // by the navigation bar.
        wm.getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * 是否是刘海屏：窗口带有 DisplayCutout（Android 9 起）。
     * The window must be attached; before that there are no insets and the answer is false.
     */
    public static boolean hasNotchInScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
