// Stand-in for Gaode's route service: a drive route is the straight line between the two points,
// its length the great-circle distance x 1.3 for roads, its time at 30 km/h; answered on the main
// looper with 1000 (success), or 1901 (bad parameter) and no result when a point is missing or at 0,0.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.List;

public class RouteSearch {
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /** The listener is read when the answer arrives, so it may be set after this call. */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        LatLonPoint a = query.fromAndTo.from, b = query.fromAndTo.to;
        DriveRouteResult result = null;
        if (a != null && b != null && !isZero(a) && !isZero(b)) {
            float metres = 1.3f * AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                    new LatLng(b.getLatitude(), b.getLongitude()));
            result = new DriveRouteResult(a, b, new DrivePath(metres, (long) (metres / (30 / 3.6)), Arrays.asList(a, b)));
        }
        DriveRouteResult answer = result;
        new Handler(Looper.getMainLooper()).post(() -> listener.onDriveRouteSearched(answer, answer == null ? 1901 : 1000));
    }

    private static boolean isZero(LatLonPoint p) {
        return p.getLatitude() == 0 && p.getLongitude() == 0;
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    /** Mode, pass-by points, avoided areas and roads do not change the straight-line route. */
    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }
}
