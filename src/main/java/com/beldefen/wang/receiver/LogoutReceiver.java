/*
 * Handles the weilv.logout broadcast that NetWorkResultFunc2 sends on 401 or 498 responses. It
 * clears the stored login at once, then shows a hint with the broadcast message, and on confirm
 * opens LoginActivity in a fresh task. Repeats within one second are dropped, so several requests
 * failing together produce one dialog.
 */
package com.beldefen.wang.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.beldefen.wang.R;
import com.beldefen.wang.WeiLvApplication;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.LoginActivity;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.TagAliasOperatorHelper;

public class LogoutReceiver extends BroadcastReceiver {
    /**
     * Time of the last handled logout in milliseconds; it is instance state, so the one-second
     * filter only holds while the same receiver instance gets the broadcasts.
     */
    private long mLastTimeStamp = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();
        System.out.println("action = " + action);
        final String message = intent.getStringExtra("message");
        System.out.println("Build.MODEL = " + Build.MODEL);
        if ("weilv.logout".equalsIgnoreCase(action)) {
            long timeStamp = System.currentTimeMillis();
            // Example: broadcasts at 5000 ms and 5600 ms differ by 600, so the second returns
            // early; one at 6100 ms is handled, since it is measured from 5000, the last handled
            // time.
            if (timeStamp - mLastTimeStamp < 1000) {
                return;
            }
            mLastTimeStamp = timeStamp;
            // The session is cleared before the dialog appears, so it is gone even if the user
            // never taps the button.
            forgetUser();
            DialogUtils.showHintWithPositiveBtn(context, "提示", message, "我知道了", false, new DialogUtils.ConfirmListener() {
                @Override
                public void onConfirm(Object object) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("viewid", R.id.app_layout);
                    // NEW_TASK is needed to start an activity from a receiver context, and
                    // CLEAR_TASK drops the existing back stack so screens of the expired session
                    // cannot be returned to.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    VdsAgent.startActivity(context,intent);
                }
            });
        }
    }

    /**
     * Forgets the signed-in user on this phone: login data, push alias and notifications. Push
     * and tracing stop at once, without waiting for any dialog to be confirmed.
     */
    public static void forgetUser() {
        // Removes the stored login keys, including the access token that Params.getUserToken
        // reads, so later reads fall back to its empty default.
        SharedPreferencesUtils.removeParam("userid");
        SharedPreferencesUtils.removeParam("Setalias");
        SharedPreferencesUtils.removeParam("Setaliastag");
        SharedPreferencesUtils.removeParam(Params.USER_TOKEN);
        SharedPreferencesUtils.removeParam("loginToken");
        SharedPreferencesUtils.removeParam("loginpassword");
        // The alias call comes before stopPush, while the push service is still running.
        TagAliasOperatorHelper.setAlias();
        JPushInterface.stopPush(WeiLvApplication.getApplication());
        // Cancels the app's system notifications and then those that JPush tracks, so none from
        // the old session stay visible.
        NotificationManager nManager = (NotificationManager) WeiLvApplication.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancelAll();
        JPushInterface.clearAllNotifications(WeiLvApplication.getApplication());
        // Stops both trace gathering and the trace on the shared client, passing the same listener
        // to each call.
        WeiLvApplication.mClient.stopGather(WeiLvApplication.traceListener);
        WeiLvApplication.mClient.stopTrace(WeiLvApplication.mTrace, WeiLvApplication.traceListener);
    }
}
