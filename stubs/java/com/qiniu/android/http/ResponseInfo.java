/*
 * Stand-in for the Qiniu Android SDK (com.qiniu.android; served, but the app's default
 * configuration asks Qiniu's own servers for the upload host): the outcome of one upload.
 */
package com.qiniu.android.http;

public class ResponseInfo {
    /** HTTP status of the upload answer; -1 for a network failure, -2 when cancelled. */
    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{statusCode:" + statusCode + ", error:" + error + "}";
    }
}
