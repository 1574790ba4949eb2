package com.teltenor.you.uchengdu.widget.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Creates one banner page view and fills it with the item at its position.
 */
public interface IBannerViewHolder<T> {
    /**
     * Builds the empty page view only; the item arrives later through onBind.
     */
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
