/*
 * Stand-in for Umeng push (com.umeng.message.api; the served 6.x lacks UPushAliasCallback and ships
 * native code): hears how an alias call went.
 */
package com.umeng.message.api;

public interface UPushAliasCallback {
    void onMessage(boolean isSuccess, String message);
}
