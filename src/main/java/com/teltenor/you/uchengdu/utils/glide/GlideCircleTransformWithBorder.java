/*
 * Makes the same centred circle as the plain circle transform, then strokes a ring of borderColor
 * over its edge. The border width arrives in dp and is converted to pixels once, in the
 * constructor, using the system display density. Equality, hash and disk cache key use the dp
 * value and the color, so two instances built with the same arguments share cached results.
 */
package com.teltenor.you.uchengdu.utils.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 带边框的圆形图片
 */
public class GlideCircleTransformWithBorder extends BitmapTransformation {
    private static final String ID = "com.teltenor.you.uchengdu.utils.glide.GlideCircleTransformWithBorder";

    private final int borderWidthDp;
    private final int borderColor;
    /**
     * Pixel width is dp times the system density, so 2 dp at density 3 gives 6 px.
     */
    private final float borderWidth;

    /**
     * @param borderWidth 边框宽度（dp）
     * @param borderColor 边框颜色
     */
    public GlideCircleTransformWithBorder(int borderWidth, int borderColor) {
        this.borderWidthDp = borderWidth;
        this.borderColor = borderColor;
        this.borderWidth = Resources.getSystem().getDisplayMetrics().density * borderWidth;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        // 边框画在圆的内侧
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        // A stroke is centred on its path, so shrinking the radius by half the width keeps the
        // ring inside the bitmap. With size 200 and a 6 px border, r is 100, the path lies at 97
        // and the ring covers radii 94 to 100.
        canvas.drawCircle(r, r, r - borderWidth / 2f, borderPaint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideCircleTransformWithBorder) {
            GlideCircleTransformWithBorder other = (GlideCircleTransformWithBorder) o;
            return other.borderWidthDp == borderWidthDp && other.borderColor == borderColor;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + borderWidthDp * 31 + borderColor;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The underscore keeps the two numbers apart, so width 12 with color 3 and width 1 with
        // color 23 give different keys.
        messageDigest.update((ID + borderWidthDp + "_" + borderColor).getBytes(StandardCharsets.UTF_8));
    }
}
