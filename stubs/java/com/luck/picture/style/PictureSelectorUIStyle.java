/*
 * Stand-in for PictureSelector v2 (com.luck.picture, the package the app imports; the served v2 is com.luck.picture.lib):
 * the picker's look; the stand-in picker has a plain look, so the style carries nothing.
 */
package com.luck.picture.style;

public class PictureSelectorUIStyle {

    public static PictureSelectorUIStyle ofNewStyle() {
        return new PictureSelectorUIStyle();
    }
}
