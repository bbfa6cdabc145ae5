/*
 * Two static checks: whether the app was built debuggable, and whether a string has the
 * mobile-number shape described below.
 */
package com.beldefen.wang.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class AMUtils {

    /**
     * 是否是debug版本
     */
    public static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Any exception counts as not debuggable.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 手机号格式: 1 开头的 11 位数字
     */
    public static boolean isMobile(String mobile) {
        // Null or empty input gives false; "12345678901" passes, while a 10-digit string fails.
        return !TextUtils.isEmpty(mobile) && Pattern.matches("^1\\d{10}$", mobile);
    }
}
