/*
 * Turns bitmaps and views into images. It can encode a bitmap as Base64 JPEG text, write a bitmap
 * as a PNG file, or render a view onto a white canvas. viewSaveToImage takes its bitmap from
 * loadBitmapFromView and writes it to a fixed file on external storage.
 */
package com.teltenor.you.uchengdu.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * bitmap转换为字符串
 */

public class BitmapUtil {

    /**
     * 由Bitmap转换为base64
     */
    public static String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG at quality 40 keeps the string short. Base64.DEFAULT wraps the output with line
        // breaks, so whatever reads it must accept them.
        bit.compress(Bitmap.CompressFormat.JPEG, 40, bos);
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }


    public static void saveBitmap(Bitmap bmp, String path, String bitName) throws Exception {
        File file = new File(path, bitName);
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument of 80 does not change the output.
        if (bmp.compress(Bitmap.CompressFormat.PNG, 80, out)) {
            out.flush();
            out.close();
        }
    }

    public static void viewSaveToImage(View view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(1024 * 1024);
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        // 把一个View转换成图片
        Bitmap cachebmp = loadBitmapFromView(view);
        FileOutputStream fos;
        try {
            String sdStatus = Environment.getExternalStorageState();
            // Without mounted external storage, the exception is caught below and nothing is
            // written.
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                throw new Exception("创建文件失败!");
            }
            String pathName = "/route_screen.png";
            // 文件
            File file = new File(Environment.getExternalStorageDirectory(),
                    pathName);
            fos = new FileOutputStream(file);
            file.getAbsolutePath();
            if (fos != null) {
                cachebmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                fos = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The drawing cache is released whether or not the save worked.
        view.destroyDrawingCache();
    }

    public static Bitmap loadBitmapFromView(View v) {
        // Width and height must be positive. A view that has not been laid out reports 0, and
        // createBitmap throws on that.
        int w = v.getWidth();
        int h = v.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */

        v.layout(v.getLeft(), v.getTop(), v.getLeft() + w, v.getTop() + h);
        v.draw(c);

        return bmp;
    }
}
