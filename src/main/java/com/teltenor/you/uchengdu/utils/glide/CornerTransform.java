/*
 * Glide transformation that center-crops an image to the target size and rounds its corners,
 * leaving chosen corners square. The bitmap is drawn through a shader, first as one rounded
 * rectangle, then as square patches over each excepted corner. equals, hashCode and the disk cache
 * key all come from one string of radius and corner flags, so Glide caches each setting
 * separately.
 */
package com.teltenor.you.uchengdu.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 可指定哪些角不做圆角的圆角图片（先居中裁剪）
 */
public class CornerTransform extends BitmapTransformation {
    private static final String ID = "com.teltenor.you.uchengdu.utils.glide.CornerTransform";

    private final float radius;
    private boolean exceptLeftTop, exceptRightTop, exceptLeftBottom, exceptRightBottom;

    /**
     * @param radius 圆角半径（px）
     */
    public CornerTransform(Context context, float radius) {
        this.radius = radius;
    }

    /**
     * 设置不做圆角的角，true 表示该角保持直角
     */
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.exceptLeftTop = leftTop;
        this.exceptRightTop = rightTop;
        this.exceptLeftBottom = leftBottom;
        this.exceptRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        // Takes a reusable bitmap from Glide's pool, sized to the cropped source.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP on both axes; every shape stays inside the bitmap bounds, so the shader paints the
        // source pixels in place.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0f, 0f, width, height), radius, radius, paint);
        // 直角的角再用原图补成方角
        if (exceptLeftTop) {
            // A radius×radius square at the corner covers the rounded arc, e.g. radius 20 fills
            // 0–20 on both axes.
            canvas.drawRect(0f, 0f, radius, radius, paint);
        }
        if (exceptRightTop) {
            // Right corners start at width - radius, e.g. width 300 and radius 20 give 280 to 300.
            canvas.drawRect(width - radius, 0f, width, radius, paint);
        }
        if (exceptLeftBottom) {
            canvas.drawRect(0f, height - radius, radius, height, paint);
        }
        if (exceptRightBottom) {
            canvas.drawRect(width - radius, height - radius, width, height, paint);
        }
        return result;
    }

    /**
     * Joins ID, radius and the four flags, e.g. radius 20 with only the top-left corner square
     * ends in 20.0truefalsefalsefalse.
     */
    private String key() {
        return ID + radius + exceptLeftTop + exceptRightTop + exceptLeftBottom + exceptRightBottom;
    }

    @Override
    public boolean equals(Object o) {
        // Two transforms are equal exactly when radius and all four flags match, which lets Glide
        // reuse results between them.
        return o instanceof CornerTransform && ((CornerTransform) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Built from the same key as equals, so disk cache entries for different corner settings
        // stay apart.
        messageDigest.update(key().getBytes(StandardCharsets.UTF_8));
    }
}
