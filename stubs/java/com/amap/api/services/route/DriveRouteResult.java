// Stand-in for Gaode's drive route answer: one path, its end points and a taxi fare estimate.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult {
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;
    private final List<DrivePath> paths = new ArrayList<>();

    DriveRouteResult(LatLonPoint startPos, LatLonPoint targetPos, DrivePath path) {
        this.startPos = startPos;
        this.targetPos = targetPos;
        paths.add(path);
    }

    public List<DrivePath> getPaths() {
        return paths;
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }

    /** Yuan: 13 for the first 3 km, then 2.3 a km. */
    public float getTaxiCost() {
        // Gaode reports the fare its server computes for the city; here one formula serves every
        // city.
        return 13 + 2.3f * Math.max(0, paths.get(0).getDistance() / 1000 - 3);
    }
}
