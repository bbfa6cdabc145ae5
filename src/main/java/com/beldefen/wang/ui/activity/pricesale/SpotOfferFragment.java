/*
 * Shows one tab of spot offers in a list filled by OfferPriceViewModel.getSpotOfferList.
 * newInstance stores a tab number in the arguments. onCreateView maps that number to the status
 * string sent to the server and picks one of two SpotListAdapter instances. For tabs other than 3
 * it loads the first page and adds paging on scroll. Tab 3 shows adapterSelect and sends no
 * request from this class. The remaining overrides forward lifecycle and visibility events to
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
import com.beldefen.wang.ui.adapter.pricesale.SpotListAdapter;
import com.beldefen.wang.viewModel.pricesale.OfferPriceViewModel;

@Instrumented
public class SpotOfferFragment extends Fragment {
    private SpotListAdapter adapter;
    private SpotListAdapter adapterSelect;
    FragmentOfferPriceListBinding mBinding;
    OfferPriceViewModel mViewModel;
    /**
     * Status string sent with every request, one of "0", "1" or "2", set in onCreateView.
     */
    private String status;

    /**
     * The number travels in the arguments Bundle, so it is still there when the framework
     * re-creates the fragment.
     */
    public static SpotOfferFragment newInstance(int status) {
        SpotOfferFragment fragment = new SpotOfferFragment();
        Bundle args = new Bundle();
        args.putInt("status", status);
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_offer_price_list, null, false);
        int status = getArguments().getInt("status", 0);
        // Tab 1 maps to "0", 2 to "1" and 3 to "2"; anything else, including the default 0 for a
        // missing argument, maps to "0".
        if (status == 1) {
            this.status = "0";
        } else if (status == 2) {
            this.status = "1";
        } else if (status == 3) {
            this.status = "2";
        }else {
            this.status = "0";
        }
        mViewModel = new OfferPriceViewModel(getActivity());
        mBinding.swipeRefresh.setEnabled(false);
        mBinding.swipeRefresh.setOnRefreshListener(() -> {});
        // This status is the local int, which hides the String field of the same name.
        if (status != 3) {
            mBinding.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // adapter is assigned further down, before the list can scroll. When scrolling
                // stops with the last row visible, the next page is requested with false.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == adapter.getCount() - 1) {
                    // The qualified name is needed here: a plain status would be the local int,
                    // not the String field.
                    mViewModel.getSpotOfferList("","", SpotOfferFragment.this.status, mBinding, adapter, false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        }
        mBinding.swipeRefresh.setColorSchemeResources(R.color.wd_00c8af);
        mBinding.swipeRefresh.setScrollUpChild(mBinding.listView);
        adapter = new SpotListAdapter(getActivity());
        // adapterSelect is shown only on tab 3 and receives no data in this class.
        adapterSelect=new SpotListAdapter(getActivity(),1);
        mBinding.listView.setAdapter(status != 3 ? adapter : adapterSelect);
        if (status != 3) {
            mViewModel.getSpotOfferList("","", this.status, mBinding, adapter, true);
        }
        return mBinding.getRoot();
    }

    public void initData() {

    }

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
