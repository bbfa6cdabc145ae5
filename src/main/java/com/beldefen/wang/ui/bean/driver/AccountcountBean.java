package com.beldefen.wang.ui.bean.driver;

import java.io.Serializable;

public class AccountcountBean implements Serializable {
}
