/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.utils, not served): only its option builder
 * is used.
 */
package com.shuyu.gsyvideoplayer.utils;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

public class GSYVideoHelper {

    public static class GSYVideoHelperBuilder extends GSYVideoOptionBuilder {
    }
}
