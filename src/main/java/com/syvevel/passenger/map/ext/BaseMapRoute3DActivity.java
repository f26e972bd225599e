/*
 * Builds a route screen: onCreate sets a layout with a map and a top and a bottom container, which
 * subclasses fill through addToContainers. showRoutePoints starts an asynchronous driving-route
 * search and, when the result arrives, draws the first path or falls back to two end markers.
 * initSpeech creates at most one SpeechSynthesizer, which subclasses use through ttsSynthesizer
 * and which onDestroy shuts down together with the map.
 */
package com.syvevel.passenger.map.ext;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;
import com.syvevel.passenger.common.util.TextFormatUtil;

import java.util.Locale;

import overlay.DrivingRouteOverlay;

/**
 * Screen with a map under the title bar, a top and a bottom container over it, the driving route
 * between an order's two points, and speech for reading it out.
 */
public class BaseMapRoute3DActivity extends BaseActivity {
    private MapView mapView;
    private LinearLayout topContainer, bottomContainer;
    /**
     * Null until initSpeech, so subclasses must call initSpeech before speaking.
     */
    protected SpeechSynthesizer ttsSynthesizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_map_route);
        mapView = (MapView) findViewById(R.id.map_route);
        mapView.onCreate(savedInstanceState);
        topContainer = (LinearLayout) findViewById(R.id.linear_route_top);
        bottomContainer = (LinearLayout) findViewById(R.id.linear_route_bottom);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        if (ttsSynthesizer != null) {
            // Releases the speech engine; the outer class may read the nested class's private
            // field.
            ttsSynthesizer.tts.shutdown();
        }
        super.onDestroy();
    }

    public AMap getMap() {
        return mapView.getMap();
    }

    /**
     * Puts the views above and below the map; bottom may be null.
     */
    public void addToContainers(View top, View bottom) {
        // Views are appended, so repeated calls stack them in the containers.
        topContainer.addView(top);
        if (bottom != null) {
            bottomContainer.addView(bottom);
        }
    }

    public void setTitleText(String title) {
        setTitleBarText(title);
    }

    /**
     * Asks for the driving route and draws it (its overlay marks both ends); if no route comes
     * back, only the two ends are marked.
     */
    public void showRoutePoints(final LatLonPoint startPoint, final LatLonPoint endPoint) {
        // A fresh search object per call; its single listener acts only on the driving result and
        // ignores the other kinds.
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                // Success here means code 1000 and at least one path; anything else, including a
                // null result, takes the fallback branch.
                if (errorCode == 1000 && result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                    // Only the first path is drawn, between the start and target positions the
                    // result reports.
                    DrivingRouteOverlay overlay = new DrivingRouteOverlay(BaseMapRoute3DActivity.this, getMap(),
                            result.getPaths().get(0), result.getStartPos(), result.getTargetPos(), null);
                    overlay.addToMap();
                    overlay.zoomToSpan();
                } else {
                    getMap().addMarker(new MarkerOptions().position(TextFormatUtil.toLatLng(startPoint)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_addstart)));
                    getMap().addMarker(new MarkerOptions().position(TextFormatUtil.toLatLng(endPoint)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_addend)));
                    // The fallback centres on the start point at zoom 16 rather than fitting both
                    // ends.
                    getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(TextFormatUtil.toLatLng(startPoint), 16));
                }
            }

            @Override
            public void onBusRouteSearched(BusRouteResult result, int errorCode) {
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
            }

            @Override
            public void onRideRouteSearched(RideRouteResult result, int errorCode) {
            }
        });
        // Returns at once; the listener above runs when the search completes.
        routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(startPoint, endPoint), 10, null, null, ""));
    }

    public void initSpeech() {
        // Repeated calls reuse the first synthesizer, so the engine is started once.
        if (ttsSynthesizer == null) {
            ttsSynthesizer = new SpeechSynthesizer(this);
        }
    }

    /**
     * Android's TextToSpeech; text asked for before the engine is ready is spoken once it is.
     */
    public static class SpeechSynthesizer implements TextToSpeech.OnInitListener {
        private final TextToSpeech tts;
        /**
         * Set once by onInit; false both before the engine answers and after it fails.
         */
        private boolean ready;
        /**
         * Holds only the latest text asked for before readiness; each new request overwrites it.
         */
        private String pending;

        SpeechSynthesizer(Context context) {
            tts = new TextToSpeech(context, this);
        }

        @Override
        public void onInit(int status) {
            ready = status == TextToSpeech.SUCCESS;
            if (ready) {
                tts.setLanguage(Locale.CHINA);
                if (pending != null) {
                    // Once ready, the held text goes out through the normal path.
                    speak(pending);
                }
            }
        }

        public void speak(String text) {
            if (ready) {
                // QUEUE_FLUSH drops whatever is still being spoken, so the newest text always
                // interrupts.
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            } else {
                // If initialisation failed, texts keep replacing pending and none is spoken.
                pending = text;
            }
        }
    }
}
