/*
 * Stand-in for PictureSelector v2 (com.luck.picture, the package the app imports; the served v2 is com.luck.picture.lib):
 * loads an image into a view; the picker's preview uses the engine the app passes.
 */
package com.luck.picture.engine;

import android.content.Context;
import android.widget.ImageView;

/**
 * Only loadImage, unlike PictureSelector v2's ImageEngine.
 */
public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
