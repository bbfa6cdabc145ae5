/*
 * Lists quotes for one status tab of OfferPriceListActivity. onCreateView maps the page-number
 * argument to a status string, then has OfferPriceViewModel.getOfferPriceList fill an
 * OfferPriceListAdapter. It calls with true once at creation and on each pull-to-refresh, and with
 * false each time scrolling stops on the last row. Lifecycle and visibility events are reported to
 * VdsAgent.
 */
package com.beldefen.wang.ui.activity.pricesale;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.databinding.FragmentOfferPriceListBinding;
import com.beldefen.wang.ui.adapter.pricesale.OfferPriceListAdapter;
import com.beldefen.wang.viewModel.pricesale.OfferPriceViewModel;

/**
 * 待确认/待组团/已出团
 */

@Instrumented
public class OfferPriceListFragment extends Fragment {
    FragmentOfferPriceListBinding mBinding;
    OfferPriceViewModel mViewModel;
    private OfferPriceListAdapter adapter;
    /**
     * status is the value sent to getOfferPriceList. mCompanyId is read from the arguments but not
     * sent by this class.
     */
    private String mCompanyId, status;

    public static OfferPriceListFragment newInstance(int position, String companyId) {
        OfferPriceListFragment fragment = new OfferPriceListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", position);
        bundle.putString("company_id", companyId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_offer_price_list, null, false);
        Bundle bundle = getArguments();
        // Page 1 maps to "1", page 2 to "3" and page 3 to "4". Any other value, including the
        // default 0, maps to "1".
        int pageCount = bundle.getInt("status", 0);
        if (pageCount == 1)
            status = "1";
        else if (pageCount == 2)
            status = "3";
        else if (pageCount == 3)
            status = "4";
        else
            status = "1";
        // A missing or null company_id, such as when the activity's intent lacked the extra,
        // becomes "".
        mCompanyId = bundle.getString("company_id", "");

        mViewModel = new OfferPriceViewModel(getActivity());

        // The spinner shows from the start because the first load is requested at the end of this
        // method.
        mBinding.swipeRefresh.setRefreshing(true);
        mBinding.swipeRefresh.setOnRefreshListener(() -> {
            // A pull reloads with true, the same flag as the initial load. adapter is set before
            // any pull can happen.
            mViewModel.getOfferPriceList(status, mBinding, adapter, true);
        });
        mBinding.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Requests more with false when scrolling settles on the last row. With an empty
                // list both sides are -1, so an idle scroll also sends a request.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == adapter.getCount() - 1) {
                    mViewModel.getOfferPriceList(status, mBinding, adapter, false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mBinding.swipeRefresh.setColorSchemeResources(R.color.wd_00c8af);
        mBinding.swipeRefresh.setScrollUpChild(mBinding.listView);
        // Created after the listeners that use it. Those listeners run only after onCreateView
        // returns, by which point adapter is set.
        adapter = new OfferPriceListAdapter(getActivity());

        mBinding.listView.setAdapter(adapter);

        mViewModel.getOfferPriceList(status, mBinding, adapter, true);
        return mBinding.getRoot();
    }

    public void initData() {

    }

    /**
     * Each override calls super, then reports the event to VdsAgent.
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
