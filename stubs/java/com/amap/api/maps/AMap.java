/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps; served, but it draws with a native
 * renderer): the map behind a MapView or TextureMapView. It keeps the camera, markers, lines and
 * settings and calls the code's listeners on the main thread; nothing is drawn. Each marker has a
 * tap target in the map view (an undrawn child view tagged with the marker): a tap calls the marker
 * click listener and, unless that consumed it, shows the marker's info window, as the SDK does.
 */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private static final long DEFAULT_ANIMATION_MS = 250;
    private static final float MIN_ZOOM = 3f;

    private final FrameLayout view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    // Lines may be added from a worker thread, as the map SDK allows.
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<>();
    private final Map<Marker, View> markerSpots = new HashMap<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f, 0f, 0f);
    private float maxZoom = 20f;
    private Runnable pendingAnimation;
    private CancelableCallback pendingCallback;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraChangeListener;
    private Marker infoWindowMarker;
    private FrameLayout infoWindow;
    private CustomMapStyleOptions customMapStyle;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private boolean mapText = true;
    private boolean buildings = true;
    private int mapTextZIndex;

    AMap(FrameLayout view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        camera = clamp(update.apply(camera, view.getWidth(), view.getHeight()));
        final CameraPosition moved = camera;
        main.post(() -> notifyCameraChanged(moved));
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_MS, null);
    }

    /** The camera arrives after durationMs; a later move cancels it (onCancel). */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        cancelAnimation();
        final CameraPosition target = clamp(update.apply(camera, view.getWidth(), view.getHeight()));
        pendingCallback = callback;
        // The camera jumps to the target in one step when the delay runs out, with a single
        // onCameraChange and onCameraChangeFinish; the SDK moves the camera gradually and reports
        // onCameraChange along the way.
        pendingAnimation = () -> {
            pendingAnimation = null;
            pendingCallback = null;
            camera = target;
            notifyCameraChanged(target);
            if (callback != null) {
                callback.onFinish();
            }
        };
        main.postDelayed(pendingAnimation, durationMs);
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = zoom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        View spot = new View(view.getContext());
        spot.setTag(marker);
        spot.setOnClickListener(v -> {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                marker.showInfoWindow();
            }
        });
        markerSpots.put(marker, spot);
        view.addView(spot, new FrameLayout.LayoutParams(0, 0));
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker, line and info window. */
    public void clear() {
        for (View spot : markerSpots.values()) {
            view.removeView(spot);
        }
        markerSpots.clear();
        markers.clear();
        polylines.clear();
        if (infoWindowMarker != null) {
            hideInfoWindow(infoWindowMarker);
        }
    }

    /** As clear(): this stand-in keeps no location overlay among the markers and lines. */
    public void clear(boolean isKeepMyLocationOverlay) {
        clear();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /**
     * The options are only stored and nothing here reads them, so no style takes effect; the SDK
     * restyles the drawn map with them.
     */
    public void setCustomMapStyle(CustomMapStyleOptions options) {
        customMapStyle = options;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Only the flag changes: no location source is started and no location dot exists, whereas the
     * SDK turns on its location layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * mapText, buildings and mapTextZIndex are stored but read nowhere in this stub; in the SDK
     * they change how labels and buildings are drawn.
     */
    public void showMapText(boolean show) {
        mapText = show;
    }

    public void showBuildings(boolean show) {
        buildings = show;
    }

    public void setMapTextZIndex(int zIndex) {
        mapTextZIndex = zIndex;
    }

    /**
     * Draws the map view (its child views; the map itself has no pixels here) into a bitmap. A view
     * that has not been laid out gives a null bitmap with status 0.
     */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        main.post(() -> {
            Bitmap bitmap = null;
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
            }
            listener.onMapScreenShot(bitmap);
            listener.onMapScreenShot(bitmap, bitmap == null ? 0 : 1);
        });
    }

    // ---- used by Marker and Polyline ----

    /**
     * Asks the adapter for the window (getInfoWindow, else getInfoContents) and shows it on the map
     * view in a frame whose click is the info-window click. Only one window is shown at a time.
     */
    public void showInfoWindow(Marker marker) {
        if (infoWindowMarker != null) {
            hideInfoWindow(infoWindowMarker);
        }
        infoWindowMarker = marker;
        View content = null;
        if (infoWindowAdapter != null) {
            content = infoWindowAdapter.getInfoWindow(marker);
            if (content == null) {
                content = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (content == null) {
            return;
        }
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        infoWindow = new FrameLayout(view.getContext());
        infoWindow.addView(content);
        infoWindow.setOnClickListener(v -> {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        view.addView(infoWindow);
    }

    public void hideInfoWindow(Marker marker) {
        if (infoWindowMarker != marker) {
            return;
        }
        infoWindowMarker = null;
        if (infoWindow != null) {
            view.removeView(infoWindow);
            infoWindow.removeAllViews();
            infoWindow = null;
        }
    }

    public void remove(Object overlay) {
        if (overlay instanceof Marker) {
            hideInfoWindow((Marker) overlay);
            view.removeView(markerSpots.remove(overlay));
        }
        markers.remove(overlay);
        polylines.remove(overlay);
    }

    void destroy() {
        main.removeCallbacksAndMessages(null);
        pendingAnimation = null;
        pendingCallback = null;
    }

    private void cancelAnimation() {
        if (pendingAnimation == null) {
            return;
        }
        main.removeCallbacks(pendingAnimation);
        CancelableCallback callback = pendingCallback;
        pendingAnimation = null;
        pendingCallback = null;
        if (callback != null) {
            callback.onCancel();
        }
    }

    private void notifyCameraChanged(CameraPosition position) {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(position);
            cameraChangeListener.onCameraChangeFinish(position);
        }
    }

    private CameraPosition clamp(CameraPosition p) {
        float zoom = Math.max(MIN_ZOOM, Math.min(maxZoom, p.zoom));
        return zoom == p.zoom ? p : new CameraPosition(p.target, zoom, p.tilt, p.bearing);
    }
}
