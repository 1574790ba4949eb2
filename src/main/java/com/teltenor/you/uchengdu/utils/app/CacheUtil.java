/*
 * Static helpers that read and write string values by key through the Hawk storage library.
 */
package com.teltenor.you.uchengdu.utils.app;

import com.orhanobut.hawk.Hawk;

public class CacheUtil {
    public static String getStringCache(String key) {
        return Hawk.get(key);
    }

    public static boolean putStringCache(String key, String val) {
        return Hawk.put(key, val);
    }
}
