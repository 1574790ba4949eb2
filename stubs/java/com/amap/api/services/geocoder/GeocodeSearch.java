/*
 * Stand-in for the AMap search SDK (com.amap.api.services.geocoder, not served; a web service): a
 * reverse geocode is formatted from the query point. Province, city and district come from settings
 * (system properties amap.regeocode.province, default 四川省; amap.location.city, default 成都市;
 * amap.regeocode.district, default 青羊区); the address is those names followed by the point. The
 * answer (code 1000) goes to the listener on the main thread.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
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
        String province = System.getProperty("amap.regeocode.province", "四川省");
        String city = System.getProperty("amap.location.city", "成都市");
        String district = System.getProperty("amap.regeocode.district", "青羊区");
        LatLonPoint point = query.point;
        String address = province + city + district
                + String.format(Locale.ROOT, "(%.6f,%.6f)", point.getLatitude(), point.getLongitude());
        RegeocodeResult result = new RegeocodeResult(
                new RegeocodeAddress(province, city, district, "", address));
        main.post(() -> {
            if (listener != null) {
                listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
