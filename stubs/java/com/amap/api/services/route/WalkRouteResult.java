/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route; served, but it asks AMap's own web
 * service): only named by RouteSearch.OnRouteSearchListener; this stand-in computes drive routes
 * only.
 */
package com.amap.api.services.route;

public class WalkRouteResult {
}
