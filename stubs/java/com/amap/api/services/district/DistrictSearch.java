/*
 * Stand-in for the AMap search SDK (com.amap.api.services.district; served, but it asks AMap's own
 * web service): a query answers the district of that name in the city's district table
 * (DistrictTable), with its centre and, when asked for, its bounds as one "lng,lat;..." ring; an
 * unknown name finds no district. The answer (status 1000) goes to the listener on the main thread.
 */
package com.amap.api.services.district;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.DistrictTable;

import java.util.ArrayList;
import java.util.Locale;

public class DistrictSearch {

    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }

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
        ArrayList<DistrictItem> items = new ArrayList<>();
        // The query's showChild flag is never read here; AMap also returns the child districts
        // when it is set.
        DistrictTable.District found = DistrictTable.named(query.getKeywords());
        if (found != null) {
            String[] boundary = new String[0];
            if (query.isShowBoundary()) {
                boundary = new String[]{corner(found.west, found.south) + ";" + corner(found.east, found.south) + ";"
                        + corner(found.east, found.north) + ";" + corner(found.west, found.north)};
            }
            items.add(new DistrictItem(found.name, found.centre, boundary));
        }
        DistrictResult result = new DistrictResult(items, new AMapException(AMapException.CODE_AMAP_SUCCESS));
        main.post(() -> {
            if (listener != null) {
                listener.onDistrictSearched(result);
            }
        });
    }

    private static String corner(double lng, double lat) {
        return String.format(Locale.ROOT, "%.6f,%.6f", lng, lat);
    }
}
