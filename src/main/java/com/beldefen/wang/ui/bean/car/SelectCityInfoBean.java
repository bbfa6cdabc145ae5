/*
 * Holds a city picked from the city list together with its province, both by id and by name.
 */
package com.beldefen.wang.ui.bean.car;

import java.io.Serializable;

/**
 * A city picked from the city list, with its province.
 */
public class SelectCityInfoBean implements Serializable {

    /**
     * Ids are strings, matching the ids in CitylistBean.
     */
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    /**
     * Only the province name has no getter here, so it can be set but not read through this class.
     */
    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
