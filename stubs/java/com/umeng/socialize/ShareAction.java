/*
 * Stand-in for Umeng share (com.umeng.socialize, not served; it needs the platforms' apps): a share
 * to one platform. share() reports onStart, then on the main thread onError (the platform's app is
 * not installed) unless a test marked it installed (UMShareAPI.setTestInstalled), then onResult.
 * Each share is handed to UMShareAPI for its test hook takeTestShare.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {
    private final Handler main = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA platform;
    private BaseMediaObject media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public BaseMediaObject getMedia() {
        return media;
    }

    public void share() {
        // Without a callback nothing is shared or kept for takeTestShare; the library shares
        // without one.
        if (callback == null) {
            return;
        }
        UMShareAPI.shared(this);
        callback.onStart(platform);
        main.post(() -> {
            if (UMShareAPI.isTestInstalled(platform)) {
                callback.onResult(platform);
            } else {
                callback.onError(platform, new Throwable(platform + " is not installed"));
            }
        });
    }
}
