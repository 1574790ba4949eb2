/*
 * Adapts Glide to PictureSelector's ImageEngine, so the picker loads images by URL or path through
 * Glide.
 */
package com.teltenor.you.uchengdu.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.engine.ImageEngine;

/**
 * PictureSelector 的图片加载引擎（Glide）
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    /**
     * Lazily creates one shared instance; the private constructor forces callers through here.
     */
    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    private GlideEngine() {
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(url).into(imageView);
    }
}
