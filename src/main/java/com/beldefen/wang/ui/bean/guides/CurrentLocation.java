/*
 * Shares one location through mutable static fields, preset to fixed default coordinates.
 */
package com.beldefen.wang.ui.bean.guides;

public class CurrentLocation {

    public static double latitude = 39.915599;
    public static double longitude = 116.403119;
    public static long locTime;

}
