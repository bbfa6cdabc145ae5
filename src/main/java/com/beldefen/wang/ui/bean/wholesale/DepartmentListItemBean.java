/*
 * Holds one department and its sub-departments in son, so the list forms a tree of any depth.
 */
package com.beldefen.wang.ui.bean.wholesale;

import java.io.Serializable;
import java.util.List;

/**
 * 部门, son 为下级部门
 */
public class DepartmentListItemBean implements Serializable {
    public String id;
    public String name;
    public String staff_amount;
    public List<DepartmentListItemBean> son;
}
