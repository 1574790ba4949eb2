/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served): how a request uses the in-memory cache.
 * FIRST_CACHE_THEN_REQUEST delivers the cached body first (if any) to onCacheSuccess, then runs the request.
 */
package com.lzy.okgo.cache;

/**
 * Only two modes; OkGo 3.x also has DEFAULT, REQUEST_FAILED_READ_CACHE and IF_NONE_CACHE_REQUEST.
 */
public enum CacheMode {
    NO_CACHE,
    FIRST_CACHE_THEN_REQUEST
}
