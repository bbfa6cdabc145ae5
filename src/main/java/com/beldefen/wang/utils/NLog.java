/*
 * Error logging that takes any object; String.valueOf turns null into "null".
 */
package com.beldefen.wang.utils;

import android.util.Log;

public class NLog {

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
