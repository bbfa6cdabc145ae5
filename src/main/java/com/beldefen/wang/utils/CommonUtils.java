/*
 * Static helpers to check a runtime permission and to hide the soft keyboard.
 */
package com.beldefen.wang.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CommonUtils {

    public static boolean hasPermission(Context context, String permission) {
        // True only when the permission is granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void hideKeyboard(Context context) {
        // Non-activity contexts and activities with no focused view are left alone; otherwise the
        // keyboard is hidden through the focused view's window.
        if (context instanceof Activity) {
            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
