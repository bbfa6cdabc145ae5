package com.beldefen.wang.ui.bean.guides;

import java.io.Serializable;

public class Visitors implements Serializable {
}
