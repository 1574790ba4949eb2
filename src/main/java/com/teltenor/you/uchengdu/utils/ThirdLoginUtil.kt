/*
 * Starts third-party login through the UMeng share SDK: login hands off to auth, which asks
 * UMShareAPI for the chosen platform's user info and relays each UMAuthListener event one to one
 * to the caller's LoginCallback. Start, complete, error and cancel reach the caller with the same
 * platform, integer argument and data the SDK supplied, so all handling of results lives in the
 * caller.
 */
package com.teltenor.you.uchengdu.utils

import android.app.Activity
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * <pre>
 * 第三方登陆
 * </pre>
 */
object ThirdLoginUtil {

    //第三方登陆
    fun login(context: Activity, shareMed: SHARE_MEDIA, callback : LoginCallback) {
        auth(context, shareMed,callback)
    }

    //跳转三方授权
    private fun auth(context: Activity, shareMed: SHARE_MEDIA, callback: LoginCallback) {
        //获取权限 跳转三方登陆
        UMShareAPI.get(context).getPlatformInfo(context, shareMed, object : UMAuthListener {
            override fun onStart(share_media: SHARE_MEDIA) {
                callback.onStart(share_media)
            }

            // The map of user info fields is handed over as the same reference, without filtering.
            override fun onComplete(share_media: SHARE_MEDIA, arg1: Int, map: Map<String, String>) {
                callback.onComplete(share_media,arg1,map)
            }
            override fun onError(share_media: SHARE_MEDIA, arg1: Int, throwable: Throwable) {
                callback.onError(share_media,arg1,throwable)
            }

            override fun onCancel(share_media: SHARE_MEDIA, arg1: Int) {
                callback.onCancel(share_media,arg1)
            }
        })
    }


    /**
     * Mirrors the four UMAuthListener methods with identical parameters, so arg1 is the SDK's
     * integer argument passed through unchanged.
     */
    interface LoginCallback {
        fun onStart(shareMed: SHARE_MEDIA)
        fun onComplete(shareMed: SHARE_MEDIA, arg1: Int, map: Map<String, String>)
        fun onError(shareMed: SHARE_MEDIA, arg1: Int, throwable: Throwable)
        fun onCancel(shareMed: SHARE_MEDIA, arg1: Int)
    }
}
