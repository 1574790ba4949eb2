/*
 * Stand-in for the AMap location SDK (com.amap.api.location; served, but it reads the device):
 * receives fixes.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
