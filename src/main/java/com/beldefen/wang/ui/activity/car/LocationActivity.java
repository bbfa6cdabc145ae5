/*
 * Lets the user pick a pickup place on a Baidu map and hands the chosen province, city and detail
 * address back to the calling activity. A LocationClient fix centres the map. Whenever the map
 * stops moving, its centre is reverse-geocoded and the answer fills the city and detail-address
 * views. A city chosen in SelectCityActivity is first geocoded to a point and then takes the same
 * reverse-geocode path. The province/city list is cached as a JSON string under "CitylistBeans" in
 * shared preferences, fetched once if absent, and read back on leaving so the displayed city name
 * can be matched to its ids.
 */
package com.beldefen.wang.ui.activity.car;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.WeiLvApplication;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.CallCarHistoryAdapter;
import com.beldefen.wang.ui.bean.CitylistBean;
import com.beldefen.wang.ui.bean.car.SelectCityInfoBean;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.LoadDialog;
import com.beldefen.wang.widget.Menu;
import com.beldefen.wang.widget.MenuCreator;
import com.beldefen.wang.widget.MenuItem;
import com.beldefen.wang.widget.MenuListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click listener and as the result listener for mSearch, so both geocode and
 * reverse-geocode answers arrive in the two callbacks further down.
 */
public class LocationActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {


    private TextView tv_location;
    private TextView tv_city;
    private TextView tv_cancel;
    private TextView tv_reset_location;
    private TextView et_detail_address;
    private ImageView iv_location_logo;
    private MenuListView lv_address_history;

    /**
     * City handed in as "location_city"; on leaving, a result is sent back only when the displayed
     * city text no longer contains it.
     */
    private String oldCity;
    /**
     * Past addresses joined with '@', split into rows by showHistorySearch.
     */
    private String historyAddress;
    private CallCarHistoryAdapter mAdapter;
    /**
     * Filled from SelectCityActivity's result under request code 10010.
     */
    private SelectCityInfoBean selectCity;
    // 定位相关
    private LocationClient mLocClient;
    /**
     * Registered with mLocClient in initMap; every fix it receives recentres the map.
     */
    private MyLocationListener myListener = new MyLocationListener();
    private boolean isFirstLoc = true;// 是否首次定位
    private boolean isFirstSetMapStatus = true;
    // 地图相关
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LatLng centre;

    private MapStatus mMapStatus; // 地图状态

    /**
     * One GeoCoder serves both forward and reverse searches for the activity's lifetime and is
     * destroyed in onDestroy.
     */
    private GeoCoder mSearch = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        // Starts filling the city-list cache in the background, so it can be ready by the time
        // onClickLeftListener needs it.
        getCityList();

