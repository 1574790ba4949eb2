package com.teltenor.you.uchengdu.widget;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.teltenor.you.uchengdu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the route overlays: adds markers to the map and keeps every point it draws, so the
 * camera can be fitted to the route.
 */
public class RouteOverlay {

    /**
     * Numbered marker icons; index i marks the (i+1)th stop of a route.
     */
    public static final int[] markers = {
            R.drawable.route_marker_1, R.drawable.route_marker_2, R.drawable.route_marker_3,
            R.drawable.route_marker_4, R.drawable.route_marker_5, R.drawable.route_marker_6,
            R.drawable.route_marker_7, R.drawable.route_marker_8, R.drawable.route_marker_9,
            R.drawable.route_marker_10};

    protected final AMap mAMap;
    /**
     * Every point drawn so far, markers and lines.
     */
    protected final List<LatLng> mPoints = new ArrayList<>();

    public RouteOverlay(AMap aMap) {
        mAMap = aMap;
    }

    /**
     * Only latitude and longitude carry over.
     */
    protected static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * Markers also go into mPoints, so zoomToSpan includes them.
     */
    protected void addMarker(LatLonPoint point, int icon) {
        LatLng position = toLatLng(point);
        mAMap.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(icon)));
        mPoints.add(position);
    }

    /**
     * Moves the camera so every drawn point is in view, 50 pixels from the map's edges.
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : mPoints) {
            builder.include(point);
        }
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }
}
