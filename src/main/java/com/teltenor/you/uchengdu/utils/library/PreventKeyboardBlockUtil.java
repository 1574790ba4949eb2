/*
 * Keeps one view clear of the soft keyboard. register adds a global layout listener to the
 * window's decor view, and on each layout pass the listener shifts the view up by however far its
 * unshifted bottom passes the visible frame, or back to 0. setBtnView must come before register
 * because the listener reads btnView, and unRegister removes the listener and clears the shift.
 */
package com.teltenor.you.uchengdu.utils.library;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出时把指定的 View（如输入框下方的按钮、字数）上移到键盘上方，收起时复位。
 * One instance per activity: getInstance with another activity replaces it.
 */
public class PreventKeyboardBlockUtil {
    private static PreventKeyboardBlockUtil instance;

    private final Activity activity;
    private final View rootView;
    private View btnView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private PreventKeyboardBlockUtil(Activity activity) {
        this.activity = activity;
        this.rootView = activity.getWindow().getDecorView();
    }

    public static PreventKeyboardBlockUtil getInstance(Activity activity) {
        // The same activity, compared by reference, keeps the existing instance with its view and
        // listener; another activity gets a fresh one.
        if (instance == null || instance.activity != activity) {
            instance = new PreventKeyboardBlockUtil(activity);
        }
        return instance;
    }

    public PreventKeyboardBlockUtil setBtnView(View btnView) {
        this.btnView = btnView;
        return this;
    }

    /**
     * 开始监听键盘；已在监听时不重复注册
     */
    public void register() {
        if (layoutListener != null) {
            return;
        }
        layoutListener = () -> {
            Rect visible = new Rect();
            rootView.getWindowVisibleDisplayFrame(visible);
            int[] location = new int[2];
            btnView.getLocationInWindow(location);
            // The bottom edge without the current shift, compared with what the keyboard leaves
            // visible.
            float btnBottom = location[1] - btnView.getTranslationY() + btnView.getHeight();
            // With an unshifted bottom of 1800 and a visible bottom of 1600, overlap is 200 and
            // the view moves up by 200. Once the keyboard closes and the visible bottom reaches
            // 2000, overlap is negative and the shift returns to 0.
            float overlap = btnBottom - visible.bottom;
            btnView.setTranslationY(overlap > 0 ? -overlap : 0);
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 停止监听并复位 View；没有注册过时不做任何事
     */
    public void unRegister() {
        if (layoutListener == null) {
            return;
        }
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        layoutListener = null;
        btnView.setTranslationY(0);
    }
}
