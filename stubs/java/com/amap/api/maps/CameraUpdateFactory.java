/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps; served, but it draws with a native
 * renderer): builds camera changes. A bounds change centres the bounds and picks the Web Mercator
 * zoom (256-pixel tiles) that fits them into the view less the padding.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((c, w, h) -> position);
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, c.zoom + 1, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, c.zoom - 1, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((c, w, h) -> {
            double ySouth = mercatorY(bounds.southwest.latitude);
            double yNorth = mercatorY(bounds.northeast.latitude);
            LatLng centre = new LatLng(Math.toDegrees(Math.atan(Math.sinh((ySouth + yNorth) / 2))),
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
            double width = w - 2.0 * padding;
            double height = h - 2.0 * padding;
            if (width <= 0 || height <= 0) {
                return new CameraPosition(centre, c.zoom, c.tilt, c.bearing);
            }
            // Share of the world's width and height the bounds cover; a single point fits any zoom.
            double fx = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
            double fy = (yNorth - ySouth) / (2 * Math.PI);
            double zoom = Math.min(fitZoom(width, fx), fitZoom(height, fy));
            return new CameraPosition(centre, (float) zoom, c.tilt, c.bearing);
        });
    }

    private static double mercatorY(double latitude) {
        double phi = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + phi / 2));
    }

    private static double fitZoom(double pixels, double fraction) {
        if (fraction <= 0) {
            return Double.MAX_VALUE;
        }
        return Math.log(pixels / (256.0 * fraction)) / Math.log(2);
    }
}
