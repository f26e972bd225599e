// Stand-in for a polyline on AMap's map: knows its options and the map that holds it.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.List;

public class Polyline {
    public final PolylineOptions options;
    private final AMap map;

    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public void remove() {
        map.polylines.remove(this);
    }
}
