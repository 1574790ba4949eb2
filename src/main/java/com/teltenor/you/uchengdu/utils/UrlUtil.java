package com.teltenor.you.uchengdu.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析链接中的参数
 */
public class UrlUtil {

    public static class UrlEntity {
        /**
         * 参数（已解码），例如 "wxmini?appid=gh_1&path=pages/index" 得到 {appid=gh_1, path=pages/index}
         */
        public Map<String, String> params = new HashMap<>();
    }

    /**
     * Parameters start after the first "?" and are split on "&"; each value is everything after its
     * first "=".
     */
    public static UrlEntity parse(String url) {
        UrlEntity entity = new UrlEntity();
        int index = url.indexOf('?');
        if (index < 0) {
            return entity;
        }
        for (String pair : url.substring(index + 1).split("&")) {
            // A limit of 2 keeps "=" inside values. For example, "a=b=c" gives a → "b=c".
            String[] keyValue = pair.split("=", 2);
            // Pairs without "=" are skipped. A repeated key keeps its last value.
            if (keyValue.length == 2) {
                // Only the value is decoded. The key is kept as written.
                entity.params.put(keyValue[0], Uri.decode(keyValue[1]));
            }
        }
        return entity;
    }
}
