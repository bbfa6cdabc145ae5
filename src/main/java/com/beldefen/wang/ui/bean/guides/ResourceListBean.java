/*
 * Groups SupResListBean entries in list under one type_name.
 */
package com.beldefen.wang.ui.bean.guides;

import java.io.Serializable;
import java.util.List;

/**
 * 资源
 **/
public class ResourceListBean implements Serializable{

    public String type_name;
    public List<SupResListBean> list;
}
