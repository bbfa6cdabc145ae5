/*
 * Stand-in for the Baidu search SDK's result base. Baidu's search servers can't be had here, so
 * every search (PoiSearch, GeoCoder, SuggestionSearch) answers RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_KEYWORD
    }
}
