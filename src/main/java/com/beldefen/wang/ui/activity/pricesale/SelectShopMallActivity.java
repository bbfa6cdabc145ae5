/*
 * Shows a list of shop malls fetched through OfferPriceViewModel. onCreate binds the layout and
 * fills the request map with the user token and the company id saved in SharedPreferences. It then
 * sets up the refresh widget and the list adapter, and asks the view model for the first page. The
 * view model receives both the binding and the adapter, so it fills the list itself; nothing else
 * in this class loads data.
 */
package com.beldefen.wang.ui.activity.pricesale;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AbsListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.databinding.ActivitySelectShopMallBinding;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.pricesale.ShopMallListAdapter;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.viewModel.pricesale.OfferPriceViewModel;

public class SelectShopMallActivity extends BaseActivity {
    ActivitySelectShopMallBinding mBinding;
    OfferPriceViewModel mViewModel;
    private String mCompanyId;
    private ShopMallListAdapter adapter;
    /**
     * Request parameters for getShopOfferList; the view model receives this map instance itself.
     */
    private ArrayMap<String, Object> map = new ArrayMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_select_shop_mall);
        mViewModel = new OfferPriceViewModel(this);
        setTitle("选择进店");
        Intent intent = getIntent();
        if (intent != null) {
            mCompanyId = intent.getStringExtra("company_id");
        }
        map.put("access-token", Params.getUserToken(this));
        // The company id sent here comes from SharedPreferences, with an empty-string default, not
        // from the intent extra stored in mCompanyId.
        map.put("company_id", SharedPreferencesUtils.getParam("company_id", ""));
        // Pull-to-refresh is switched off and its listener does nothing, so the list is loaded
        // only by the call at the end of onCreate.
        mBinding.swipeRefresh.setEnabled(false);
        mBinding.swipeRefresh.setOnRefreshListener(() -> {});
        mBinding.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mBinding.swipeRefresh.setColorSchemeResources(R.color.wd_00c8af);
        mBinding.swipeRefresh.setScrollUpChild(mBinding.listView);
        adapter = new ShopMallListAdapter(this);
        mBinding.listView.setAdapter(adapter);
        // true marks the first load, the same flag SpotOfferFragment passes for its initial
        // request; its later pages use false.
        mViewModel.getShopOfferList(map,mBinding,adapter,true);
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.bt_determine2:

                break;
        }
    }

}
