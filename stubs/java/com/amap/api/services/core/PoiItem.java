// Stand-in for a place found by AMap's search service.
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String snippet;
    private final LatLonPoint point;
    /**
     * These city fields have no getters in this stub, while AMap's PoiItem offers getCityName,
     * getCityCode and getAdCode.
     */
    final String cityName;
    final String cityCode;
    final String adCode;

    PoiItem(String title, String snippet, LatLonPoint point, String cityName, String cityCode, String adCode) {
        this.title = title;
        this.snippet = snippet;
        this.point = point;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.adCode = adCode;
    }

    public String getTitle() {
        return title;
    }

    /** The address. */
    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}
