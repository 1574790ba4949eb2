/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.utils, not served): the global display ratio
 * setting, kept as a value (nothing is displayed).
 */
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int SCREEN_MATCH_FULL = -4;

    private static int showType = SCREEN_TYPE_DEFAULT;

    public static int getShowType() {
        return showType;
    }

    public static void setShowType(int type) {
        showType = type;
    }
}
