/*
 * Each non-empty edit of the address field sends a suggestion search for the current text in the
 * city from the intent. Every reply replaces the list's contents, and tapping a row returns that
 * row's entry from the adapter's addressList as the result and closes the screen. The suggestion
 * search is created in onCreate and destroyed in onDestroy.
 */
package com.beldefen.wang.ui.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.PoiSuggestionAdapter;

/**
 * 详细地址: suggests addresses in the city "LocationActivity_city" as the user types; the chosen one
 * goes back as "SelectDetailAddressActivity_10020".
 */
public class SelectDetailAddressActivity extends BaseActivity implements OnGetSuggestionResultListener {
    private PoiSuggestionAdapter mAdapter;
    private SuggestionSearch mSuggestionSearch;
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_detail_address);
        setTitle("详细地址");
        // May be null if the caller passed no city; it goes as it is into every search.
        city = getIntent().getStringExtra("LocationActivity_city");
        mSuggestionSearch = SuggestionSearch.newInstance();
        // Replies arrive in onGetSuggestionResult; the listener is set before any request can be
        // sent.
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        mAdapter = new PoiSuggestionAdapter(this);
        ListView lv_address = (ListView) findViewById(R.id.lv_address);
        lv_address.setAdapter(mAdapter);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Sets RESULT_OK before finish so the caller's onActivityResult receives the
                // entry; leaving with back instead gives the default RESULT_CANCELED with no data.
                setResult(RESULT_OK, new Intent().putExtra("SelectDetailAddressActivity_10020", mAdapter.addressList.get(position)));
                finish();
            }
        });
        ((EditText) findViewById(R.id.et_detail_address)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field sends nothing, so the last suggestions stay on screen; every
                // other edit sends its own request, so typing three letters sends three.
                if (!TextUtils.isEmpty(s)) {
                    mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().city(city).keyword(s.toString()));
                }
            }
        });
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult result) {
        // Cleared even when the reply is null or has no suggestions, so an empty search empties
        // the list.
        mAdapter.clear();
        if (result != null && result.getAllSuggestions() != null) {
            mAdapter.addList(result.getAllSuggestions());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the search object, which is not used after this.
        mSuggestionSearch.destroy();
    }
}
