package com.beldefen.wang.ui.bean.wholesale;

import java.io.Serializable;

public class LineOrderListBean implements Serializable {
}
