// Stand-in for a marker on AMap's map: knows its options and the map that holds it.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {
    public final MarkerOptions options;
    private final AMap map;
    private boolean infoWindowShown;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    /**
     * Only sets a flag here; AMap draws the info window above the marker on the map.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        map.markers.remove(this);
    }
}
