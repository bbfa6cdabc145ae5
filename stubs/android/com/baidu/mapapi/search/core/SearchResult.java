/*
 * Stand-in for the Baidu search SDK's result base. Baidu's search servers can't be had here: a
 * result says RESULT_NOT_FOUND unless a search found something (only PoiSearch, over its own short
 * list of places, does; GeoCoder and SuggestionSearch find nothing).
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
