package com.beldefen.wang.ui.bean.wholesale;

import java.io.Serializable;

public class DepartmentUserBean implements Serializable {
}
