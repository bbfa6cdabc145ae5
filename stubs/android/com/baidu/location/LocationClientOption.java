/*
 * Stand-in for the Baidu location SDK's options (see LocationClient): accepted, they change
 * nothing here.
 */
package com.baidu.location;

public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
