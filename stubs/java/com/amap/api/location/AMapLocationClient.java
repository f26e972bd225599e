// Stand-in for AMap's location device: each startLocation() reports, on the main looper, the fix
// in the system property amap.location ("lat,lon,city,address[,province]"; province defaults to
// the city), or, when amap.location.error holds a non-zero number, a failed fix with that code.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        // Posts a single fix for each call, unlike AMap's client, which by default keeps locating
        // at an interval until stopLocation.
        handler.post(deliver);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation loc = new AMapLocation("lbs");
        loc.setTime(System.currentTimeMillis());
        int error = Integer.parseInt(System.getProperty("amap.location.error", "0").trim());
        if (error != 0) {
            loc.errorCode = error;
            loc.errorInfo = "定位失败，错误码 " + error;
            return loc;
        }
        String[] p = System.getProperty("amap.location", "39.908692,116.397477,北京市,北京市东城区长安街").split(",");
        loc.setLatitude(Double.parseDouble(p[0].trim()));
        loc.setLongitude(Double.parseDouble(p[1].trim()));
        loc.city = p[2];
        loc.address = p[3];
        loc.province = p.length > 4 ? p[4] : p[2];
        return loc;
    }
}
