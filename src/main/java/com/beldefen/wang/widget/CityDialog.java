/*
 * A bottom-anchored province, city and district picker built from three wheels, fed by a city list
 * cached as JSON in shared preferences. initProvinceDatas parses that JSON once into an array of
 * provinces and into maps keyed by province id (cities), city id (districts) and district id
 * (district name). It also records the province and city whose name contains mcityStr as the
 * starting selection. Wheel changes cascade: a province change rebuilds the city wheel, and that
 * rebuilds the district wheel. Each step rewrites the mCurrent name and code fields, and a tap on
 * confirm hands all six to the listener. flag decides whether the district wheel is shown and how
 * the city column is aligned.
 */
package com.beldefen.wang.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.WeiLvApplication;
import com.beldefen.wang.ui.bean.CitylistBean;
import com.beldefen.wang.widget.citywheel.ArrayWheelAdapter;
import com.beldefen.wang.widget.citywheel.OnWheelChangedListener;
import com.beldefen.wang.widget.citywheel.WheelView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择城市Dialog
 */
public class CityDialog extends Dialog implements OnWheelChangedListener {
    private Context context;

    /**
     * 所有省
     */
    protected CitylistBean.ProvinceBean[] mProvinceDatas = new CitylistBean.ProvinceBean[0];
    /**
     * key - 省 value - 市
     */
    protected Map<String, CitylistBean.ProvinceBean.CityBean[]> mCitisDatasMap = new HashMap<String, CitylistBean.ProvinceBean.CityBean[]>();
    /**
     * key - 市 values - 区
     */
    protected Map<String, CitylistBean.ProvinceBean.CityBean.CountyBean[]> mDistrictDatasMap = new HashMap<String, CitylistBean.ProvinceBean.CityBean.CountyBean[]>();
    /**
     * key - 区编码 values - 区名称
     */
    protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
    /**
     * 当前省的名称
     */
    protected String mCurrentProviceName;
    /**
     * 当前市的名称
     */
    protected String mCurrentCityName;
    /**
     * 当前区的名称
     */
    protected String mCurrentDistrictName = "";
    /**
     * 当前省的编码
     */
    protected String mCurrentProviceCode = "";
    /**
     * 当前市的编码
     */
    protected String mCurrentCityCode = "";
    /**
     * 当前区的编码
     */
    protected String mCurrentDistrictCode = "";
    /**
     * 城市资源
     */
    protected InputStream input;
    /**
     * Default city used to choose the starting selection; the three-argument constructor replaces
     * it only with a non-empty name. It is matched by substring, not equality.
     */
    protected String mcityStr = "北京";
    private WheelView idProvince;
    private WheelView idCity;
    private WheelView idDistrict;
    private TextView tvNo, tvOk;
    /**
     * Must be set before confirm is tapped, because the confirm handler calls it without checking.
     */
    private OnClickDialogListener onClickOKDialogListener;

    public void setOnClickOKDialogListener(OnClickDialogListener onClickOKDialogListener) {
        this.onClickOKDialogListener = onClickOKDialogListener;
    }

    /**
     * When true, the district wheel is visible and city text is centred. When false, the district
     * wheel is gone and city text is right-aligned, so the picker shows two columns.
     */
    protected boolean flag = true;

