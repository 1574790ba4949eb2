/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served): what a callback receives, either the
 * converted body or the exception, plus the HTTP code of the raw answer (-1 when there is none,
 * e.g. a network failure or a body delivered from the cache).
 */
package com.lzy.okgo.model;

public class Response<T> {
    // Field names differ from the getters: Kotlin reads response.exception as getException().
    private final T value;
    private final Throwable throwable;
    private final okhttp3.Response raw;

    private Response(T value, Throwable throwable, okhttp3.Response raw) {
        this.value = value;
        this.throwable = throwable;
        this.raw = raw;
    }

    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        return new Response<>(body, null, rawResponse);
    }

    public static <T> Response<T> error(Throwable exception, okhttp3.Response rawResponse) {
        return new Response<>(null, exception, rawResponse);
    }

    public T body() {
        return value;
    }

    public int code() {
        return raw == null ? -1 : raw.code();
    }

    public Throwable getException() {
        return throwable;
    }
}
