/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served; it decodes natively): the one
 * manager that knows which player is playing, with its tag and list position. Nothing is decoded;
 * releasing returns the player to its normal state. This stand-in never opens a full-screen window.
 */
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private StandardGSYVideoPlayer listener;
    private StandardGSYVideoPlayer lastListener;
    private String playTag = "";
    private int playPosition = -1;
    private boolean needMute;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Releases the player that is playing, if any. */
    public static void releaseAllVideos() {
        if (INSTANCE.listener != null) {
            INSTANCE.listener.release();
        }
    }

    /**
     * Always false here; the library reports whether a full-screen player is shown.
     */
    public static boolean isFullState(Activity activity) {
        return false;
    }

    public static boolean backFromWindowFull(Context context) {
        return false;
    }

    public StandardGSYVideoPlayer listener() {
        return listener;
    }

    public void setListener(StandardGSYVideoPlayer listener) {
        this.listener = listener;
    }

    public void setLastListener(StandardGSYVideoPlayer lastListener) {
        this.lastListener = lastListener;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /**
     * Only stored; the library mutes playback with it.
     */
    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public boolean isPlaying() {
        return listener != null && listener.getCurrentState() == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING;
    }

    public void pause() {
        if (listener != null) {
            listener.onVideoPause();
        }
    }

    public void stop() {
        releaseAllVideos();
    }
}
