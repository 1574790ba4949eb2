/*
 * Glide bitmap transformation that blurs images with RenderScript's intrinsic blur script. The
 * constructor creates a RenderScript context, which every transform call on that instance reuses.
 * transform copies the source into a mutable ARGB_8888 bitmap, runs the blur from an input
 * allocation into an output allocation, and writes the blurred pixels back over that copy.
 */
package com.teltenor.you.uchengdu.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {
    private RenderScript rs;

    public BlurTransformation(Context context) {
        rs = RenderScript.create(context);
    }

    //对bitmap进行高斯模糊处理，本例中取模糊半径为10
    //同样的，需要将处理好的bitmap返回
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The copy must be mutable so that outAlloc.copyTo can write into it, and ARGB_8888 gives
        // four 8-bit channels per pixel, which matches the U8_4 element given to the blur script.
        Bitmap blurredBitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);
        Allocation inAlloc = Allocation.createFromBitmap(rs, blurredBitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SHARED);
        // The output allocation is built from the input's type, so it has the same width, height
        // and element as the copied bitmap.
        Allocation outAlloc = Allocation.createTyped(rs, inAlloc.getType());
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        blurScript.setInput(inAlloc);
        blurScript.setRadius(10f);
        blurScript.forEach(outAlloc);
        outAlloc.copyTo(blurredBitmap);
        // The source bitmap stays owned by Glide and is left untouched here.

        return blurredBitmap;
    }



    /**
     * 向磁盘缓存键写入本变换的标识
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Only the class name goes into the key, so every instance shares cached results no matter
        // which context created it.
        messageDigest.update(getClass().getName().getBytes(CHARSET));
    }
}
