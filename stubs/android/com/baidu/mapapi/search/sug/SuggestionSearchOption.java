/*
 * Stand-in for the Baidu search SDK's suggestion query (see SuggestionSearch).
 */
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {

    public SuggestionSearchOption city(String city) {
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        return this;
    }
}
