// Stand-in for Gaode's walk route answer (never asked for here).
package com.amap.api.services.route;

public class WalkRouteResult {
}
