/*
 * Lists every city from the cached province/city JSON, grouped under sorted initial letters with a
 * side letter index, plus a header showing the current city. The list comes from "CitylistBeans"
 * in shared preferences or, when that is empty, from the network, which then caches it.
 * dealWithCityData flattens the provinces into allCity, and refreshData groups them by letter and
 * rebuilds both lists. Tapping the header returns that city under SELECT_CITY_DATA.
 */
package com.beldefen.wang.ui.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.car.CityGroupAdapter;
import com.beldefen.wang.ui.bean.CitylistBean;
import com.beldefen.wang.ui.bean.car.SelectCityInfoBean;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.widget.LoadDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_all_city;
    private ListView lv_abc;
    private TextView tv_location;
    private RelativeLayout rl_search_city;

    /**
     * The same key LocationActivity reads in onActivityResult.
     */
    public static final String SELECT_CITY_DATA = "select_city_data";


    private CityGroupAdapter groupAdapter;
    /**
     * Flat list of all cities, each carrying a copy of its province's id and name.
     */
    private List<SelectCityInfoBean> allCity = new ArrayList<>();
    /**
     * Upper-cased initial letter mapped to the cities under it, in allCity order.
     */
    private HashMap<String, List<SelectCityInfoBean>> groupListMap = new HashMap<>();
    /**
     * Starts empty and is replaced by a new sorted array in refreshData.
     */
    private String[] abcArr = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        initView();
    }

    private void initView() {
        setTitle("选择城市");
        View headerView = getLayoutInflater().inflate(R.layout.header_view_current_city,null);

        rl_search_city = (RelativeLayout)findViewById(R.id.rl_search_city);
        lv_all_city = (ListView)findViewById(R.id.lv_all_city);
        lv_abc = (ListView)findViewById(R.id.lv_abc);
        tv_location = (TextView)headerView.findViewById(R.id.tv_location);

        // The header sits at list position 0, which is why letter jumps add one.
        lv_all_city.addHeaderView(headerView);
        // Built over the still-empty map and array; refreshData builds a new adapter because it
        // assigns abcArr a new array that this adapter never sees.
        groupAdapter = new CityGroupAdapter(this, groupListMap, abcArr);
        lv_all_city.setAdapter(groupAdapter);

        // Shows the current city passed by LocationActivity; an empty value keeps the layout's own
        // text.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("LocationActivity_city"))){
            tv_location.setText(getIntent().getStringExtra("LocationActivity_city"));
        }

        tv_location.setOnClickListener(this);

        getCityList();

    }

    private void getCityList() {
        String cityList = SharedPreferencesUtils.getParam("CitylistBeans","");
        // With a cached list nothing is fetched.
        if (!TextUtils.isEmpty(cityList)){
            dealWithCityData(cityList);
        }else {
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            NetWorkManager.create()
                    .citylist(arrayMap)
                    .flatMap(new NetWorkResultFunc2())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<String>(this) {
                        @Override
                        public void onNext(final String result) {
                            if (!TextUtils.isEmpty(result)){
                                // Cached for later visits and for LocationActivity; an empty
                                // response shows nothing.
                                SharedPreferencesUtils.setParam("CitylistBeans",result);
                                dealWithCityData(result);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissDialog();
                        }
                    });
        }
    }

    private void dealWithCityData(final String s) {
        LoadDialog.show(mContext);
        // The Handler is made on the main thread, so parsing runs there 100 ms later, after the
        // loading dialog has been shown.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CitylistBean citylistBean = JSON.parseObject(s, CitylistBean.class);
                List<CitylistBean.ProvinceBean> provinceList = citylistBean.getProvince();
                for (int i = 0; i < provinceList.size(); i++) {
                    List<CitylistBean.ProvinceBean.CityBean> cityList = provinceList.get(i).getCity();
                    for (int j = 0; j < cityList.size(); j++) {
                        SelectCityInfoBean testBean = new SelectCityInfoBean();
                        testBean.setProvinceId(provinceList.get(i).getId());
                        testBean.setProvinceName(provinceList.get(i).getName());
                        testBean.setCityId(cityList.get(j).getId());
                        testBean.setCityName(cityList.get(j).getName());
                        // allCity is appended to, not cleared; a province with three cities adds
                        // three beans sharing that province's id and name.
                        allCity.add(testBean);
                    }
                }
                refreshData();
                LoadDialog.dismiss(mContext);
            }
        }, 100);
    }

    /**
     * 按照字母分组
     */
    protected void refreshData() {
        // Cleared so the groups are rebuilt only from allCity.
        groupListMap.clear();
        List<SelectCityInfoBean> list;
        String key;
        for (SelectCityInfoBean beans : allCity) {
            // Upper-casing puts names whose key comes back lower-case into the same group as
            // upper-case ones.
            key = DeviceUtils.getPinYinFirstLetter(beans.getCityName()).toUpperCase();
            if (groupListMap.containsKey(key)) {
                list = groupListMap.get(key);
            } else {
                list = new ArrayList<>();
            }
            list.add(beans);
            groupListMap.put(key, list);
        }
        List<String> s = new ArrayList<>(groupListMap.keySet());
        abcArr = new String[s.size()];
        s.toArray(abcArr);// 字母字符数组
        // HashMap keys come in no set order; sorting turns {"S","B","H"} into ["B","H","S"] for
        // both the list and the index.
        Arrays.sort(abcArr);
        groupAdapter = new CityGroupAdapter(this,groupListMap, abcArr);
        lv_all_city.setAdapter(groupAdapter);
        setABCListeners(abcArr);
        LoadDialog.dismiss(mContext);
    }

    /**
     * 设置字母
     */
    private void setABCListeners(String[] abc) {
        // Each letter is wrapped in a map under "abc" so SimpleAdapter binds it to R.id.tv.
        List<Map<String, String>> abcList = new ArrayList<>();
        for (String s : abc) {
            Map<String, String> map = new HashMap<>();
            map.put("abc", s);
            abcList.add(map);
        }
        SimpleAdapter abcAdapter = new SimpleAdapter(this, abcList,
                R.layout.item_common_local_contacts_abc, new String[]{"abc"},
                new int[]{R.id.tv});
        lv_abc.setAdapter(abcAdapter);
        lv_abc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The tapped letter's index plus one, for the header at position 0, is used as the
                // list position, so letter i jumps to row i of the city adapter.
                lv_all_city.setSelection(position+1);
            }
        });
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_location:
                String cityName = tv_location.getText().toString();
                // An empty header does nothing and the screen stays open.
                if (!TextUtils.isEmpty(cityName)) {
                    // Only the city name is set; the province and both ids stay unset.
                    SelectCityInfoBean bean = new SelectCityInfoBean();
                    bean.setCityName(cityName);
                    Intent intent = new Intent();
                    intent.putExtra(SELECT_CITY_DATA,bean);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
        }
    }
}
