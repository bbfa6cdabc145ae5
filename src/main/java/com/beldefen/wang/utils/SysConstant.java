/*
 * Holds app-wide static settings: service and web base addresses, storage paths derived from the
 * external storage root when the class loads, the running version name and code, and hotel order
 * and bill endpoints formed by appending paths to hotel_base_url. Non-final fields such as
 * host_url, photoPath, versionName, mVersionCode and versionStatusMap are shared mutable state
 * that other code may reassign or fill. BILL_SEARCH and ORDERS resolve to the same address.
 */
package com.beldefen.wang.utils;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SysConstant {

public static String host_url = "http://api.example/";// 连接的service地址
public static String web_url = "http://203.0.113.8:8899";// web地址

    //外部存储根目录
    public static final String filePath = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + File.separatorChar;

    /**
     * Evaluated once when the class loads, so this timestamped file name stays the same for the
     * whole process unless the field is reassigned.
     */
    public static String photoPath = filePath + System.currentTimeMillis()
            + ".jpg";
    //缓存路径
    public final static String cacheFile = filePath + "cache";
    public final static String imageCache = cacheFile + "/image";

    //当前的版本名称
    public static String versionName;
    //当前的版本号
    public static int mVersionCode;

    // 微信开放平台应用id
    public static final String APP_ID_WX = "YOUR_WX_APP_ID";
    /**
     * Values are stored as Object, so readers must convert them, for example through
     * StringUtils.emptyTozero(Object), which turns a missing entry into "0".
     */
    public static Map<String, Object> versionStatusMap = new HashMap<>();

    /**
     * 酒店appurl
     */
    public static final String hotel_base_url = "http://hotel.example/";
    //更新订单状态
    public static final String USTATUS = hotel_base_url + "Api/Room/Order/ustatus";
    //修改报价
    public static final String QUOTE = hotel_base_url + "Api/Room/Order/quote";
    //删除订单
    public static final String HOTEL_ORDER_DEL = hotel_base_url + "Api/Room/Order/del";
    //查看统计
    public static final String HOTELBILL = hotel_base_url + "Api/Room/Bill/statistics";
    //账单详情
    public static final String BILL_DETAILS = hotel_base_url + "Api/Room/Bill/detail";
    //订单查询筛选
    public static final String BILL_SEARCH = hotel_base_url + "Api/Room/Order/orders";
    //订单页
    public static final String ORDERS = hotel_base_url + "Api/Room/Order/orders";
}
