/*
 * Stand-in for PictureSelector v2 (com.luck.picture, the package the app imports; the served v2 is com.luck.picture.lib):
 * media kinds (all 0, image 1, video 2, audio 3) and MIME type checks.
 */
package com.luck.picture.config;

public final class PictureMimeType {

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofAudio() {
        return 3;
    }

    public static boolean isHasVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean isContent(String path) {
        return path != null && path.startsWith("content://");
    }

    /** The media kind of a MIME type: 2 for video, 3 for audio, 1 otherwise. */
    public static int getMimeType(String mimeType) {
        if (isHasVideo(mimeType)) {
            return 2;
        }
        return mimeType != null && mimeType.startsWith("audio") ? 3 : 1;
    }
}
