package com.beldefen.wang.ui.bean;

import java.io.Serializable;

public class WithdrawaddBean implements Serializable {
}
