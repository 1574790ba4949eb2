/*
 * Writes client identity values as cookies on a URL so pages loaded in the web view receive them.
 * syncCookie is the entry point: it builds the map in getCookie, stores each pair through
 * makeCookie, and returns whether any cookie is stored for that URL.
 */
package com.teltenor.you.uchengdu.view.ui.web

import android.os.Build
import android.text.TextUtils

import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.config.UserConfig
import com.teltenor.you.uchengdu.net.Installation
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager

import java.util.Date
import java.util.HashMap

object CookieUtils {

    private fun getCookie(): Map<String, String> {
        val map = HashMap<String, String>()
        // Authorization is added only for a non-empty login token, so a logged-out user gets just
        // the three client fields.
        if (!TextUtils.isEmpty(UserConfig.getLoginToken())) {
            map["Authorization"] = UserConfig.getLoginToken()
        }
        map["X-OS"] = "android"
        map["X-Version"] = android.os.Build.VERSION.RELEASE
        map["X-Client-Id"] = Installation.id(AndroidApplication.getAppContext())
        return map
    }

    fun syncCookie(url: String): Boolean {
        // Before Lollipop the sync manager has to exist before the cookie manager is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(AndroidApplication.getAppContext())
        }
        val cookieManager = CookieManager.getInstance()
        val cookies = CookieUtils.getCookie()
        for ((key, value) in cookies) {
            cookieManager.setCookie(url, makeCookie(key, value))
        }
        return !TextUtils.isEmpty(cookieManager.getCookie(url))
    }

    private fun makeCookie(key: String, value: String): String {
        val date = Date()
        // 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, still inside Int range; the pair X-OS/android
        // yields "X-OS=android;expires=<date>;path=/".
        date.time = date.time + 3 * 24 * 60 * 60 * 1000 //当前时间后3天
        return "$key=$value;expires=$date;path=/"
    }
}
