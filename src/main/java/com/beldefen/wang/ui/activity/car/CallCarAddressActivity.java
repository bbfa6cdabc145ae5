/*
 * Lets the user pick a street address in one city and returns it as a comma-joined result:
 * province_id, city_id, city name, street. Typing runs a Baidu POI city search, filtered to the
 * chosen city. Empty text instead shows a per-city history kept in SharedPreferences under
 * "call_car_address" plus city_id. That history is a set of entries joined by @, each either
 * name_address or a bare name. Picking a row or pressing done saves the entry to that history and
 * finishes through returnAddress. The city dialog switches province_id and city_id and reloads the
 * history, and swipe delete is offered only while history is shown.
 */
package com.beldefen.wang.ui.activity.car;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.NewCallCarHistoryAdapter;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.widget.CityDialog;
import com.beldefen.wang.widget.Menu;
import com.beldefen.wang.widget.MenuCreator;
import com.beldefen.wang.widget.MenuItem;
import com.beldefen.wang.widget.MenuListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CallCarAddressActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    private TextView tv_city;
    private EditText et_detail_address;
    private TextView tv_cancel;
    private MenuListView lv_address_history;
    private NewCallCarHistoryAdapter mAdapter;
    /**
     * These defaults are replaced in initView by the first two parts of the address extra.
     */
    private String province_id = "6";
    private String city_id = "77";
    private String historyAddress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_car_address);
        initView();
        showHistorySearch();
    }

    private void initView() {
        // The address extra needs at least three comma parts, province_id, city_id and city name,
        // plus an optional fourth for the street. Fewer parts throw here or at the city-name read.
        // Example: "p,c,Name,Street".
        String[] strings = getIntent().getStringExtra("address").split(",");
        province_id = strings[0];
        city_id = strings[1];
        tv_city = (TextView) findViewById(R.id.tv_city);
        et_detail_address = (EditText) findViewById(R.id.et_detail_address);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        lv_address_history = (MenuListView) findViewById(R.id.lv_address_history);
        et_detail_address.requestFocus();
        tv_city.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        et_detail_address.setOnEditorActionListener(this);
        mAdapter = new NewCallCarHistoryAdapter(this);
        lv_address_history.setAdapter(mAdapter);
        lv_address_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A history row is saved again and returned as "name_address", or as just the name
                // when it has no address.
                PoiInfo info = mAdapter.addressList.get(position);
                saveAddress(info.address == null ? info.name : info.name + "_" + info.address);
            }
        });
        tv_city.setText(strings[2]);
        if (strings.length > 3) {
            // The street is set before the text watcher is added, so it starts no search. onCreate
            // then shows the history list.
            if (!TextUtils.isEmpty(strings[3]))
                et_detail_address.setText(strings[3]);
        }
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                mAdapter.clear();
                mAdapter.isHistory = false;
                // Each search result first clears the list and marks it as non-history, so the old
                // rows never mix with new ones.
                if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    Toast.makeText(CallCarAddressActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
                    return;
                }
                if (poiResult.getAllPoi() == null || poiResult.getAllPoi().size() < 1) {
                    Toast.makeText(CallCarAddressActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
                    return;
                }
                // An ambiguous-keyword result leaves the list empty and shows no toast.
                if (poiResult.error != SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
                    List<PoiInfo> datas = new ArrayList<>();
                    for (PoiInfo poiInfo : poiResult.getAllPoi()) {
                        // Keeps only POIs whose city contains the selected city text, so hits from
                        // other cities are dropped.
                        if (!TextUtils.isEmpty(poiInfo.city) && poiInfo.city.contains(tv_city.getText().toString().trim())) {
                            datas.add(poiInfo);
                        }
                    }
                    if (datas.size() < 1) {
                        Toast.makeText(CallCarAddressActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
                    } else {
                        mAdapter.addList(datas);
                    }
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                // Detail and indoor results are not used beyond a toast when nothing is found.
                if (poiDetailResult == null || poiDetailResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    Toast.makeText(CallCarAddressActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
                if (poiIndoorResult == null || poiIndoorResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    Toast.makeText(CallCarAddressActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        });

        et_detail_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    // Removing the menu creator turns off swipe delete while search results are
                    // listed, because the delete handler indexes the stored history.
                    lv_address_history.setMenuCreator(null);
                    mPoiSearch.searchInCity((new PoiCitySearchOption())
                            .city(tv_city.getText().toString().trim())
                            .keyword(s.toString())
                            .pageNum(0));
                } else {
                    // Clearing the text reloads the history and restores swipe delete.
                    showHistorySearch();
                    setSkipDeleteEvent();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setSkipDeleteEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_city:
                showCityDialog();
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }


    private PoiSearch mPoiSearch = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPoiSearch is created in initView, which onCreate always runs before this.
        mPoiSearch.destroy();
    }

    /**
     * Rebuilds the list from stored history and caches the raw string in historyAddress, which
     * saveAddress checks against. Example: "A_x@B" yields a row named A with address x, then a row
     * named B with no address. An empty part before "_" leaves the name null.
     */
    private void showHistorySearch() {
        mAdapter.clear();
        mAdapter.isHistory = true;
        historyAddress = SharedPreferencesUtils.getParam("call_car_address" + city_id, "");
        if (!TextUtils.isEmpty(historyAddress)) {
            for (String address : Arrays.asList(historyAddress.split("@"))) {
                PoiInfo mPoiInfo = new PoiInfo();
                if (address.contains("_")) {
                    String[] names = address.split("_");
                    if (!TextUtils.isEmpty(names[0])) {
                        mPoiInfo.name = names[0];
                    }
                    if (names.length > 1) {
                        if (!TextUtils.isEmpty(names[1])) {
                            mPoiInfo.address = names[1];
                        }
                    }
                } else {
                    mPoiInfo.name = address;
                }
                mAdapter.add(mPoiInfo);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the done action saves. Other actions return false, so default editor handling
        // continues.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            saveAddress(et_detail_address.getText().toString().trim());
            return true;
        }
        return false;
    }

    private void returnAddress(String street) {
        Intent intent = new Intent();
        // Uses the same shape as the incoming address extra, so the caller can pass the result
        // back in the next time.
        intent.putExtra("detail_data",
                province_id + "," + city_id + "," + tv_city.getText().toString() + "," + street);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showCityDialog() {
        CityDialog mCityDialog = new CityDialog(mContext, false, tv_city.getText().toString().trim());
        mCityDialog.setOnClickOKDialogListener(new CityDialog.OnClickDialogListener() {
            @Override
            public void onListener(final String district, String uid, String cityName, String eName, String id, String text) {
                tv_city.setText(cityName);
                et_detail_address.setText("");
                province_id = uid;
                city_id = eName;
                showHistorySearch();
            }
        });
        mCityDialog.show();
    }

    private void setSkipDeleteEvent() {
        MenuCreator creator = new MenuCreator() {
            @Override
            public void create(Menu menu) {
                switch (menu.getViewType()) {

                    // Only view type 0 gets the red delete item.
                    case 0:
                        MenuItem deleteItem = new MenuItem(mContext);
                        deleteItem.setBackground(getResources().getDrawable(R.color.wd_ff3b2f));
                        deleteItem.setTitle("删除");
                        deleteItem.setTitleSize(16);
                        deleteItem.setTitleColor(Color.WHITE);
                        deleteItem.setWidth(DeviceUtils.dip2px(CallCarAddressActivity.this.mContext, 64));
                        menu.addMenuItem(deleteItem);
                        break;
                }
            }
        };
        lv_address_history.setMenuCreator(creator);
        lv_address_history.setOnMenuItemClickListener(new MenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, Menu menu, int index) {
                // The stored string is split and the same index is removed. This relies on history
                // rows being listed in stored order, as showHistorySearch adds them.
                mAdapter.delete(position);
                historyAddress = SharedPreferencesUtils.getParam("call_car_address" + city_id, "");
                String[] addressStrings = historyAddress.split("@");
                List<String> addresslist = new ArrayList<>(Arrays.asList(addressStrings));
                addresslist.remove(position);
                historyAddress = TextUtils.join("@", addresslist);
                SharedPreferencesUtils.setParam("call_car_address" + city_id, historyAddress);
            }
        });
    }

    private void saveAddress(String address) {
        if (!TextUtils.isEmpty(address)) {
            // New entries go at the front. A substring match against the cached history skips the
            // save, so "Park" is not stored when "Park_East" already is.
            if (!historyAddress.contains(address))
                SharedPreferencesUtils.setParam("call_car_address" + city_id, address + "@" + historyAddress);
            if (address.contains("_")) {
                returnAddress(address);
            } else {
                returnAddress(address);
            }
        } else {
            // An empty entry only shows a toast; nothing is saved or returned.
            NToast.shortToast(mContext, "地址未填写！");
        }
    }
}
