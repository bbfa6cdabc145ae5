package com.beldefen.wang.utils;

import android.os.SystemClock;

public class BtnUtils {
    private static long lastClickTime;

    /**
     * True when this click comes within the given milliseconds of the last one.
     */
    public static boolean isFastClick(int ms) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < ms;
        lastClickTime = now;
        return fast;
    }
}
