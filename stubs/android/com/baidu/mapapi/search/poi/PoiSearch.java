/*
 * Stand-in for the Baidu search SDK's place search. Baidu's place server can't be had here, so
 * this searches a short list of places of its own (the stations, airports and ports that the
 * stand-in server's orders name), off the main thread as the SDK does: a place is found when it
 * lies in the city of the query and its name or address holds the keyword. The answer comes on
 * the main thread with the places found, or with RESULT_NOT_FOUND when there are none.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PoiSearch {
    /** name, address, city */
    private static final String[][] PLACES = {
            {"深圳北站", "深圳市龙华区民治街道致远中路", "深圳市"},
            {"深圳站", "深圳市罗湖区建设路", "深圳市"},
            {"深圳宝安国际机场", "深圳市宝安区航站四路", "深圳市"},
            {"蛇口邮轮中心", "深圳市南山区望海路", "深圳市"},
            {"广州南站", "广州市番禺区石壁街道南站北路", "广州市"},
            {"广州站", "广州市越秀区环市西路", "广州市"},
            {"广州白云国际机场", "广州市白云区机场路", "广州市"},
            {"广州塔", "广州市海珠区阅江西路", "广州市"},
            {"东莞汽车总站", "东莞市南城区莞太大道", "东莞市"},
            {"东莞站", "东莞市石龙镇", "东莞市"},
            {"虎门港", "东莞市虎门镇", "东莞市"},
            {"丽江三义国际机场", "丽江市古城区七河镇", "丽江市"},
            {"丽江站", "丽江市玉龙纳西族自治县黄山镇", "丽江市"},
            {"丽江古城", "丽江市古城区新华街", "丽江市"},
    };
    private static final ExecutorService SEARCHES = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "PoiSearch");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(final PoiCitySearchOption option) {
        SEARCHES.execute(new Runnable() {
            @Override
            public void run() {
                final PoiResult result = new PoiResult();
                for (String[] place : PLACES) {
                    boolean inCity = place[2].contains(option.city) || option.city.contains(place[2]);
                    if (inCity && (place[0].contains(option.keyword) || place[1].contains(option.keyword))) {
                        PoiInfo info = new PoiInfo();
                        info.name = place[0];
                        info.address = place[1];
                        info.city = place[2];
                        result.getAllPoi().add(info);
                    }
                }
                if (!result.getAllPoi().isEmpty()) {
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetPoiResult(result);
                        }
                    }
                });
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
