/*
 * Stand-in for the GrowingIO SDK's logger: writes to android.util.Log.
 */
package com.growingio.android.sdk.utils;

import android.util.Log;

public class LogUtil {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
