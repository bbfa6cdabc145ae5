/*
 * Holds a company's logo and name with its top-level departments, each of which nests its own
 * sub-departments.
 */
package com.beldefen.wang.ui.bean.wholesale;

import java.io.Serializable;
import java.util.List;

public class DepartmentListBean implements Serializable {

    public CompanyInfoBean company_info;
    public List<DepartmentListItemBean> list;

    public static class CompanyInfoBean implements Serializable {
        public String logo;
        public String name;
    }
}
