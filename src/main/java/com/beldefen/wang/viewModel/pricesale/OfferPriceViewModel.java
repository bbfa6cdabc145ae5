/*
 * Loads quote lists, spot, hotel and shop lists, and one quote's price detail from ApiService with
 * RxJava, then writes the results into the callers' adapters and data-binding views. The spot,
 * offer and hotel loaders share one page counter. A refresh resets it to 1. A load-more increments
 * it before the request and decrements it again if the request fails. After each page, a loader
 * compares the adapter's item count with the server's totalCount to decide whether the next
 * load-more may run: the offer list keeps its own flag, while the spot and hotel lists share the
 * other. Every request that is issued is stored in mSubscribe, replacing the previous one.
 */
package com.beldefen.wang.viewModel.pricesale;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.beldefen.wang.databinding.ActivityAutoPriceBinding;
import com.beldefen.wang.databinding.ActivitySelectShopMallBinding;
import com.beldefen.wang.databinding.FragmentOfferPriceListBinding;
import com.beldefen.wang.plugin.network.ApiService;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.adapter.pricesale.HotelListAdapter;
import com.beldefen.wang.ui.adapter.pricesale.OfferPriceListAdapter;
import com.beldefen.wang.ui.adapter.pricesale.ShopMallListAdapter;
import com.beldefen.wang.ui.adapter.pricesale.SpotListAdapter;
import com.beldefen.wang.ui.bean.pricesale.HotelOfferBean;
import com.beldefen.wang.ui.bean.pricesale.OfferPriceDetailBean;
import com.beldefen.wang.ui.bean.pricesale.OfferPriceListBean;
import com.beldefen.wang.ui.bean.pricesale.ShopOfferBean;
import com.beldefen.wang.ui.bean.pricesale.SpotOfferBean;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.StringUtils;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OfferPriceViewModel {

    private Activity mActivity;
    /**
     * Set to false once getOfferPriceList holds every item the server reports. After that a
     * load-more only shows a toast until a refresh recomputes the flag.
     */
    private boolean hasMore = true;
    /**
     * Shared by getSpotOfferList and getHotelOfferList, so whichever of them ran last decides
     * whether the next load-more of either may proceed.
     */
    private boolean hasMoreSpot = true;
    /**
     * Last page requested by any paged loader. It starts at 0, so a load-more before any refresh
     * asks for page 1.
     */
    private int page;

    public OfferPriceViewModel(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Field initializers run before the constructor body, so the service exists as soon as the
     * object is built.
     */
    ApiService mApiService = NetWorkManager.create(ApiService.class);

    private Subscription mSubscribe;

    public void getOfferPriceList(String status, final FragmentOfferPriceListBinding mBinding, final OfferPriceListAdapter adapter, final boolean isRefresh) {
        // A refresh always goes through, which is how paging is re-enabled after the end was
        // reached.
        if (!hasMore && !isRefresh) {
            NToast.shortToast(mActivity, "没有更多数据了");
            return;
        }
        // Refresh sets page to 1; load-more pre-increments it, e.g. page 2 becomes 3 and page 3 is
        // requested. The request runs on the IO thread and the callbacks on the main thread, so
        // they may touch views.
        mSubscribe = mApiService.getOfferPriceList(Params.getUserToken(mActivity), (String) SharedPreferencesUtils.getParam("company_id", ""), status, isRefresh ? (page = 1) : ++page)
                .flatMap(new NetWorkResultFunc2<OfferPriceListBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<OfferPriceListBean>(mActivity,!isRefresh) {
                    @Override
                    public void onNext(OfferPriceListBean bean) {
                        // Refresh discards the earlier pages, while load-more appends to them.
                        if (isRefresh) {
                            adapter.replaceList(bean.items);
                            mBinding.swipeRefresh.setRefreshing(false);
                        } else {
                            adapter.addList(bean.items);
                        }
                        // The empty placeholder depends on the adapter's total after the update,
                        // so a load-more that returns nothing keeps it hidden if items remain.
                        if (adapter.getCount() == 0) {
                            mBinding.llNo.setVisibility(View.VISIBLE);
                        } else {
                            mBinding.llNo.setVisibility(View.GONE);
                        }

                        // With 20 items loaded and totalCount "45", more remain; at 45 the flag
                        // becomes false. totalCount must parse as an int, or parseInt throws
                        // inside onNext.
                        hasMore = adapter.getCount() < Integer.parseInt(bean._meta.totalCount) ? true : false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base handling, a failed load-more rolls page back, e.g. 3 to
                        // 2, so the next try requests the same page. The spinner is stopped on
                        // both paths.
                        super.onError(e);

                        if (!isRefresh) {
                            page--;
                        }
                        mBinding.swipeRefresh.setRefreshing(false);
                    }

                });
    }

    public void getSpotOfferList(String resource_name, String city_id, String use_level, final FragmentOfferPriceListBinding mBinding, final SpotListAdapter adapter, final boolean isRefresh) {
        if (!hasMoreSpot && !isRefresh) {
            NToast.shortToast(mActivity, "没有更多数据了");
            return;
        }
        // Parameters are sent by name. company_id falls back to an empty string when nothing is
        // stored.
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("access-token",Params.getUserToken(mActivity));
        map.put("company_id", SharedPreferencesUtils.getParam("company_id", ""));
        // Same paging rule as getOfferPriceList, on the same shared counter.
        map.put("page", isRefresh ? (page = 1) : ++page);
        map.put("resource_name", resource_name);
        map.put("city_id", city_id);
        map.put("use_level", use_level);
        mSubscribe = mApiService.getSpotList(map)
                .flatMap(new NetWorkResultFunc2<SpotOfferBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SpotOfferBean>(mActivity, !isRefresh) {
                    @Override
                    public void onNext(SpotOfferBean bean) {
                        if (isRefresh) {
                            adapter.replaceList(bean.items);
                            mBinding.swipeRefresh.setRefreshing(false);
                        } else {
                            adapter.addList(bean.items);
                        }

                        if (adapter.getCount() == 0) {
                            mBinding.llNo.setVisibility(View.VISIBLE);
                        } else {
                            mBinding.llNo.setVisibility(View.GONE);
                        }

                        // Writes the flag that getHotelOfferList also reads.
                        hasMoreSpot = adapter.getCount() < Integer.parseInt(bean._meta.totalCount) ? true : false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        if (!isRefresh) {
                            page--;
                        }
                        mBinding.swipeRefresh.setRefreshing(false);
                    }

                });
    }

    public void getHotelOfferList(ArrayMap<String, Object> map, final FragmentOfferPriceListBinding mBinding, final HotelListAdapter adapter, final boolean isRefresh) {
        // Reads hasMoreSpot, the flag that getSpotOfferList also writes.
        if (!hasMoreSpot && !isRefresh) {
            NToast.shortToast(mActivity, "没有更多数据了");
            return;
        }
        // Writes page into the caller's map, so a map reused for a later call still carries this
        // value until it is overwritten again.
        map.put("page", isRefresh ? (page = 1) : ++page);
        mSubscribe = mApiService.getHotelList(map).
                flatMap(new NetWorkResultFunc2<HotelOfferBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HotelOfferBean>(mActivity, !isRefresh) {
                    @Override
                    public void onNext(HotelOfferBean bean) {
                        if (isRefresh) {
                            adapter.replaceList(bean.items);
                            mBinding.swipeRefresh.setRefreshing(false);
                        } else {
                            adapter.addList(bean.items);
                        }

                        if (adapter.getCount() == 0) {
                            mBinding.llNo.setVisibility(View.VISIBLE);
                        } else {
                            mBinding.llNo.setVisibility(View.GONE);
                        }

                        // Updates hasMoreSpot, which getSpotOfferList also consults.
                        hasMoreSpot = adapter.getCount() < Integer.parseInt(bean._meta.totalCount) ? true : false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        if (!isRefresh) {
                            // Keeps the shared counter in step after a failed load-more, so a
                            // retry asks for the same page.
                            page--;
                        }
                        mBinding.swipeRefresh.setRefreshing(false);
                    }

                });
    }

    /**
     * Fetches one quote by id and writes its seven amounts into the price text views, each passed
     * through StringUtils.subZeroAndDot. Failures get only BaseSubscriber's own handling, and this
     * subscriber is built without the second argument the list loaders pass.
     */
    public void getOfferPriceDetail(String id, final ActivityAutoPriceBinding mBinding) {

        mSubscribe = mApiService.getOfferPriceDetail(Params.getUserToken(mActivity), (String) SharedPreferencesUtils.getParam("company_id", ""), id).flatMap(new NetWorkResultFunc2<OfferPriceDetailBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<OfferPriceDetailBean>(mActivity){
                    @Override
                    public void onNext(OfferPriceDetailBean bean) {
                        mBinding.tvPriceJd.setText(StringUtils.subZeroAndDot(bean.scenic_amount));
                        mBinding.tvPriceZs.setText(StringUtils.subZeroAndDot(bean.hotel_amount));
                        mBinding.tvPriceCf.setText(StringUtils.subZeroAndDot(bean.car_amount));
                        mBinding.tvPriceDinner.setText(StringUtils.subZeroAndDot(bean.res_amount));
                        mBinding.tvPriceDf.setText(StringUtils.subZeroAndDot(bean.guide_amount));
                        mBinding.tvPriceFy.setText(StringUtils.subZeroAndDot(bean.shop_rebate));
                        mBinding.tvPriceAll.setText(StringUtils.subZeroAndDot(bean.actual_amount));
                    }

                });
    }

    /**
     * Unpaged loader: it has no end-of-list check and does not touch page, so any paging values
     * must already be in map. The response maps straight to a list of items rather than a bean
     * carrying _meta.
     */
    public void getShopOfferList(ArrayMap<String, Object> map, final ActivitySelectShopMallBinding mBinding, final ShopMallListAdapter adapter, final boolean isRefresh) {
        mSubscribe = mApiService.getShopList(map).
                flatMap(new NetWorkResultFunc2<List<ShopOfferBean.ItemsBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<ShopOfferBean.ItemsBean>>(mActivity, !isRefresh) {
                    @Override
                    public void onNext(List<ShopOfferBean.ItemsBean> items) {
                        // Refresh replaces the list and stops the spinner; otherwise the items are
                        // appended.
                        if (isRefresh) {
                            adapter.replaceList(items);
                            mBinding.swipeRefresh.setRefreshing(false);
                        } else {
                            adapter.addList(items);
                        }

                        // The placeholder follows the adapter's count after the update, as in the
                        // paged loaders.
                        if (adapter.getCount() == 0) {
                            mBinding.llNo.setVisibility(View.VISIBLE);
                        } else {
                            mBinding.llNo.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // The spinner is stopped whether the failed request was a refresh or not.
                        mBinding.swipeRefresh.setRefreshing(false);
                    }

                });
    }
}
