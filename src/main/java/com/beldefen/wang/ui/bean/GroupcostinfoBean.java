package com.beldefen.wang.ui.bean;

import java.io.Serializable;

public class GroupcostinfoBean implements Serializable {
}
