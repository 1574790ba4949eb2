/*
 * Draws one driving route on an AMap. addToMap gathers the polyline points of every step of the
 * path into a single line and into the inherited point list. It then adds a marker for each
 * through point, then the start, then the target. Call zoomToSpan afterwards to fit the camera to
 * all of those points; each further addToMap call adds the line and markers again.
 */
package com.teltenor.you.uchengdu.widget;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.teltenor.you.uchengdu.R;

import java.util.List;

/**
 * Draws a driving route on the map: start, end and through-point markers and one line along the
 * path's steps.
 */
public class DrivingRouteOverlay extends RouteOverlay {

    private final DrivePath drivePath;
    private final LatLonPoint start;
    private final LatLonPoint target;
    private final List<LatLonPoint> throughPoints;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint start,
                               LatLonPoint target, List<LatLonPoint> throughPoints) {
        super(aMap);
        this.drivePath = drivePath;
        this.start = start;
        this.target = target;
        this.throughPoints = throughPoints;
    }

    public void addToMap() {
        PolylineOptions line = new PolylineOptions().width(12f).color(Color.parseColor("#429178"));
        for (DriveStep step : drivePath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                LatLng position = toLatLng(point);
                line.add(position);
                // Line points go into mPoints as well, so zoomToSpan fits the whole road and not
                // only the markers.
                mPoints.add(position);
            }
        }
        mAMap.addPolyline(line);
        // throughPoints must not be null; an empty list adds no through markers.
        for (LatLonPoint point : throughPoints) {
            addMarker(point, R.drawable.route_through);
        }
        addMarker(start, R.drawable.route_start);
        addMarker(target, R.drawable.route_end);
    }
}
