/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps.model; served, but it draws with a native
 * renderer): makes icons.
 */
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(view);
    }
}
