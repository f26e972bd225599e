// Stand-in base of the AMap demo overlays: keeps what it adds to the map, to remove it or fit the camera to it.
package overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public abstract class MapOverlay {
    protected final AMap map;
    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();

    MapOverlay(AMap map) {
        this.map = map;
    }

    public abstract void addToMap();

    void addMarker(LatLonPoint p, String title, String snippet) {
        markers.add(map.addMarker(new MarkerOptions().position(new LatLng(p.getLatitude(), p.getLongitude()))
                .title(title).snippet(snippet)));
    }

    void addPolyline(PolylineOptions options) {
        polylines.add(map.addPolyline(options));
    }

    public void removeFromMap() {
        for (Marker m : markers) {
            m.remove();
        }
        for (Polyline p : polylines) {
            p.remove();
        }
        markers.clear();
        polylines.clear();
    }

    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (Marker m : markers) {
            builder.include(m.getPosition());
        }
        for (Polyline p : polylines) {
            for (LatLng point : p.getPoints()) {
                builder.include(point);
            }
        }
        if (!markers.isEmpty() || !polylines.isEmpty()) {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
        }
    }
}
