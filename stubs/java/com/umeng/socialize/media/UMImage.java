/*
 * Stand-in for Umeng share (com.umeng.socialize.media, not served): an image to share or to use as a
 * thumbnail: a URL, a resource id or a bitmap, kept as given.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends BaseMediaObject {
    private final Object source;

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, int resId) {
        source = resId;
    }

    public UMImage(Context context, Bitmap bitmap) {
        source = bitmap;
    }

    /** The URL, resource id or bitmap the image was made from. */
    public Object getSource() {
        return source;
    }
}
