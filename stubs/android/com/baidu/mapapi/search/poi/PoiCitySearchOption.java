/*
 * Stand-in for the Baidu search SDK's in-city place query (see PoiSearch): the city and the
 * keyword; the list of places is short, so every answer is its first page.
 */
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    String city = "";
    String keyword = "";

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        return this;
    }
}
