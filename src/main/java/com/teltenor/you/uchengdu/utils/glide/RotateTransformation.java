/*
 * Rotates a bitmap by a fixed angle through a matrix passed to Bitmap.createBitmap, without using
 * the target size or the pool. The angle alone drives equality, hash and disk cache key.
 */
package com.teltenor.you.uchengdu.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 旋转图片
 */
public class RotateTransformation extends BitmapTransformation {
    private static final String ID = "com.teltenor.you.uchengdu.utils.glide.RotateTransformation";

    private final float rotateRotationAngle;

    /**
     * @param rotateRotationAngle 顺时针旋转的角度
     */
    public RotateTransformation(Context context, float rotateRotationAngle) {
        // The Context is not kept.
        this.rotateRotationAngle = rotateRotationAngle;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateRotationAngle);
        // With a rotating matrix, createBitmap returns the rotated bounds, so 90 degrees turns a
        // 400x300 bitmap into 300x400. The final true turns on filtering.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public boolean equals(Object o) {
        // Angles are compared exactly, so 90 and 450 count as different transformations even
        // though they turn the image alike.
        return o instanceof RotateTransformation && ((RotateTransformation) o).rotateRotationAngle == rotateRotationAngle;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + Float.floatToIntBits(rotateRotationAngle);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + rotateRotationAngle).getBytes(StandardCharsets.UTF_8));
    }
}
