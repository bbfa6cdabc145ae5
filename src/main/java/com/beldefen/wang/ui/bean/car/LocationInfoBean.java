/*
 * An empty serializable class with no fields or methods of its own.
 */
package com.beldefen.wang.ui.bean.car;

import java.io.Serializable;

public class LocationInfoBean implements Serializable {
}
