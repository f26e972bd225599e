// Stand-in for AMap's track overlay: fits the map camera to a track.
package com.amap.api.trace;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

/**
 * Draws nothing here, unlike AMap's overlay, which draws its track on the map as a line.
 */
public class TraceOverlay {
    private final AMap map;

    public TraceOverlay(AMap map) {
        this.map = map;
    }

    public void setProperCamera(List<LatLng> points) {
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng p : points) {
            builder.include(p);
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 20));
    }
}
