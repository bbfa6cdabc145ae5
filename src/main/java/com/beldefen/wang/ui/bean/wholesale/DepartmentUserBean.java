/*
 * Holds one staff member's name and mobile number as public text.
 */
package com.beldefen.wang.ui.bean.wholesale;

import java.io.Serializable;

public class DepartmentUserBean implements Serializable {
    public String staff_name;
    public String staff_mobile;
}
