// Stand-in for the AMap demo's drive route overlay: start and end markers and the path's polyline.
package overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.List;

public class DrivingRouteOverlay extends MapOverlay {
    private final DrivePath path;
    private final LatLonPoint start;
    private final LatLonPoint end;
    private boolean nodeIconVisible = true;
    private boolean colorful;

    /**
     * context and throughPoints go unused, so no pass-through markers are drawn, unlike the demo
     * overlay.
     */
    public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPoints) {
        super(map);
        this.path = path;
        this.start = start;
        this.end = end;
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    /** With no traffic data a colourful line shows all of the road as clear (green). */
    public void setIsColorfulline(boolean colorful) {
        this.colorful = colorful;
    }

    @Override
    public void addToMap() {
        addMarker(start, "起点", null);
        addMarker(end, "终点", null);
        List<LatLonPoint> points = path.getPolyline();
        PolylineOptions line = new PolylineOptions().width(18).color(colorful ? Color.GREEN : Color.BLUE);
        for (int i = 0; i < points.size(); i++) {
            LatLonPoint p = points.get(i);
            line.add(new LatLng(p.getLatitude(), p.getLongitude()));
            // Every inner polyline point gets a plain marker, where the demo marks each drive
            // step; the first and last points are skipped.
            if (nodeIconVisible && i > 0 && i < points.size() - 1) {
                addMarker(p, null, null);
            }
        }
        addPolyline(line);
    }
}
