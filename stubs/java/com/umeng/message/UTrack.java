/*
 * Stand-in for Umeng push (com.umeng.message; the served 6.x lacks UPushAliasCallback and ships
 * native code): only its callback type is named.
 */
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
