package com.beldefen.wang.ui.bean.car;

import java.io.Serializable;

public class SeatNumBean implements Serializable {
}
