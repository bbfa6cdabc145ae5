package com.beldefen.wang;

import android.content.SharedPreferences;

import com.beldefen.wang.utils.SharedPreferencesUtils;

import java.lang.reflect.Field;

/**
 * SharedPreferencesUtils keeps the first test's preferences in a static holder; each test starts
 * with them empty, as a fresh install does.
 */
public class TestPrefs {

    public static void clear() throws Exception {
        Class<?> holder = Class.forName(SharedPreferencesUtils.class.getName() + "$SpHolder");
        Field sp = holder.getDeclaredField("SP");
        sp.setAccessible(true);
        ((SharedPreferences) sp.get(null)).edit().clear().commit();
    }
}
