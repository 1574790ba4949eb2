/*
 * Each holder makes one centre-cropped ImageView in createView and loads the page's URL string
 * into it in onBind. createView must run first on the same holder, or imageView is still null.
 */
package com.teltenor.you.uchengdu.widget.banner.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.teltenor.you.uchengdu.utils.glide.ImageLoader;

/**
 * Banner page showing one image URL.
 */
public class DistrictBannerHolder implements IBannerViewHolder<String> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void onBind(Context context, int position, String data) {
        ImageLoader.getInstance().displayImage(context, data, imageView);
    }
}
