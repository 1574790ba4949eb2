/*
 * Text helpers that strip HTML tags from a string and classify a path as image or video by its
 * file extension.
 */
package com.teltenor.you.uchengdu.utils;

import java.util.Locale;

/**
 * 文本与文件类型判断
 */
public class Preconditions {

    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};
    private static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".mov", ".avi", ".mkv", ".flv", ".wmv"};

    /**
     * 去掉 html 标签（script、style 连同内容一起去掉），例如 "<p>a&lt;b</p>" 得到 "a&lt;b"；null 原样返回
     */
    public static String delHTMLTag(String htmlStr) {
        if (htmlStr == null) {
            return null;
        }
        // Script and style blocks are removed first, case-insensitive and across lines, so their
        // inner code does not survive as text once the remaining tags are dropped. Entities are
        // left undecoded.
        return htmlStr.replaceAll("(?is)<script[^>]*?>.*?</script>", "")
                .replaceAll("(?is)<style[^>]*?>.*?</style>", "")
                .replaceAll("<[^>]+>", "")
                .trim();
    }

    /**
     * 按后缀判断是否是图片
     */
    public static boolean isImage(String path) {
        return hasSuffix(path, IMAGE_SUFFIXES);
    }

    /**
     * 按后缀判断是否是视频
     */
    public static boolean isVideo(String path) {
        return hasSuffix(path, VIDEO_SUFFIXES);
    }

    private static boolean hasSuffix(String path, String[] suffixes) {
        // Locale.ROOT lowercasing makes "A.JPG" match ".jpg" whatever the device language; a null
        // path throws a NullPointerException here.
        String lower = path.toLowerCase(Locale.ROOT);
        for (String suffix : suffixes) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
