/*
 * Stand-in for the Baidu search SDK's point-to-address query (see GeoCoder).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

    public ReverseGeoCodeOption location(LatLng location) {
        return this;
    }
}
