/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps; served, but it draws with a native
 * renderer): the texture-backed map view, which here is the plain MapView stand-in under its own
 * name.
 */
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {
    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
