/*
 * Holds one resource's name, address and contact person together with a supplier record; all
 * fields are public and have no accessors.
 */
package com.beldefen.wang.ui.bean.guides;

import java.io.Serializable;

/**
 * 资源详情及默认供应商
 **/
public class ResourceDetailBean implements Serializable {

    public ResourceBean resource;
    public SupResListBean supplier;

    public static class ResourceBean implements Serializable {
        public String name;
        public String address;
        public String contact_name;
        public String contact_phone;
    }
}