    public CityDialog(Context context, boolean flag) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.flag = flag;
    }

    public CityDialog(Context context, boolean flag, String cityName) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        if (!TextUtils.isEmpty(cityName)) {
            mcityStr = cityName;
        }
        this.flag = flag;
    }

    /**
     * Starting wheel positions found by initProvinceDatas. setUpData uses them once and then
     * resets both to 0, so a later province change opens the city wheel at its first entry rather
     * than at the old match.
     */
    protected int indexProvince = 0;
    protected int indexcity = 0;

    /**
     * 解析本地缓存的省市区JSON数据
     */
    protected void initProvinceDatas() {

        // Any exception while reading or parsing is only printed. Arrays and maps keep whatever
        // was filled before it, and the wheels then fall back to the empty-data paths.
        try {
            // Reads the JSON cached under "CitylistBeans". If it is empty, nothing is parsed and
            // mProvinceDatas stays empty.
            SharedPreferences citylist_SP = WeiLvApplication.weilvApplication.getSharedPreferences("citylist", 0);

            String citylistJson = citylist_SP.getString("CitylistBeans", "");
            if (!TextUtils.isEmpty(citylistJson)) {
                // Uses fastjson to map the cached string onto CitylistBean.
                CitylistBean citylistBean = JSON.parseObject(citylistJson, CitylistBean.class);
                List<CitylistBean.ProvinceBean> provinceList = citylistBean.getProvince();
                //初始化默认选中的省、市、区
                if (provinceList != null && !provinceList.isEmpty()) {
                    // These first-entry defaults are provisional: setUpData later calls
                    // updateCities and updateAreas, which overwrite them from the wheel positions.
                    // mCurrentCityCode is set only by that later cascade.
                    mCurrentProviceName = provinceList.get(0).getName();
                    mCurrentProviceCode = provinceList.get(0).getId();

                    List<CitylistBean.ProvinceBean.CityBean> cityList = provinceList.get(0).getCity();
                    if (cityList != null && !cityList.isEmpty()) {
                        mCurrentCityName = cityList.get(0).getName();
                        List<CitylistBean.ProvinceBean.CityBean.CountyBean> districtList = cityList.get(0).getCounty();
                        mCurrentDistrictName = districtList.get(0).getName();
                        mCurrentDistrictCode = districtList.get(0).getId();
                    }
                }
                // One slot per province in JSON order, so province wheel position i is
                // mProvinceDatas[i].
                mProvinceDatas = new CitylistBean.ProvinceBean[provinceList.size()];
                for (int i = 0; i < provinceList.size(); i++) {
                    // 遍历所有省的数据
                    mProvinceDatas[i] = provinceList.get(i);
                    List<CitylistBean.ProvinceBean.CityBean> cityList = provinceList.get(i).getCity();
                    // A province with a null city list gets a zero-length array, which
                    // updateCities later replaces with a placeholder.
                    CitylistBean.ProvinceBean.CityBean[] citydta = new CitylistBean.ProvinceBean.CityBean[cityList != null ? cityList.size() : 0];
                    for (int j = 0; j < citydta.length; j++) {
                        // 遍历省下面的所有市的数据
                        CitylistBean.ProvinceBean.CityBean cityBean = cityList.get(j);
                        // There is no break, so the last matching city wins. For example, with
                        // mcityStr "北京", if matches sit at province 0 city 0 and province 3 city
                        // 2, the loop ends with indexProvince 3 and indexcity 2.
                        if (cityBean.getName().contains(mcityStr)) {
                            indexProvince = i;
                            indexcity = j;
                        }
                        citydta[j] = cityBean;
                        List<CitylistBean.ProvinceBean.CityBean.CountyBean> districtList = cityList.get(j).getCounty();
                        CitylistBean.ProvinceBean.CityBean.CountyBean[] distrinctArray = new CitylistBean.ProvinceBean.CityBean.CountyBean[districtList != null ? districtList.size() : 0];
                        CitylistBean.ProvinceBean.CityBean.CountyBean[] distrinctArray2 = new CitylistBean.ProvinceBean.CityBean.CountyBean[districtList != null ? districtList.size() : 0];
                        for (int k = 0; k < distrinctArray.length; k++) {
                            // 遍历市下面所有区/县的数据
                            CitylistBean.ProvinceBean.CityBean.CountyBean districtBean = districtList.get(k);
                            // 区/县编码对应的名称，保存到mZipcodeDatasMap
                            mZipcodeDatasMap.put(districtList.get(k).getId(), districtList.get(k).getName());
                            // Fills a second array of the same districts as the one stored in
                            // mDistrictDatasMap.
                            distrinctArray2[k] = districtBean;
                            distrinctArray[k] = districtList.get(k);
                        }
                        // 市-区/县的数据，保存到mDistrictDatasMap
                        mDistrictDatasMap.put(citydta[j].getId(), distrinctArray);
                    }
                    // 省-市的数据，保存到mCitisDatasMap
                    mCitisDatasMap.put(provinceList.get(i).getId(), citydta);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only one cascade runs per event: a province change refreshes cities (which itself
        // refreshes districts), and a city change refreshes districts only.
        if (wheel == idProvince) {
            updateCities();

        } else if (wheel == idCity) {
            updateAreas();

        } else if (wheel == idDistrict) {

            // The bounds check matters when the district wheel shows the three-item placeholder.
            // In that case the map has no entry or a shorter array, and the current district stays
            // as it was.
            CitylistBean.ProvinceBean.CityBean.CountyBean[] countyBeans = mDistrictDatasMap.get(mCurrentCityCode);
            if (countyBeans != null && newValue < countyBeans.length) {
                mCurrentDistrictCode = countyBeans[newValue].getId();
                // The name is taken from the id-to-name map rather than from the bean, which
                // matches how updateAreas derives it.
                mCurrentDistrictName = mZipcodeDatasMap.get(mCurrentDistrictCode);
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.city_dialog);
        tvNo = (TextView) findViewById(R.id.tv_no);
        tvOk = (TextView) findViewById(R.id.tv_ok);

        idProvince = (WheelView) findViewById(R.id.id_province);
        idCity = (WheelView) findViewById(R.id.id_city);
        idDistrict = (WheelView) findViewById(R.id.id_district);
        // Only visibility changes; the district data is still computed and sent to the listener
        // when the wheel is hidden.
        if (flag) {
            idDistrict.setVisibility(View.VISIBLE);
        } else {
            idDistrict.setVisibility(View.GONE);
        }
        setUpListener();

        setUpData();
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Sends whatever the last cascade left. A level with no data reports empty strings
                // for its name and code, as set in updateCities and updateAreas.
                onClickOKDialogListener.onListener(mCurrentProviceName, mCurrentProviceCode, mCurrentCityName, mCurrentCityCode, mCurrentDistrictName, mCurrentDistrictCode);
                dismiss();
            }
        });

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismiss();
            }
        });
        Window dialogWindow = this.getWindow();
        // As in the bank dialog, it is pinned to the bottom and stretched to the full display
        // width in pixels.
        dialogWindow.setGravity(Gravity.BOTTOM);//底部
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);//获取屏幕尺寸
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = displayMetrics.widthPixels; // 设置宽度
        dialogWindow.setAttributes(layoutParams);
    }

    /**
     * The dialog is the single change listener for all three wheels; onChanged tells them apart by
     * identity.
     */
    private void setUpListener() {
        idProvince.addChangingListener(this);
        idCity.addChangingListener(this);
        idDistrict.addChangingListener(this);
    }

    private void setUpData() {
        // Parsing must come first, because the adapters and the index fields below depend on it.
        initProvinceDatas();
        ArrayWheelAdapter<CitylistBean.ProvinceBean> provinceWheelAdapter = new ArrayWheelAdapter<CitylistBean.ProvinceBean>(context, mProvinceDatas);
        // Province text is left-aligned and districts right-aligned, so the columns read left to
        // right.
        provinceWheelAdapter.gravity = Gravity.LEFT;
        idProvince.setViewAdapter(provinceWheelAdapter);
        idProvince.setVisibleItems(3);
        // Positions the province wheel on the matched city's province before updateCities reads
        // that position.
        idProvince.setCurrentItem(indexProvince);
        idCity.setVisibleItems(3);
        idDistrict.setVisibleItems(3);
        // updateCities applies indexcity and already calls updateAreas; the second updateAreas
        // call recomputes the district fields from the same city position.
        updateCities();
        updateAreas();
        // The reset has to happen after both updates have used the indices, so that only the first
        // build honours the mcityStr match.
        indexProvince = 0;
        indexcity = 0;
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        // The position indexes the city array of the current province. updateCities installs that
        // array on the city wheel before calling this method, so the two stay in step.
        int pCurrent = idCity.getCurrentItem();
        CitylistBean.ProvinceBean.CityBean[] cityBeans = mCitisDatasMap.get(mCurrentProviceCode);
        // A province with no cities clears the city name and code. The empty code then finds no
        // districts below, which clears those fields too.
        if (cityBeans != null && cityBeans.length > 0) {
            mCurrentCityName = cityBeans[pCurrent].getName();
            mCurrentCityCode = cityBeans[pCurrent].getId();
        } else {
            mCurrentCityName = "";
            mCurrentCityCode = "";
        }
        CitylistBean.ProvinceBean.CityBean.CountyBean[] countyBeans = mDistrictDatasMap.get(mCurrentCityCode);
        if (countyBeans != null && countyBeans.length > 0) {
            // A new city always starts on its first district, matching setCurrentItem(0) further
            // down.
            mCurrentDistrictCode = countyBeans[0].getId();
        } else {
            mCurrentDistrictCode = "";
        }

        // Derives the name from the code, so an empty or unknown code gives an empty name.
        String areas = mZipcodeDatasMap.get(mCurrentDistrictCode);
        if (!TextUtils.isEmpty(areas)) {
            mCurrentDistrictName = areas;
        } else {
            mCurrentDistrictName = "";
        }

        countyBeans = mDistrictDatasMap.get(mCurrentCityCode);
        // 没有区/县数据时用空占位项
        countyBeans = (countyBeans == null || countyBeans.length == 0) ? new CitylistBean.ProvinceBean.CityBean.CountyBean[3] : countyBeans;
        ArrayWheelAdapter<CitylistBean.ProvinceBean.CityBean.CountyBean> areaWheelAdapter = new ArrayWheelAdapter<CitylistBean.ProvinceBean.CityBean.CountyBean>(context, countyBeans);
        // Placeholder arrays hold three null entries, so the wheel keeps three rows even when a
        // city has no districts.
        areaWheelAdapter.gravity = Gravity.RIGHT;
        idDistrict.setViewAdapter(areaWheelAdapter);
        idDistrict.setCurrentItem(0);
    }

    /**
     * 根据当前省,更新市WheelView的信息
     */
    private void updateCities() {
        // If the position is beyond the province array (for example 0 when nothing was parsed),
        // pBean is null. The province fields become empty, and the city lookup below finds
        // nothing.
        int pCurrent = idProvince.getCurrentItem();
        CitylistBean.ProvinceBean pBean = pCurrent < mProvinceDatas.length ? mProvinceDatas[pCurrent] : null;
        if (pBean != null) {
            mCurrentProviceName = pBean.getName();
            mCurrentProviceCode = pBean.getId();
        } else {
            mCurrentProviceName = "";
            mCurrentProviceCode = "";
        }
        // Looked up by province id, so two provinces with the same id share the entry stored last.
        CitylistBean.ProvinceBean.CityBean[] citydtacs = mCitisDatasMap.get(mCurrentProviceCode);
        // 没有市数据时用空占位项
        CitylistBean.ProvinceBean.CityBean[] citydta2 = (citydtacs == null || citydtacs.length == 0) ? new CitylistBean.ProvinceBean.CityBean[3] : citydtacs;
        ArrayWheelAdapter<CitylistBean.ProvinceBean.CityBean> cityWheelAdapter = new ArrayWheelAdapter<CitylistBean.ProvinceBean.CityBean>(context, citydta2);
        if (flag) {
            cityWheelAdapter.gravity = Gravity.CENTER;
        } else {
            cityWheelAdapter.gravity = Gravity.RIGHT;
        }
        idCity.setViewAdapter(cityWheelAdapter);

        // indexcity is the matched city only on the first build from setUpData, and 0 after the
        // reset.
        idCity.setCurrentItem(indexcity);
        // Keeps the district wheel and fields consistent with the city just selected.
        updateAreas();
    }

    public interface OnClickDialogListener {/*定义接口*/
        /**
         * Arguments come in province, city, district order, each as a name followed by its code.
         */
        public void onListener(String provinceName, String provinceCode, String cityName, String cityCode, String districtName, String districtCode);

    }

}
