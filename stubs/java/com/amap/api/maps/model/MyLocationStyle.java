/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps.model; served, but it draws with a native
 * renderer): how the own-location dot would look, kept as values.
 */
package com.amap.api.maps.model;

public final class MyLocationStyle {
    private int myLocationType;
    private boolean showMyLocation = true;
    private int strokeColor;
    private float strokeWidth;
    private int radiusFillColor;
    private BitmapDescriptor myLocationIcon;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        showMyLocation = show;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }
}
