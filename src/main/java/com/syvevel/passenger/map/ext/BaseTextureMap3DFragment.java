/*
 * Hosts a TextureMapView with a top and a bottom container that a subclass fills through
 * addToContainers, plus a location client that runs only between onResume and onPause. The map
 * follows the view lifecycle, created in onCreateView and destroyed in onDestroyView, while the
 * client lives from onCreate to onDestroy. Only the first successful fix moves the camera, so
 * later fixes leave the user's panning alone; addEndpointMarkers marks a trip's two ends.
 */
package com.syvevel.passenger.map.ext;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.syvevel.passenger.R;
import com.syvevel.passenger.common.util.TextFormatUtil;

/**
 * Map fragment: a TextureMapView with a top and a bottom container over it, and a location client
 * that reports to onLocationChanged while the fragment is resumed.
 */
public class BaseTextureMap3DFragment extends Fragment implements AMapLocationListener {
    private TextureMapView mapView;
    private LinearLayout topContainer, bottomContainer;
    private AMapLocationClient locationClient;
    /**
     * Belongs to the fragment, not its view, so a recreated view is not re-centred by later fixes.
     */
    private boolean located;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after the fragment is attached, so getActivity is available here.
        locationClient = new AMapLocationClient(getActivity().getApplicationContext());
        locationClient.setLocationListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_texture_map, container, false);
        mapView = (TextureMapView) view.findViewById(R.id.texture_map);
        mapView.onCreate(savedInstanceState);
        topContainer = (LinearLayout) view.findViewById(R.id.linear_map_top);
        bottomContainer = (LinearLayout) view.findViewById(R.id.linear_map_bottom);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        locationClient.startLocation();
    }

    @Override
    public void onPause() {
        // Location is stopped in onPause, which always runs before onDestroyView destroys the map.
        locationClient.stopLocation();
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        locationClient.onDestroy();
        super.onDestroy();
    }

    public AMap getMap() {
        return mapView.getMap();
    }

    /**
     * Puts the views above and below the map; bottom may be null.
     */
    public void addToContainers(View top, View bottom) {
        topContainer.addView(top);
        if (bottom != null) {
            bottomContainer.addView(bottom);
        }
    }

    /**
     * The first successful fix centres the map on the passenger.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // Error code 0 marks a fix; the flag is set before the camera moves and is never cleared.
        if (location != null && location.getErrorCode() == 0 && !located) {
            located = true;
            getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16));
        }
    }

    /**
     * Each call adds two more markers without removing earlier ones, then centres on the start at
     * zoom 16.
     */
    public void addEndpointMarkers(LatLonPoint startPoint, LatLonPoint endPoint) {
        getMap().addMarker(new MarkerOptions().position(TextFormatUtil.toLatLng(startPoint)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_addstart)));
        getMap().addMarker(new MarkerOptions().position(TextFormatUtil.toLatLng(endPoint)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_addend)));
        getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(TextFormatUtil.toLatLng(startPoint), 16));
    }
}
