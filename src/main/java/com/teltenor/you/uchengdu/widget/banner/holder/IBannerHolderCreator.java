package com.teltenor.you.uchengdu.widget.banner.holder;

/**
 * Makes a new holder for each banner page.
 */
public interface IBannerHolderCreator<VH> {
    /**
     * Should return a new holder on every call, since each page gets its own.
     */
    VH createViewHolder();
}
