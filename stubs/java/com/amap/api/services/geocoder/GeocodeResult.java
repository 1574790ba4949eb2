/*
 * Stand-in for the AMap search SDK (com.amap.api.services.geocoder; served, but it asks AMap's own
 * web service): only named by GeocodeSearch.OnGeocodeSearchListener; this stand-in answers reverse
 * geocodes only.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
