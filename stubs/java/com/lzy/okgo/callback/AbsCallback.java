/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served): the callback of a request. convertResponse
 * runs on the OkHttp thread; every other method runs on the Android main thread, in the order
 * onStart, [onCacheSuccess], uploadProgress..., onSuccess or onError, onFinish.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    /** Turns the raw answer into the body; anything thrown here goes to onError. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    /** The answer kept from an earlier request (CacheMode.FIRST_CACHE_THEN_REQUEST). */
    public void onCacheSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    public void uploadProgress(Progress progress) {
    }
}
