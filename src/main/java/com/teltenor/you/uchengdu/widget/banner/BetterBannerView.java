package com.teltenor.you.uchengdu.widget.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.teltenor.you.uchengdu.view.viewmoudle.BannerBean;

/**
 * Banner of BannerBean pages (images and videos) for the home, find and map pages.
 */
public class BetterBannerView extends MZBannerView<BannerBean> {

    /**
     * This interface adds no methods, so a lambda that fits MZBannerView's click listener fits it
     * too.
     */
    public interface BannerPageClickListener extends MZBannerView.BannerPageClickListener {
    }

    public BetterBannerView(Context context) {
        super(context);
    }

    public BetterBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
