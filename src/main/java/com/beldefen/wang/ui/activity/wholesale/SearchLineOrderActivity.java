/*
 * Search screen for offline orders that embeds a LineOrderListFragment and feeds it the text typed
 * into the search box. The fragment gets the company id, tab id "4" and mSwipeRefresh false as
 * arguments. Each edit stores the trimmed text in the fragment's order_info. Empty text makes the
 * fragment clear itself, and any other text makes it refresh. When the fragment already holds
 * items, that refresh is delayed by 200 ms.
 */
package com.beldefen.wang.ui.activity.wholesale;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.fragment.wholesale.LineOrderListFragment;
import com.beldefen.wang.widget.ClearEditText;

/**
 * 搜线下订单
 *
 */

public class SearchLineOrderActivity extends BaseActivity {
    private ImageView mback;
    private ClearEditText etSearch;
    private String mCompanyId;
    /**
     * Assigned only at the end of initView, after the text watcher is registered. Until then the
     * watcher's null check makes edits do nothing.
     */
    LineOrderListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_line_order);
        Intent intent = getIntent();
        if (intent != null) {
            mCompanyId = intent.getStringExtra("company_id");
        }
        initView();
    }

    private void initView() {
        mback = (ImageView) findViewById(R.id.back);
        mback.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        etSearch = (ClearEditText) findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String serach = s.toString().trim();
                if (fragment != null) {
                    // The query is written into the fragment before clear or onRefresh runs, so
                    // the fragment has the current text when it reloads.
                    fragment.order_info = serach;
                    if (TextUtils.isEmpty(serach)) {
                        fragment.clear();
                    } else {
                        if (fragment.list.size() > 0) {
                            // The Handler is created on the main thread, so the delayed refresh
                            // runs there. Each edit posts its own runnable, so quick typing can
                            // queue several refreshes, each reading order_info when it fires.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fragment.onRefresh();
                                }
                            }, 200);
                        } else {
                            // With no items loaded, the refresh runs immediately.
                            fragment.onRefresh();
                        }
                    }
                }
            }
        });


        fragment = new LineOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("company_id", mCompanyId);
        bundle.putString("tab_id", "4");
        // Passed to the fragment as false; search results are refreshed from this watcher instead.
        bundle.putBoolean("mSwipeRefresh", false);
        fragment.setArguments(bundle);
        // commit is asynchronous, so the fragment is attached shortly after onCreate returns, not
        // during this call.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.lineOrderListFragment, fragment)
                .commit();
    }
}
