/*
 * Forwards a click to ShopMallListAdapter.toggleSelect, after first reporting it to the GrowingIO
 * agent. The call passes the item bean and view holder captured at construction, along with the
 * clicked view.
 */
package com.beldefen.wang.ui.adapter.pricesale;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.ui.bean.pricesale.ShopOfferBean;

final class ShopMallClickListener implements View.OnClickListener {
    private final ShopMallListAdapter adapter;
    private final ShopOfferBean.ItemsBean bean;
    /**
     * The bean and holder are fixed together at construction and passed unchanged on every click.
     */
    private final ShopMallListAdapter.ShopMallListViewHolder holder;

    ShopMallClickListener(ShopMallListAdapter adapter, ShopOfferBean.ItemsBean bean, ShopMallListAdapter.ShopMallListViewHolder holder) {
        this.adapter = adapter;
        this.bean = bean;
        this.holder = holder;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        adapter.toggleSelect(bean, holder, v);
    }

}
