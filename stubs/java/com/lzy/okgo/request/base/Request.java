/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served): the request builder shared by GET and POST.
 * execute() runs the call asynchronously over OkHttp 4 (one shared OkHttpClient unless client()
 * sets another) and delivers every callback except convertResponse on the Android main thread.
 * An HTTP status >= 400, a network failure, or an exception from convertResponse ends in onError.
 * With CacheMode.FIRST_CACHE_THEN_REQUEST the converted body of each successful answer is kept in
 * memory under url + "?" + params, and the next execute() with the same key delivers it to
 * onCacheSuccess before the request runs (onSuccess gets only the network answer).
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> {
    private static final OkHttpClient SHARED_CLIENT = new OkHttpClient();
    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

    // Field names differ from the getters: Kotlin reads request.url as getUrl().
    private final String requestUrl;
    private final HttpHeaders requestHeaders = new HttpHeaders();
    private final HttpParams requestParams = new HttpParams();
    protected Object tag;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private OkHttpClient client;

    public Request(String url) {
        requestUrl = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        requestHeaders.headersMap.putAll(headers.headersMap);
        return (R) this;
    }

    public R params(HttpParams params) {
        requestParams.put(params);
        return (R) this;
    }

    public R params(String key, String value) {
        requestParams.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        requestParams.put(key, value);
        return (R) this;
    }

    public R params(String key, long value) {
        requestParams.put(key, value);
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R client(OkHttpClient client) {
        this.client = client;
        return (R) this;
    }

    public String getUrl() {
        return requestUrl;
    }

    public HttpHeaders getHeaders() {
        return requestHeaders;
    }

    public HttpParams getParams() {
        return requestParams;
    }

    /** Builds the OkHttp request; upload progress, if any, is posted to main. */
    protected abstract okhttp3.Request generateRequest(AbsCallback<T> callback, Handler main);

    public void execute(AbsCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            callback.onStart(this);
            Call call;
            try {
                call = (client != null ? client : SHARED_CLIENT).newCall(generateRequest(callback, main));
            } catch (Throwable t) {
                callback.onError(Response.error(t, null));
                callback.onFinish();
                return;
            }
            boolean cached = cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST;
            String cacheKey = requestUrl + "?" + requestParams;
            if (cached && CACHE.containsKey(cacheKey)) {
                callback.onCacheSuccess(Response.success((T) CACHE.get(cacheKey), null));
            }
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> {
                        callback.onError(Response.error(e, null));
                        callback.onFinish();
                    });
                }

                @Override
                public void onResponse(Call call, okhttp3.Response raw) {
                    Response<T> response;
                    try {
                        if (raw.code() >= 400) {
                            response = Response.error(new IOException("HTTP " + raw.code() + " " + raw.message()), raw);
                        } else {
                            T body = callback.convertResponse(raw);
                            if (cached && body != null) {
                                CACHE.put(cacheKey, body);
                            }
                            response = Response.success(body, raw);
                        }
                    } catch (Throwable t) {
                        response = Response.error(t, raw);
                    } finally {
                        raw.close();
                    }
                    Response<T> result = response;
                    main.post(() -> {
                        if (result.getException() == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(result);
                        }
                        callback.onFinish();
                    });
                }
            });
        });
    }
}
