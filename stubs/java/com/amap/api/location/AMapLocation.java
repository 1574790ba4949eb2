/*
 * Stand-in for the AMap location SDK (com.amap.api.location; served, but it reads the device): a
 * fix, as a satellite (type 1) fix without error (code 0).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_TYPE_GPS = 1;

    public AMapLocation(double latitude, double longitude) {
        super("lbs");
        setLatitude(latitude);
        setLongitude(longitude);
    }

    public int getErrorCode() {
        return 0;
    }

    public int getLocationType() {
        return LOCATION_TYPE_GPS;
    }
}
