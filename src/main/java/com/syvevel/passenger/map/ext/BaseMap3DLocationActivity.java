/*
 * Builds a screen whose own layout is inflated into a frame of a shared map layout, with the map
 * and a location client tied to the activity lifecycle. The client runs only between onResume and
 * onPause, and each successful fix moves the camera there at zoom 16.
 */
package com.syvevel.passenger.map.ext;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;

/**
 * Screen whose layout sits above a map, with a location client reporting to onLocationChanged
 * while the screen is resumed.
 */
public class BaseMap3DLocationActivity extends BaseActivity implements AMapLocationListener {
    private MapView mapView;
    private AMapLocationClient locationClient;
    private Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for setContentView, which a subclass calls after super.onCreate and which is where
        // the map is created.
        savedState = savedInstanceState;
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
    }

    /**
     * The subclass's layout goes above the map, all under the title bar.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_base_map_location);
        LayoutInflater.from(this).inflate(layoutResID, (ViewGroup) findViewById(R.id.frame_location_content), true);
        mapView = (MapView) findViewById(R.id.map_location);
        // A subclass must call setContentView before onResume, since mapView is only assigned
        // here.
        mapView.onCreate(savedState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        locationClient.startLocation();
    }

    @Override
    protected void onPause() {
        // Location is stopped before the map pauses, the reverse of the order in onResume.
        locationClient.stopLocation();
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        locationClient.onDestroy();
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * The map.
     */
    public AMap getMap() {
        return mapView.getMap();
    }

    /**
     * A successful fix centres the map.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // Error code 0 is the only case treated as a fix; unlike BaseTextureMap3DFragment, every
        // fix re-centres, not just the first.
        if (location != null && location.getErrorCode() == 0) {
            getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16));
        }
    }
}
