/*
 * Shows a short toast; call it on a thread with a Looper, normally the main thread.
 */
package com.teltenor.you.uchengdu.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * 短时 Toast 提示
     */
    public static void showImageToas(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
