/*
 * Sets up the app-wide Glide instance with fixed-size LRU bitmap pool and memory cache, and turns
 * off module lookup in the manifest.
 */
package com.teltenor.you.uchengdu.view;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

public class CustomGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 30 MB bitmap pool, 20 MB memory cache
        builder.setBitmapPool(new LruBitmapPool(31457280));
        builder.setMemoryCache(new LruResourceCache(20971520));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false makes Glide skip scanning the manifest for older-style module entries.
        return false;
    }
}
