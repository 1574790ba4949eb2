/*
 * Turns a bitmap into PNG bytes held in memory, and can free the bitmap afterwards.
 */
package com.teltenor.you.uchengdu.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享工具
 */
public class Util {

    /**
     * Bitmap 转 PNG 字节（分享缩略图用）
     *
     * @param needRecycle 转换后是否回收 bmp
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens only after compress has written the bytes.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
