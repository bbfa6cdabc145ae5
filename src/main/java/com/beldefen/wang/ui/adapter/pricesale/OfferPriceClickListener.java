/*
 * Forwards a click on one offer-price row to OfferPriceListAdapter.openAutoPriceActivity, after
 * first reporting the click to the GrowingIO agent.
 */
package com.beldefen.wang.ui.adapter.pricesale;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class OfferPriceClickListener implements View.OnClickListener {
    private final OfferPriceListAdapter adapter;
    /**
     * Set when the listener is created and never updated, even if the rows shift later.
     */
    private final int position;

    OfferPriceClickListener(OfferPriceListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        adapter.openAutoPriceActivity(position, v);
    }

}
