/*
 * Stand-in for the AMap location SDK (com.amap.api.location; served, but it reads the device): each
 * startLocation delivers one fix, on the main thread, at the point the settings give: system
 * properties amap.location.lat and amap.location.lng (default 30.6598, 104.0633, Chengdu city
 * centre). Continuous updates are not repeated.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        AMapLocation fix = new AMapLocation(
                Double.parseDouble(System.getProperty("amap.location.lat", "30.6598")),
                Double.parseDouble(System.getProperty("amap.location.lng", "104.0633")));
        main.post(() -> {
            if (listener != null) {
                listener.onLocationChanged(fix);
            }
        });
    }
}
