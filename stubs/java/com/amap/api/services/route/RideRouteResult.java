// Stand-in for Gaode's ride route answer (never asked for here).
package com.amap.api.services.route;

public class RideRouteResult {
}
