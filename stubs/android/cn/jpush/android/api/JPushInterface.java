/*
 * Stand-in for the JPush client SDK (cn.jpush.android.api). No served artifact holds it: the
 * io.github.jpush:jiguang-sdk jar on Maven Central is the server-side REST client (cn.jiguang.sdk.api,
 * no JPushInterface) and cn.jiguang.sdk:jpush is not served there. There is no push server here,
 * so nothing is ever pushed: init and alias calls do nothing, stop and resume only say whether
 * this device takes pushes (the host's push step asks), and clearAllNotifications really clears
 * the app's notifications. As the SDK does, a stop holds until resumePush, across restarts (init
 * does not lift it): it is kept in the app's storage.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {
    private static final String STATE = "jpush_state";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void stopCrashHandler(Context context) {
    }

    public static void stopPush(Context context) {
        state(context).edit().putBoolean("stopped", true).commit();
    }

    public static void resumePush(Context context) {
        state(context).edit().putBoolean("stopped", false).commit();
    }

    public static boolean isPushStopped(Context context) {
        return state(context).getBoolean("stopped", false);
    }

    /** Where the phone keeps the push state. */
    private static SharedPreferences state(Context context) {
        return context.getSharedPreferences(STATE, Context.MODE_PRIVATE);
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
