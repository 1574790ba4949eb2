/*
 * Stand-in for the AMap search SDK (com.amap.api.services.geocoder; served, but it asks AMap's own
 * web service): a reverse geocode request (point, radius in metres, coordinate system).
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;

    /**
     * radius and latLonType are ignored here; AMap sends both.
     */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}
