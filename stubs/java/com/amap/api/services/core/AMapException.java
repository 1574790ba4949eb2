/*
 * Stand-in for the AMap search SDK (com.amap.api.services.core; served, but it asks AMap's own web
 * service): the status of a search; code 1000 is success.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;

    private final int errorCode;

    public AMapException(int errorCode) {
        super("AMap search status " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
