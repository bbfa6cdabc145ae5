/*
 * Declares the Retrofit endpoints for guide quotations: three list queries that take a free-form
 * query map, plus a detail query and a paged list query with fixed parameters. Each method returns
 * an RxJava Observable of a Result envelope around the payload, which NetWorkResultFunc2 can
 * unwrap by status and code before a subscriber sees it.
 */
package com.beldefen.wang.plugin.network;

import com.beldefen.wang.ui.bean.pricesale.HotelOfferBean;
import com.beldefen.wang.ui.bean.pricesale.OfferPriceDetailBean;
import com.beldefen.wang.ui.bean.pricesale.OfferPriceListBean;
import com.beldefen.wang.ui.bean.pricesale.ShopOfferBean;
import com.beldefen.wang.ui.bean.pricesale.SpotOfferBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApiService {
    //酒店
    @GET("v1/guide/quotation/hotel-list")
    Observable<Result<HotelOfferBean>> getHotelList(@QueryMap Map<String, Object> map);

    //购物店
    @GET("v1/guide/quotation/shop-list")
    Observable<Result<List<ShopOfferBean.ItemsBean>>> getShopList(@QueryMap Map<String, Object> map);

    //景点
    @GET("v1/guide/quotation/place-list")
    Observable<Result<SpotOfferBean>> getSpotList(@QueryMap Map<String, Object> map);


    /**
     * The token, company and quotation id become query parameters named as in the annotations;
     * Retrofit leaves a null argument out of the URL.
     */
    @GET("v1/guide/quotation/quotation-view")
    Observable<Result<OfferPriceDetailBean>> getOfferPriceDetail(@Query("access-token") String access_token,
                                                                 @Query("company_id") String company_id,
                                                                 @Query("id") String id);

    /**
     * page is a primitive int, so unlike the String parameters it is always sent.
     */
    @GET("v1/guide/quotation/quotation-list")
    Observable<Result<OfferPriceListBean>> getOfferPriceList(@Query("access-token") String access_token,
                                                             @Query("company_id") String company_id,
                                                             @Query("status") String status,
                                                             @Query("page") int page);
}
