/*
 * Stand-in for the AMap search SDK (com.amap.api.services.district, not served; a web service): a
 * query answers one district named as asked, centred on the city centre (30.6598, 104.0633), whose
 * boundary (when asked for) is a square 0.1 degree wide around that centre, as one "lng,lat;..."
 * ring. The answer (status 1000) goes to the listener on the main thread.
 */
package com.amap.api.services.district;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Locale;

public class DistrictSearch {

    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }

    private static final double CENTRE_LAT = 30.6598;
    private static final double CENTRE_LNG = 104.0633;
    private static final double HALF_SIDE = 0.05;

    private final Handler main = new Handler(Looper.getMainLooper());
    private DistrictSearchQuery query;
    private OnDistrictSearchListener listener;

    public DistrictSearch(Context context) {
    }

    public DistrictSearchQuery getQuery() {
        return query;
    }

    public void setQuery(DistrictSearchQuery query) {
        this.query = query;
    }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    public void searchDistrictAsyn() {
        String[] boundary = new String[0];
        if (query.isShowBoundary()) {
            boundary = new String[]{corner(-1, -1) + ";" + corner(1, -1) + ";" + corner(1, 1) + ";" + corner(-1, 1)};
        }
        ArrayList<DistrictItem> items = new ArrayList<>();
        items.add(new DistrictItem(query.getKeywords(), new LatLonPoint(CENTRE_LAT, CENTRE_LNG), boundary));
        DistrictResult result = new DistrictResult(items, new AMapException(AMapException.CODE_AMAP_SUCCESS));
        main.post(() -> {
            if (listener != null) {
                listener.onDistrictSearched(result);
            }
        });
    }

    private static String corner(int east, int north) {
        return String.format(Locale.ROOT, "%.6f,%.6f", CENTRE_LNG + east * HALF_SIDE, CENTRE_LAT + north * HALF_SIDE);
    }
}
