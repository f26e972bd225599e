// Stand-in for the AMap demo's POI overlay: one marker per place.
package overlay;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class PoiOverlay extends MapOverlay {
    private final List<PoiItem> pois;

    public PoiOverlay(AMap map, List<PoiItem> pois) {
        super(map);
        this.pois = pois;
    }

    @Override
    public void addToMap() {
        for (PoiItem poi : pois) {
            addMarker(poi.getLatLonPoint(), poi.getTitle(), poi.getSnippet());
        }
    }
}
