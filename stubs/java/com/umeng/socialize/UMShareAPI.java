/*
 * Stand-in for Umeng share and third-party sign-in (com.umeng.socialize, not served; it needs the
 * platforms' apps): no platform app is installed or signed in here, so getPlatformInfo reports
 * onError, unless a test has given the platform a user (setTestUser), which onComplete then returns.
 * Sharing likewise fails unless a test has marked the platform installed (setTestInstalled); the
 * last share asked for is kept for takeTestShare. Answers come on the main thread, after onStart.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    /**
     * Static, so test users and installs last across tests until a test sets them back.
     */
    private static final Map<SHARE_MEDIA, Map<String, String>> testUsers = new EnumMap<>(SHARE_MEDIA.class);
    private static final Set<SHARE_MEDIA> testInstalled = EnumSet.noneOf(SHARE_MEDIA.class);
    private static ShareAction testShare;

    private final Handler main = new Handler(Looper.getMainLooper());

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Test hook: the user data the platform's sign-in returns; null signs it out again. */
    public static void setTestUser(SHARE_MEDIA platform, Map<String, String> user) {
        if (user == null) {
            testUsers.remove(platform);
        } else {
            testUsers.put(platform, user);
        }
    }

    /** Test hook: whether sharing to the platform succeeds (its app is installed). */
    public static void setTestInstalled(SHARE_MEDIA platform, boolean installed) {
        if (installed) {
            testInstalled.add(platform);
        } else {
            testInstalled.remove(platform);
        }
    }

    static boolean isTestInstalled(SHARE_MEDIA platform) {
        return testInstalled.contains(platform);
    }

    /** Test hook: the last share asked for (whether or not it succeeded), or null; it is forgotten. */
    public static ShareAction takeTestShare() {
        ShareAction share = testShare;
        testShare = null;
        return share;
    }

    static void shared(ShareAction share) {
        testShare = share;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        // Read now, so a test user set after this call does not change its answer.
        Map<String, String> user = testUsers.get(platform);
        main.post(() -> {
            if (user != null) {
                listener.onComplete(platform, ACTION_GET_PROFILE, user);
            } else {
                listener.onError(platform, ACTION_GET_PROFILE,
                        new Throwable(platform + " is not installed or not signed in"));
            }
        });
    }

    /** No platform app answers here, so there is nothing to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
