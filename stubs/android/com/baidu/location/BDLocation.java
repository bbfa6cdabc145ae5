/*
 * Stand-in for the Baidu location SDK's fix (see LocationClient): a plain value holder.
 */
package com.baidu.location;

public class BDLocation {
    /** A fix was taken. */
    static final int TYPE_FIX = 1;
    /** No fix: this machine has no positioning device. */
    static final int TYPE_NONE = 2;
    public static final int TypeServerError = 3;

    int locType = TYPE_NONE;
    double latitude;
    double longitude;
    float radius;
    String city;
    String district;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
