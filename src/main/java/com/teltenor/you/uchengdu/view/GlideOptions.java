package com.teltenor.you.uchengdu.view;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The {@link RequestOptions} type that {@link GlideRequests} keeps as its defaults; apply returns
 * {@link GlideOptions} so calls can be chained.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    @Override
    @NonNull
    @CheckResult
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        // This only narrows the return type to GlideOptions; the merging is done by
        // RequestOptions.
        return (GlideOptions) super.apply(options);
    }
}
