/*
 * Stand-in for the JPush client SDK (cn.jpush.android.api). No served artifact holds it: the
 * io.github.jpush:jiguang-sdk jar on Maven Central is the server-side REST client (cn.jiguang.sdk.api,
 * no JPushInterface) and cn.jiguang.sdk:jpush is not served there. There is no push server here,
 * so nothing is ever pushed: init and alias calls do nothing, stop and resume only say whether
 * this device takes pushes (the host's push step asks), and clearAllNotifications really clears
 * the app's notifications.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

public class JPushInterface {
    private static boolean stopped;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void stopCrashHandler(Context context) {
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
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
