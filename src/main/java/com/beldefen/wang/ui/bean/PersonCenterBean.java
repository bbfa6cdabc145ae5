package com.beldefen.wang.ui.bean;

import java.io.Serializable;

public class PersonCenterBean implements Serializable {
}
