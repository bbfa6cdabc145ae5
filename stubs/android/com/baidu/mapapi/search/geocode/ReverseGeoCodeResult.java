/*
 * Stand-in for the Baidu search SDK's point-to-address result (see GeoCoder): no address.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private final AddressComponent addressDetail = new AddressComponent();

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public String getAddress() {
        return null;
    }

    public String getSematicDescription() {
        return null;
    }

    public static class AddressComponent {
        public String city;
    }
}
