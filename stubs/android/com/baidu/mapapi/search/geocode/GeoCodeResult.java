/*
 * Stand-in for the Baidu search SDK's address-to-point result (see GeoCoder): no point.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    public LatLng getLocation() {
        return null;
    }
}
