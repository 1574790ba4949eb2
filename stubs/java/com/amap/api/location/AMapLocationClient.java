/*
 * Stand-in for the AMap location SDK (com.amap.api.location; served, but it reads the device): each
 * startLocation delivers one fix, on the main thread, at the point the settings give: system
 * properties amap.location.lat and amap.location.lng (default 30.6598, 104.0633, Chengdu city
 * centre). Without a location permission granted to the app it delivers, as the device does, no
 * fix but the error for the missing permission. Continuous updates are not repeated.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

public class AMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        AMapLocation fix;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fix = new AMapLocation(
                    Double.parseDouble(System.getProperty("amap.location.lat", "30.6598")),
                    Double.parseDouble(System.getProperty("amap.location.lng", "104.0633")));
        } else {
            fix = new AMapLocation(0, 0);
            fix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        }
        main.post(() -> {
            if (listener != null) {
                listener.onLocationChanged(fix);
            }
        });
    }

    /** Releases the client: no fix is delivered after this. */
    public void onDestroy() {
        listener = null;
    }
}
