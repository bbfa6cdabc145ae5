/*
 * Stand-in for the Baidu search SDK's place entry: a plain value (see SearchResult).
 */
package com.baidu.mapapi.search.core;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
}
