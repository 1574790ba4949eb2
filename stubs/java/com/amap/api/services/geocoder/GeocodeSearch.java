/*
 * Stand-in for the AMap search SDK (com.amap.api.services.geocoder; served, but it asks AMap's own
 * web service): a reverse geocode answers the province, city and district whose bounds hold the
 * query point in the city's district table (DistrictTable); outside every district the names are
 * empty. The address is those names followed by the point. The answer (code 1000) goes to the
 * listener on the main thread.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.DistrictTable;
import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint point = query.point;
        DistrictTable.District found = DistrictTable.holding(point.getLatitude(), point.getLongitude());
        String province = found == null ? "" : found.province;
        String city = found == null ? "" : found.city;
        String district = found == null ? "" : found.name;
        // The coordinates appended here are not part of AMap's formatted address.
        String address = province + city + district
                + String.format(Locale.ROOT, "(%.6f,%.6f)", point.getLatitude(), point.getLongitude());
        // Township is always empty here, unlike AMap.
        RegeocodeResult result = new RegeocodeResult(
                new RegeocodeAddress(province, city, district, "", address));
        main.post(() -> {
            if (listener != null) {
                listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
