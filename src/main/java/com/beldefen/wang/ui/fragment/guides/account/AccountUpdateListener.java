/*
 * One method that returns values as a string-to-string ArrayMap.
 */
package com.beldefen.wang.ui.fragment.guides.account;

import android.support.v4.util.ArrayMap;

public interface AccountUpdateListener {
    ArrayMap<String, String> commit();
}
