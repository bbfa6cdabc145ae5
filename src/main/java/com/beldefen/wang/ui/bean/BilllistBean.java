package com.beldefen.wang.ui.bean;

import java.io.Serializable;

public class BilllistBean implements Serializable {

    public static class ItemsBean implements Serializable {
    }
}
