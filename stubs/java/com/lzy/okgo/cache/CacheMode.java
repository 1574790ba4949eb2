/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served): how a request uses the cache. OkGo hands a
 * cached answer to onCacheSuccess only, which no callback here takes (see request.base.Request).
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE,
    FIRST_CACHE_THEN_REQUEST
}
