/*
 * Stand-in for the Baidu search SDK's address-to-point query (see GeoCoder).
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

    public GeoCodeOption city(String city) {
        return this;
    }

    public GeoCodeOption address(String address) {
        return this;
    }
}
