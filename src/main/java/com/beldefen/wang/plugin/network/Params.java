/*
 * Holds the key names shared by request parameters and SharedPreferences, and builds the token
 * sent to the server. getUserToken reads the stored access token, which LogoutReceiver.forgetUser
 * removes, and encrypts it with RSAUtils using the public_key.pem asset.
 */
package com.beldefen.wang.plugin.network;

import android.content.Context;

import com.beldefen.wang.utils.RSAUtils;
import com.beldefen.wang.utils.SharedPreferencesUtils;

import java.io.IOException;

public class Params {
    public static final String COMPANY_ID = "company_id";
    public static final String USER_COMPANY_ID = "user_company_id";
    public static final String USER_TOKEN = "access-token";
    public static final String USER_ID = "user_id";
    public static final String USER_PASSWORD = "password";
    public static final String USER_MOBILE = "mobile";
    public static final String ENV = "env";
    public static final String ENV_JSON = "env_json";
    public static final String LOCAL_SERVER_TIMESTAMP = "local_time_stamp";//本地服务器时间戳
    public static final String SERVER_TIME = "server_time";                //后台服务器时间
    public static final String IS_SSO = "is_sso";
    public static final String WEBENV = "webenv";
    public static String getUserToken(Context mContext) {
        // A missing token comes back as the empty default and is still passed on to encryption.
        String userToken = (String) SharedPreferencesUtils.getParam(Params.USER_TOKEN, "");
        try {
            // The asset stream is opened again on every call.
            userToken = RSAUtils.encryptData1(mContext.getResources().getAssets().open("public_key.pem"), userToken);
        } catch (IOException e) {
            e.printStackTrace();
            // On IOException the caller gets an empty string, never the unencrypted token.
            userToken = "";
        }
        return userToken;
    }
}
