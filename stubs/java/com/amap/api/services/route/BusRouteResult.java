/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route, not served): only named by
 * RouteSearch.OnRouteSearchListener; this stand-in computes drive routes only.
 */
package com.amap.api.services.route;

public class BusRouteResult {
}
