/*
 * Stand-in for the AMap search SDK (com.amap.api.services.geocoder, not served): only named by
 * GeocodeSearch.OnGeocodeSearchListener; this stand-in answers reverse geocodes only.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
