/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served): request headers, in the order put.
 */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        headersMap.put(key, value);
    }

    @Override
    public String toString() {
        return headersMap.toString();
    }
}
