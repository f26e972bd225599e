// Stand-in for AMap's track correction service: hands the recorded points back as the corrected
// track, with its length in metres and the seconds spent standing (speed 0), on the main looper.
package com.amap.api.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LBSTraceClient {
    public LBSTraceClient(Context context) {
    }

    /**
     * coordinateType is ignored, so GPS or Baidu points come back unconverted, whereas AMap
     * converts them to its own coordinates before correcting.
     */
    public void queryProcessedTrace(int lineID, List<TraceLocation> locations, int coordinateType, TraceListener listener) {
        List<LatLng> track = new ArrayList<>();
        float distance = 0;
        long waiting = 0;
        for (int i = 0; i < locations.size(); i++) {
            TraceLocation p = locations.get(i);
            track.add(new LatLng(p.getLatitude(), p.getLongitude()));
            if (i > 0) {
                distance += AMapUtils.calculateLineDistance(track.get(i - 1), track.get(i));
                waiting += p.getSpeed() == 0 ? (p.getTime() - locations.get(i - 1).getTime()) / 1000 : 0;
            }
        }
        int metres = (int) distance, seconds = (int) waiting;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (track.isEmpty()) {
                listener.onRequestFailed(lineID, "轨迹点为空");
                return;
            }
            listener.onTraceProcessing(lineID, 0, track);
            listener.onFinished(lineID, track, metres, seconds);
        });
    }
}
