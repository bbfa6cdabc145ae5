/*
 * Stand-in for the Baidu search SDK's in-city place query (see SearchResult): the query is not
 * looked at, since no search server answers it.
 */
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {

    public PoiCitySearchOption city(String city) {
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        return this;
    }
}
