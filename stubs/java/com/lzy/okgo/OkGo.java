/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served): the entry point that starts GET and POST
 * requests; they run over OkHttp 4 (see request.base.Request).
 */
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

public class OkGo {

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
