package com.teltenor.you.uchengdu.utils;

import android.app.Activity;
import android.provider.Settings;

/**
 * 屏幕显示相关
 */
public class ScreenUtil {

    public interface ExceptionCallBack {
        void onException(Exception e);
    }

    /**
     * 设置“模拟颜色空间”（开发者选项）的开关状态。
     * Writing this secure setting needs WRITE_SECURE_SETTINGS; without it the SecurityException
     * goes to the callback and nothing changes.
     */
    public static void setSimulateColorSpaceState(Activity activity, boolean state, ExceptionCallBack callBack) {
        try {
            // The setting takes 1 for on and 0 for off.
            Settings.Secure.putInt(activity.getContentResolver(), "accessibility_display_daltonizer_enabled", state ? 1 : 0);
        } catch (Exception e) {
            // Every exception is handed to callBack, not only SecurityException.
            callBack.onException(e);
        }
    }
}
