/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served): a GET; the params go into the query string.
 */
package com.lzy.okgo.request;

import android.os.Handler;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    /**
     * callback and main go unused: a GET has no body, so no upload progress is ever posted.
     */
    @Override
    protected okhttp3.Request generateRequest(AbsCallback<T> callback, Handler main) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(getUrl()).newBuilder();
        for (Map.Entry<String, String> e : getParams().urlParamsMap.entrySet()) {
            urlBuilder.addQueryParameter(e.getKey(), e.getValue());
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(urlBuilder.build()).tag(tag);
        for (Map.Entry<String, String> e : getHeaders().headersMap.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        return builder.get().build();
    }
}
