/*
 * Short and long toasts from a literal string or a string resource id; each is built with
 * Toast.makeText and shown through VdsAgent.showToast rather than Toast.show.
 */
package com.beldefen.wang.utils;

import android.content.Context;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

public class NToast {

    public static void shortToast(Context context, String text) {
        VdsAgent.showToast(Toast.makeText(context, text, Toast.LENGTH_SHORT));
    }

    public static void shortToast(Context context, int resId) {
        VdsAgent.showToast(Toast.makeText(context, resId, Toast.LENGTH_SHORT));
    }

    public static void longToast(Context context, String text) {
        VdsAgent.showToast(Toast.makeText(context, text, Toast.LENGTH_LONG));
    }

    public static void longToast(Context context, int resId) {
        VdsAgent.showToast(Toast.makeText(context, resId, Toast.LENGTH_LONG));
    }
}
