/*
 * Switches the status bar to dark icons for light backgrounds.
 */
package com.teltenor.you.uchengdu.utils;

import android.app.Activity;
import android.view.View;

/**
 * 状态栏
 */
public class StatusBarUtil {

    /**
     * 状态栏黑色字体图标（浅色模式）
     */
    public static void setLightMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // OR-ing into the current flags keeps any other system UI flags already set.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
