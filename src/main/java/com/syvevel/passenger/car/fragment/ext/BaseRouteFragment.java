/*
 * Draws a driving route between two points on the map supplied by BaseTextureMap3DFragment.
 * addEndpointMarkers stores the two points, places start and end markers, starts an asynchronous
 * drive-route query and centres the camera on the start. RouteSearch later calls
 * onDriveRouteSearched on this fragment, which clears the map and draws the first returned path.
 * initMap runs in onViewCreated and must have run before any query, because queryDriveRoute uses
 * routeSearch. The bus, ride and walk callbacks do nothing.
 */
package com.syvevel.passenger.car.fragment.ext;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.syvevel.passenger.R;
import com.syvevel.passenger.common.util.TextFormatUtil;
import com.syvevel.passenger.map.ext.BaseTextureMap3DFragment;

import overlay.DrivingRouteOverlay;

public class BaseRouteFragment extends BaseTextureMap3DFragment implements
        RouteSearch.OnRouteSearchListener {
    /**
     * Default endpoints, used until addEndpointMarkers replaces them; queryDriveRoute always reads
     * whatever pair is current in these fields.
     */
    private LatLonPoint startPoint = new LatLonPoint(39.942295, 116.335891);
    private LatLonPoint endPoint = new LatLonPoint(39.995576, 116.481288);
    /**
     * Created in initMap, so it is null until onViewCreated has run.
     */
    private RouteSearch routeSearch;

    /**
     * Last drive result that came back with at least one path; it is not touched by failed or
     * empty searches.
     */
    private DriveRouteResult driveResult;

    private final int routeType = 2; // 2代表驾车模式
    private boolean routeRequested;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initMap();
    }

    private void initMap() {
        // Registering this fragment as the listener sends every search result to the
        // on*RouteSearched callbacks below.
        routeSearch = new RouteSearch(getActivity());
        routeSearch.setRouteSearchListener(this);
    }

    @Override
    public void addEndpointMarkers(LatLonPoint startPoint, LatLonPoint endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        getMap().addMarker(new MarkerOptions().position(TextFormatUtil.toLatLng(startPoint)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_addstart)));
        getMap().addMarker(new MarkerOptions().position(TextFormatUtil.toLatLng(endPoint)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_addend)));
        // Passes routeType 2, the only type queryDriveRoute acts on, and drivingMode 10 straight
        // into the DriveRouteQuery.
        queryDriveRoute(routeType, 10);

        LatLng latLng = new LatLng(startPoint.getLatitude(), startPoint.getLongitude());
        getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
        //Unused, implements RouteSearch.OnRouteSearchListener
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Runs for every drive result, success or not. It also removes the endpoint markers placed
        // in addEndpointMarkers, so afterwards the map holds only what the overlay draws, or
        // nothing when the search failed.
        getMap().clear();
        // Drawing happens only for code 1000 with a non-null, non-empty path list.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {

                    driveResult = result;
                    // Only the first path is drawn, even when several alternatives came back.
                    final DrivePath drivePath = driveResult.getPaths().get(0);
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            getActivity(), getMap(), drivePath,
                            driveResult.getStartPos(),
                            driveResult.getTargetPos(), null);
                    drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                    drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    // Moves the camera to fit the drawn path, replacing the zoom-18 view set in
                    // addEndpointMarkers.
                    drivingRouteOverlay.zoomToSpan();

                    // The int casts drop any fraction before formatting; for example, 1234.9
                    // becomes 1234.
                    int distance = (int) drivePath.getDistance();
                    int duration = (int) drivePath.getDuration();
                    String des = TextFormatUtil.formatDuration(duration) + "(" + TextFormatUtil.formatDistance(distance) + ")";
                    int taxiCost = (int) driveResult.getTaxiCost();
                } else if (result != null && result.getPaths() == null) {

                }
            }
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
        //Unused, implements RouteSearch.OnRouteSearchListener
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        //Unused, implements RouteSearch.OnRouteSearchListener
    }

    /**
     * Does nothing unless routeType is 2. The result is not returned; it arrives later through
     * onDriveRouteSearched.
     */
    public void queryDriveRoute(int routeType, int drivingMode) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);

        if (routeType == 2) {// 驾车路径规划
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null, null, ""); // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
            routeRequested = true;
        }
    }
}
