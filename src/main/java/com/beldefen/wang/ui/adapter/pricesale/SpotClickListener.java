/*
 * Forwards a click on one row to SpotListAdapter.showDeleteToast, after first reporting it to the
 * GrowingIO agent. The call passes the row position captured at construction and the clicked view.
 */
package com.beldefen.wang.ui.adapter.pricesale;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class SpotClickListener implements View.OnClickListener {
    private final SpotListAdapter adapter;
    private final int position;

    SpotClickListener(SpotListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        adapter.showDeleteToast(position, v);
    }

}
