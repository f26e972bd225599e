// Stand-in for Gaode's bus route answer (never asked for here).
package com.amap.api.services.route;

public class BusRouteResult {
}
