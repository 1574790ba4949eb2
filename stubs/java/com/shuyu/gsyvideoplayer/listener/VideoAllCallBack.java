/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.listener, not served): what a player tells
 * the code. objects[0] is the title, objects[1] the player.
 */
package com.shuyu.gsyvideoplayer.listener;

/**
 * Only four of the library's callbacks.
 */
public interface VideoAllCallBack {
    void onStartPrepared(String url, Object... objects);

    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onPlayError(String url, Object... objects);
}