        initView();
        initMap();
    }

    private void initView() {
        setTitle("当前地址");
        oldCity = getIntent().getStringExtra("location_city");

        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_reset_location = (TextView) findViewById(R.id.tv_reset_location);
        et_detail_address = (TextView) findViewById(R.id.et_detail_address);
        iv_location_logo = (ImageView) findViewById(R.id.iv_location_logo);
        lv_address_history = (MenuListView) findViewById(R.id.lv_address_history);

        mAdapter = new CallCarHistoryAdapter(this);

        tv_reset_location.setOnClickListener(this);
        et_detail_address.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        lv_address_history.setAdapter(mAdapter);
        lv_address_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The tapped row's index is used to read the same index of the adapter's
                // addressList, and that address string goes to returnAddress.
                returnAddress(mAdapter.addressList.get(position));
            }
        });
        et_detail_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initMap() {
        // 地址检索模块，注册检索事件监听
        mSearch = GeoCoder.newInstance();
        // From here on both kinds of search answers are delivered to this activity's
        // onGetGeoCodeResult and onGetReverseGeoCodeResult.
        mSearch.setOnGetGeoCodeResultListener(this);
        mMapView = (MapView) findViewById(R.id.bmapView);
        //去除缩放控件
        mMapView.showZoomControls(false);
        //获取缩放控件
        View child = mMapView.getChildAt(1);
        // Besides showZoomControls(false), the map view's child at index 1 is hidden when it is an
        // ImageView or ZoomControls.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            //隐藏缩放控件
            child.setVisibility(View.INVISIBLE);
        }
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //获取地图缩放等信息
        mMapStatus = mBaiduMap.getMapStatus();
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll is Baidu's own latitude/longitude system, so fixes can be placed on this map as
        // they arrive.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // 1000 * 60 * 30 = 1,800,000 ms between periodic fixes; tv_reset_location asks for an
        // extra one at any time.
        option.setScanSpan(1000 * 60 * 30);//定位间隔30分钟
        mLocClient.setLocOption(option);
        mLocClient.start();
        //拖动地图监听
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Each time a drag or animation ends, the new centre is reverse-geocoded and
                // onGetReverseGeoCodeResult overwrites the city and detail text.
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));
            }
        });
    }

    private void returnAddress(String historyAddress) {
    }

    /**
     * Gives rows of view type 0 a swipe menu with one red "删除" item; other view types get no menu.
     */
    private void setSkipDeleteEvent() {
        // step 1. create a MenuCreator
        MenuCreator creator = new MenuCreator() {

            @Override
            public void create(Menu menu) {
                switch (menu.getViewType()) {
                    case 0:
                        // create "delete" item
                        MenuItem deleteItem = new MenuItem(mContext);
                        // set item background
                        deleteItem.setBackground(getResources().getDrawable(R.color.wd_ff3b2f));
                        // set item title
                        deleteItem.setTitle("删除");
                        // set item title fontsize
                        deleteItem.setTitleSize(16);
                        // set item title font color
                        deleteItem.setTitleColor(Color.WHITE);
                        // set item width
                        deleteItem.setWidth(DeviceUtils.dip2px(mContext, 64));
                        // add to menu
                        menu.addMenuItem(deleteItem);
                        break;
                }
            }
        };
        // set creator
        lv_address_history.setMenuCreator(creator);
        lv_address_history.setOnMenuItemClickListener(new MenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, Menu menu, int index) {
                // Only one menu item exists, so the item index is ignored and the swiped row's
                // position is deleted from the adapter.
                mAdapter.delete(position);
            }
        });
    }

    private void showHistorySearch() {
        // Clearing first means repeated calls replace the list rather than append to it.
        mAdapter.clear();
        if (!TextUtils.isEmpty(historyAddress)) {
            // For example, "A路@B路" gives two rows, "A路" and "B路"; a null or empty history leaves
            // the list empty.
            List<String> addressList = Arrays.asList(historyAddress.split("@"));
            mAdapter.addList(addressList);
        }
    }


    @Override
    public void onClickLeftListener() {
        // Uses contains, so "杭州市" counts as unchanged when oldCity is "杭州"; in that case the
        // activity finishes without setResult and the caller gets RESULT_CANCELED.
        if (!tv_city.getText().toString().contains(oldCity)) {
            LoadDialog.show(mContext);
            // An empty cache (the list not fetched yet) parses to null: no province, no result.
            CitylistBean citylistBean = JSON.parseObject(SharedPreferencesUtils.getParam("CitylistBeans", ""), CitylistBean.class);
            List<CitylistBean.ProvinceBean> provinceList = citylistBean != null ? citylistBean.getProvince() : new ArrayList<CitylistBean.ProvinceBean>();
            for (int i = 0; i < provinceList.size(); i++) {
                CitylistBean.ProvinceBean provinceBean = provinceList.get(i);
                List<CitylistBean.ProvinceBean.CityBean> cityList = provinceBean.getCity();
                for (int j = 0; j < cityList.size(); j++) {
                    CitylistBean.ProvinceBean.CityBean cityBean = cityList.get(j);
                    // Strips "市" so "杭州市" becomes "杭州" to match the list's names. Each match calls
                    // setResult, so the last match wins; with no match no result is set.
                    if (tv_city.getText().toString().replace("市", "").equals(cityBean.getName())) {
                        SelectCityInfoBean bean = new SelectCityInfoBean();
                        bean.setProvinceId(provinceBean.getId());
                        bean.setProvinceName(provinceBean.getName());
                        bean.setCityId(cityBean.getId());
                        bean.setCityName(cityBean.getName());
                        Intent intent = new Intent();
                        intent.putExtra("return_address", bean);
                        intent.putExtra("return_detail_address", et_detail_address.getText().toString());
                        setResult(RESULT_OK, intent);
                    }
                }
            }
            LoadDialog.dismiss(mContext);
        }
        // Reached in both branches, so leaving always closes the screen whether or not a result
        // was set.
        finish();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_city:
                Intent intent = new Intent(mContext, SelectCityActivity.class);
                // Passes the city of the last fix stored by MyLocationListener, or "" if it has
                // none, as the current city for SelectCityActivity's header.
                intent.putExtra("LocationActivity_city", TextUtils.isEmpty(WeiLvApplication.getApplication().myLocation.getCity()) ? "" : WeiLvApplication.getApplication().myLocation.getCity());
                // Request codes 10010 and 10020 are told apart in onActivityResult.
                startActivityForResult(intent, 10010);
                break;
            case R.id.et_detail_address:
                Intent intent2 = new Intent(mContext, SelectDetailAddressActivity.class);
                intent2.putExtra("LocationActivity_city", tv_city.getText().toString());
                startActivityForResult(intent2, 10020);
                break;
            case R.id.tv_reset_location:
                // Asks for one fix outside the 30-minute cycle; it is delivered to
                // MyLocationListener like the periodic ones.
                mLocClient.requestLocation();
                break;
        }
    }

    //返回值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK, such as pressing back, leaves the current fields as
        // they are.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10010:
                    // The key matches SelectCityActivity.SELECT_CITY_DATA; a city picked from that
                    // screen's header carries only its name.
                    selectCity = (SelectCityInfoBean) intent.getSerializableExtra("select_city_data");
                    String city = selectCity.getCityName();

                    tv_city.setText(city);
                    // The city name stands in as the detail text until a reverse-geocode answer
                    // replaces it.
                    et_detail_address.setText(city);
                    // Geo搜索
                    mSearch.geocode(new GeoCodeOption().city(
                            city).address(city));
                    break;
                case 10020:
                    // Suggestion from SelectDetailAddressActivity, carrying a city, a key text and
                    // a point pt.
                    SuggestionResult.SuggestionInfo address = intent.getParcelableExtra("SelectDetailAddressActivity_10020");
                    // Suggestions with an empty city are ignored entirely, including their point.
                    if (!TextUtils.isEmpty(address.city)) {
                        tv_city.setText(address.city);
                        et_detail_address.setText(address.key);
                        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(address.pt));
                    }
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        // The map view is paused and resumed together with the activity, as Baidu's MapView
        // requires.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        mSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // On failure a toast is shown and the map stays where it is.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast toast = Toast.makeText(LocationActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG);
            VdsAgent.showToast(toast);
            return;
        } else {
            // On success the map is centred on the found point, which is then reverse-geocoded to
            // fill the city and detail text.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(result.getLocation()));
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast toast = Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG);
            VdsAgent.showToast(toast);
        } else {
            String city = null;
            String detailAddress = null;
            // The city view changes only when the reverse result names a city.
            if (!TextUtils.isEmpty(result.getAddressDetail().city)) {
                city = result.getAddressDetail().city;
                // Keeps the text after the last occurrence of the city: "浙江省杭州市西湖区文三路" with city
                // "杭州市" gives lastIndexOf 3, plus length 3 = 6, leaving "西湖区文三路".
                detailAddress = result.getAddress().substring(result.getAddress().lastIndexOf(city) + city.length());
                tv_city.setText(city);
            }
            // A non-empty semantic description is preferred over the derived detail; if both are
            // missing the field is set to "".
            if (TextUtils.isEmpty(result.getSematicDescription())) {
                et_detail_address.setText(detailAddress == null ? "" : detailAddress);
            } else {
                et_detail_address.setText(result.getSematicDescription());
            }
        }
    }

    //定位监听
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            VdsAgent.onReceiveLocation(this, location);
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            isFirstLoc = false;
            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            // Every fix, not only the first, animates the map to it at zoom 18, which in turn ends
            // in a reverse geocode of that point.
            builder.target(ll).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // Stored app-wide; onClick reads its city when opening SelectCityActivity.
            WeiLvApplication.getApplication().myLocation = location;
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
            // Hotspot messages are only logged.
            Log.e("onConnectHotSpotMessage", s + i);
        }
    }

    private void getCityList() {
        // Fetches only when nothing is cached; once stored, the list is not refreshed here.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getParam("CitylistBeans", ""))) {
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            NetWorkManager.create(SysConstant.host_url, Api.class)
                    .citylist(arrayMap)
                    .flatMap(new NetWorkResultFunc2())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<String>(mContext) {
                        @Override
                        public void onNext(final String result) {
                            if (!TextUtils.isEmpty(result)) {
                                // The raw JSON string is cached; an empty response is not stored,
                                // so a later visit tries again.
                                SharedPreferencesUtils.setParam("CitylistBeans", result);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the cache stays empty, so onClickLeftListener later finds
                            // no province and sets no result.
                            dismissDialog();
                        }
                    });
        }
    }

}
