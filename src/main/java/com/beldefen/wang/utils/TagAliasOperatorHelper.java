package com.beldefen.wang.utils;

import com.beldefen.wang.WeiLvApplication;

import cn.jpush.android.api.JPushInterface;

/**
 * The push alias of the signed-in user.
 */
public class TagAliasOperatorHelper {
    private static int sequence = 0;

    /**
     * Clears the alias, so no more pushes reach this device for the user who signed out.
     */
    public static void setAlias() {
        JPushInterface.deleteAlias(WeiLvApplication.getApplication(), ++sequence);
    }
}
