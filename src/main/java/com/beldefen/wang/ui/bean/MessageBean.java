package com.beldefen.wang.ui.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {

    public static class ItemsBean implements Serializable {
    }
}
