/*
 * Stores and reads app settings in the private preferences file named weilv_config. Overloads that
 * take a Context open the file through that context and keep it in the static sp field; the others
 * use one instance created from the application on first use through a holder class. Both routes
 * name the same file, so values written by one are read by the other. Every write commits
 * synchronously, and hasLogin treats a stored access token as the sign of a logged-in user.
 */
package com.beldefen.wang.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.beldefen.wang.WeiLvApplication;

import java.util.Map;

public class SharedPreferencesUtils {
    private static final String CONFIG="weilv_config";
    private static SharedPreferences sp = null;

    /**
     * SP is built when the holder class is first used through getEditor or getSp, and class
     * initialization makes that happen only once.
     */
    private static class SpHolder{
        private static final SharedPreferences SP =WeiLvApplication.getApplication().getSharedPreferences(CONFIG,Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a new Editor, so a put and its commit must go through the same editor, as
     * in the chained calls below.
     */
    private static SharedPreferences.Editor getEditor(){
        return SpHolder.SP.edit();
    }

    private static SharedPreferences getSp(){
        return SpHolder.SP;
    }

    /**
     * Only String, Integer, Boolean, Float and Long values are stored; any other type or null puts
     * nothing, and commit still runs.
     */
    public static void setParam(Context context, String key, Object object) {

        sp = context.getSharedPreferences(CONFIG,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }

        editor.commit();
    }

    public static void setParam(String key, String object){
        getEditor().putString(key, object).commit();
    }
    public static void setParam(String key, int object){
        getEditor().putInt(key, object).commit();
    }
    public static void setParam(String key, boolean object){
        getEditor().putBoolean(key, object).commit();
    }
    public static void setParam(String key, float object){
        getEditor().putFloat(key,object).commit();
    }
    /**
     * The type of defaultObject picks the getter and must match the stored type, or
     * SharedPreferences throws ClassCastException; a null default or one of another type returns
     * null.
     */
    public static Object getParam(Context context, String key, Object defaultObject) {

        sp = context.getSharedPreferences(CONFIG,Context.MODE_PRIVATE);

        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }
    public static String getParam(String key, String defaultObject){
        return getSp().getString(key, defaultObject);
    }
    public static int getParam(String key, int defaultObject){
        return getSp().getInt(key, defaultObject);
    }
    public static boolean getParam(String key, boolean defaultObject){
        return getSp().getBoolean(key, defaultObject);
    }
    public static float getParam(String key, float defaultObject){
        return getSp().getFloat(key, defaultObject);
    }

    /**
     * 存入数据
     * @param map
     */
    public static void setMap(Map<String,Object> map) {
        // Each value is saved as a string by concatenation, e.g. 5 becomes "5" and null becomes
        // "null", and each key is committed on its own.
        if(map!=null){
            if(map.size()==0){return;}
            for (String key : map.keySet()) {
                getEditor().putString(key, "" + map.get(key)).commit();
            }
        }
    }

    /**
     * 删除指定key的数据
     * @param key
     */
    public static void removeParam(String key) {
        getEditor().remove(key).commit();
    }

    /**
     * 清除数据
     */
    public static void clearParam() {
        // This clears every key in the "weilv_config" file, whichever overloads stored them.
        getEditor().clear().commit();
    }

    /**
     * 判断是否已登录（ps:用户登录成功后需要把登录数据保存起来）
     * @return
     */
    public static boolean hasLogin(){
        // Any non-empty access-token value counts as logged in; a missing key returns the empty
        // default and counts as logged out.
        return !TextUtils.isEmpty(SharedPreferencesUtils.getParam("access-token",""));
    }
}
