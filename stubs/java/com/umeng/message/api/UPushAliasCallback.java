/*
 * Stand-in for Umeng push (com.umeng.message.api, not served): hears how an alias call went.
 */
package com.umeng.message.api;

public interface UPushAliasCallback {
    void onMessage(boolean isSuccess, String message);
}
