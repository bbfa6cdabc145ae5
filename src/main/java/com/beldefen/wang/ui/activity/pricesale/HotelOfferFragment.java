/*
 * Lists hotels for one tab of HotelOfferActivity, chosen by the status argument from newInstance.
 * For any status other than 2, it shows a HotelListAdapter and loads the first page through
 * OfferPriceViewModel.getHotelOfferList. The filter map carries the token, the company id and
 * empty name, city, price and level filters. More is loaded each time scrolling stops on the last
 * row. With status 2, it shows a second adapter built with 1 and makes no request. Lifecycle and
 * visibility callbacks are forwarded to VdsAgent.
 */
package com.beldefen.wang.ui.activity.pricesale;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.databinding.FragmentOfferPriceListBinding;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.adapter.pricesale.HotelListAdapter;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.viewModel.pricesale.OfferPriceViewModel;

/**
 * 全部酒店
 */

@Instrumented
public class HotelOfferFragment extends Fragment {
    OfferPriceViewModel mViewModel;
    FragmentOfferPriceListBinding mBinding;
    /**
     * Request parameters shared by the first load and every load-more call. The filter keys start
     * out empty.
     */
    private ArrayMap<String, Object> map = new ArrayMap<>();
    private HotelListAdapter adapter, adapterSelect;

    /**
     * The position becomes the status argument that onCreateView reads. HotelOfferActivity passes
     * 1 or 2.
     */
    public static HotelOfferFragment newInstance(int position) {
        HotelOfferFragment fragment = new HotelOfferFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_offer_price_list, null, false);
        // Defaults to 0 when absent. That takes the same path as 1, since only 2 is special-cased.
        int status = getArguments().getInt("status", 0);

        mViewModel = new OfferPriceViewModel(getActivity());

        map.put("access-token", Params.getUserToken(getActivity()));
        map.put("company_id", SharedPreferencesUtils.getParam("company_id", ""));
        map.put("name", "");
        map.put("city_id", "");
        map.put("low_price", "");
        map.put("high_price", "");
        map.put("level", "");

        // Pull-to-refresh is turned off and its listener is empty, so this list grows only through
        // the scroll listener.
        mBinding.swipeRefresh.setEnabled(false);
        mBinding.swipeRefresh.setOnRefreshListener(() -> {

        });
        if (status != 2) {
            mBinding.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Requests the next page with false when scrolling settles with the last row
                    // visible; the first load below passes true. adapter is assigned later in this
                    // method, before any scroll can occur.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && view.getLastVisiblePosition() == adapter.getCount() - 1) {
                        mViewModel.getHotelOfferList(map, mBinding, adapter, false);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }

        mBinding.swipeRefresh.setColorSchemeResources(R.color.wd_00c8af);
        mBinding.swipeRefresh.setScrollUpChild(mBinding.listView);
        adapter = new HotelListAdapter(getActivity());
        // Built with a second argument of 1. Which of the two adapters the list shows depends on
        // status.
        adapterSelect = new HotelListAdapter(getActivity(), 1);

        mBinding.listView.setAdapter(status != 2 ? adapter : adapterSelect);

        // No request is made here for status 2.
        if (status != 2)
            mViewModel.getHotelOfferList(map, mBinding, adapter, true);
        return mBinding.getRoot();
    }

    public void initData() {

    }

    /**
     * Each lifecycle and visibility override calls super first, then reports the event to
     * VdsAgent.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
