/*
 * Serializable holder for one region, with a string id and a string name and plain getters and
 * setters.
 */
package com.beldefen.wang.ui.bean;

import java.io.Serializable;

public class ProvinceBean implements Serializable {

    private String region_id;
    private String region_name;

    public String getRegion_name() {
        return region_name;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    @Override
    public String toString() {
        // Lists the name before the id, and prints null for any field that is unset.
        return "ProvinceBean{" +
                "region_name='" + region_name + '\'' +
                ", region_id='" + region_id + '\'' +
                '}';
    }
}
