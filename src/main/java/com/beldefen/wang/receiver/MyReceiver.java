/*
 * Receives push SDK broadcasts, only logs registration, notification and connection events, and
 * passes custom messages to processCustomMessage. That method parses the message's EXTRA JSON into
 * a MessageBean.ItemsBean and then checks which screen is in the foreground. If the user is on the
 * message home tab, or on AddActivity or SelectDriverActivity with a matching role and type, it
 * plays a sound and sends a local broadcast so that screen updates itself, and no system
 * notification is posted. Otherwise msg_type picks a detail screen, or MainActivity's chat view as
 * a fallback, and a system notification is posted that opens it.
 */
package com.beldefen.wang.receiver;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.MainActivity;
import com.beldefen.wang.ui.activity.car.AddActivity;
import com.beldefen.wang.ui.activity.car.CarOrderDetailActivity;
import com.beldefen.wang.ui.activity.car.SelectDriverActivity;
import com.beldefen.wang.ui.activity.driver.CarsInfoActivity;
import com.beldefen.wang.ui.activity.driver.DriverInfoActivity;
import com.beldefen.wang.ui.activity.driver.DriverOrderDetailActivity;
import com.beldefen.wang.ui.activity.driver.DriverOrderDetailForCallActivity;
import com.beldefen.wang.ui.activity.guides.GuideBillDetailsActivity;
import com.beldefen.wang.ui.activity.guides.GuideGroupDetailsActivity;
import com.beldefen.wang.ui.activity.mine.TransactionListActivity;
import com.beldefen.wang.ui.activity.wholesale.LineOrderInfoActivity;
import com.beldefen.wang.ui.bean.MessageBean;
import com.beldefen.wang.utils.ActivityPageManager;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.utils.SysConstant;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each branch matches the action string exactly, and only MESSAGE_RECEIVED goes on to
        // further processing; every other action is just logged.
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            // The registration ID is only written to the log; nothing here stores it.
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            processCustomMessage(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // Bundle.getInt returns 0 when the key is absent, so a missing ID is logged as 0.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver]  用户点击打开了通知: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is missing, so an absent flag is reported as
            // disconnected.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);

        } else {
            // Any other action reaching this receiver is logged and ignored.
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Reads each key with the getter for its expected type. Example: an EXTRA of
        // {"a":1,"b":"x"} appends "key:cn.jpush.android.EXTRA, value: [a - 1]" and
        // "key:cn.jpush.android.EXTRA, value: [b - x]". The order of those inner lines follows
        // JSONObject.keys().
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {

            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // A null or empty EXTRA adds no line at all for that key; only an info log is
                // written.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed EXTRA JSON drops that key's lines and logs an error; the loop goes
                    // on with the remaining keys.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Bundle.getString returns null when the stored value is not a String, so such
                // keys print as "value:null".
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    // 处理自定义消息：在对应页面时发本地广播，否则弹出通知
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void processCustomMessage(Context context, Bundle bundle) {
        try {

            // Title and message are copied into the bean so that local broadcast receivers get
            // them together with the parsed extras in one object.
            String title = bundle.getString("cn.jpush.android.TITLE");
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            // If EXTRA is missing or unparsable, the exception from this line or the next is
            // caught at the end of the method, and neither a broadcast nor a notification is
            // produced.
            MessageBean.ItemsBean itemsBean = JSON.parseObject(bundle.getString("cn.jpush.android.EXTRA"), MessageBean.ItemsBean.class);
            itemsBean.title = title;
            itemsBean.message = message;

            // Called for every custom message, before any of the foreground checks below.
            MainActivity.getnum();
            // The three foreground checks run in this order. The first one that handles the
            // message sends a local broadcast and returns, which skips the system notification.
            if (ActivityPageManager.isForeground(context, MainActivity.class) && MainActivity.position == 0) {//在消息首页的时候
                // On the message home tab, a msg_type below 1 gets no sound and no broadcast, but
                // the method still returns, so that message is dropped without any notification.
                if (itemsBean.msg_type >= 1) {
                    Uri notification;
                    switch (itemsBean.msg_type) {
                        case 1://认列
                        case 8://点名
                        case 20://新社群通知
                        case 38://新采购
                        case 39://无票到票
                        case 40://刷票
                            // This list of six types matches the sound switch near the end of the
                            // method; keep the two in step so the in-app sound and the
                            // notification sound agree.
                            notification = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.warning);
                            break;
                        default:
                            notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            break;
                    }
                    Ringtone rt = RingtoneManager.getRingtone(context, notification);
                    // RingtoneManager.getRingtone can return null; the resulting exception would
                    // be caught below and the broadcast that follows would not be sent.
                    rt.play();
                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
                    Intent intent = new Intent();
                    // putExtra with a bean compiles only against the Serializable or Parcelable
                    // overload, so ItemsBean must implement one of them for receivers to read it
                    // back.
                    intent.putExtra("itemsBean", itemsBean);
                    intent.setAction("com.beldefen.wang.ui.fragment.MessageHomeFragment.UPDATE");
                    broadcastManager.sendBroadcast(intent);
                }
                return;
            }
            if (ActivityPageManager.isForeground(context, AddActivity.class)
                    && itemsBean.role_type == 6) {//在物流下单的页面
                // The non-short-circuit | gives the same result here as ||. Other types on
                // AddActivity fall through to the later checks and usually end as a notification.
                if ((itemsBean.msg_type == 14 | itemsBean.msg_type == 17)) {
                    Uri notificationUri;
                    notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone rt = RingtoneManager.getRingtone(context, notificationUri);
                    rt.play();
                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
                    Intent intent = new Intent();
                    intent.putExtra("orderId", StringUtils.stringToint(itemsBean.relation_id));
                    // Type 14 is sent with the UPDATE action and type 17 with the NO action, so
                    // receivers must register both action strings.
                    intent.setAction(itemsBean.msg_type == 14 ? "com.beldefen.wang.ui.activity.car.AddActivity.UPDATE" : "com.beldefen.wang.ui.activity.car.AddActivity.NO");
                    broadcastManager.sendBroadcast(intent);
                    return;
                }
            }
            // Only type 14 is handled in place here; a type 17 arriving on this screen goes on to
            // the notification path.
            if (ActivityPageManager.isForeground(context, SelectDriverActivity.class)
                    && itemsBean.role_type == 6
                    && itemsBean.msg_type == 14) {//在物流下单的指定司机页面
                Uri notificationUri;
                notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone rt = RingtoneManager.getRingtone(context, notificationUri);
                rt.play();
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
                Intent intent = new Intent();
                intent.putExtra("orderId", StringUtils.stringToint(itemsBean.relation_id));
                intent.setAction("com.beldefen.wang.ui.activity.car.SelectDriverActivity.ACTION_ADD");
                broadcastManager.sendBroadcast(intent);
                return;
            }
            // Starts as null, but every branch below assigns it, including the switch default for
            // unlisted types, so the PendingIntent always gets a target.
            Intent mBackIntent = null;
            // An is_deleted value of 4 overrides msg_type and always opens the chat view.
            if (itemsBean.is_deleted == 4) {//消息删除
                mBackIntent = new Intent(context, MainActivity.class);
                mBackIntent.putExtra("viewid", R.id.chat_layout);
            } else {
                // Writing the default label first does not change switch matching; it applies only
                // to values that no case lists.
                switch (itemsBean.msg_type) {
                    default://默认
                        mBackIntent = new Intent(context, MainActivity.class);
                        mBackIntent.putExtra("viewid", R.id.chat_layout);
                        break;
                    case 1://认列
                    case 2://看车
                    case 3://装车、开始运输,到达
                        mBackIntent = new Intent(context, DriverOrderDetailActivity.class);
                        mBackIntent.putExtra("orderId", StringUtils.stringToint(itemsBean.relation_id));
                        // company_id is passed as a String built by concatenation, so target
                        // activities must read it with getStringExtra.
                        mBackIntent.putExtra("company_id", "" + itemsBean.from_company_id);
                        break;
                    case 5://角色调整(通过)
                        mBackIntent = new Intent(context, DriverInfoActivity.class);
                        mBackIntent.putExtra("company_id", "" + itemsBean.from_company_id);
                        // Status 1 marks the approved case and 2 the rejected case 6; cases 12 and
                        // 13 use the same pairing.
                        mBackIntent.putExtra("status", 1);
                        break;
                    case 6://角色调整(拒绝)
                        mBackIntent = new Intent(context, DriverInfoActivity.class);
                        mBackIntent.putExtra("company_id", "" + itemsBean.from_company_id);
                        mBackIntent.putExtra("status", 2);
                        break;
                    case 7://内部转账,入账
                    case 36://退款
                    case 37://提现
                        // Cases 7, 36 and 37 open the transaction list without any extras.
                        mBackIntent = new Intent(context, TransactionListActivity.class);
                        break;
                    case 8://开单，点名
                        // Its status extra is 0 for this case, 2 for 9 and 11, and 1 for 10 and 18.
                        mBackIntent = new Intent(context, DriverOrderDetailForCallActivity.class);
                        mBackIntent.putExtra("orderId", StringUtils.stringToint(itemsBean.relation_id));
                        mBackIntent.putExtra("status", 0);
                        mBackIntent.putExtra("company_id", "" + itemsBean.from_company_id);
                        break;
                    case 9://过唛
                    case 11://开始运输
                        mBackIntent = new Intent(context, DriverOrderDetailForCallActivity.class);
                        mBackIntent.putExtra("orderId", StringUtils.stringToint(itemsBean.relation_id));
                        mBackIntent.putExtra("status", 2);
                        mBackIntent.putExtra("company_id", "" + itemsBean.from_company_id);
                        break;
                    case 10://回单
                    case 18://新变更
                        mBackIntent = new Intent(context, DriverOrderDetailForCallActivity.class);
                        mBackIntent.putExtra("orderId", StringUtils.stringToint(itemsBean.relation_id));
                        mBackIntent.putExtra("status", 1);
                        mBackIntent.putExtra("company_id", "" + itemsBean.from_company_id);
                        break;
                    //远期车
                    case 12://调度人员调整（通过）
                        mBackIntent = new Intent(context, CarsInfoActivity.class);
                        mBackIntent.putExtra("company_id", "" + itemsBean.from_company_id);
                        mBackIntent.putExtra("status", 1);
                        // driver_id is taken from to_user_id and is also passed as a String.
                        mBackIntent.putExtra("driver_id", "" + itemsBean.to_user_id);
                        break;
                    case 13://调度人员调整（拒绝）
                        mBackIntent = new Intent(context, CarsInfoActivity.class);
                        mBackIntent.putExtra("company_id", "" + itemsBean.from_company_id);
                        mBackIntent.putExtra("status", 2);
                        mBackIntent.putExtra("driver_id", "" + itemsBean.to_user_id);
                        break;
                    case 14://指定司机
                        mBackIntent = new Intent(context, SelectDriverActivity.class);
                        mBackIntent.putExtra("orderId", StringUtils.stringToint(itemsBean.relation_id));
                        mBackIntent.putExtra("company_id", "" + itemsBean.from_company_id);
                        break;
                    case 15://司机认单
                        // Cases 15, 16, 17 and 19 build identical intents for the same order
                        // detail screen.
                        mBackIntent = new Intent(context, CarOrderDetailActivity.class);
                        mBackIntent.putExtra("orderId", StringUtils.stringToint(itemsBean.relation_id));
                        mBackIntent.putExtra("company_id", "" + itemsBean.from_company_id);
                        break;
                    case 16://物流拒绝(不认列)
                        mBackIntent = new Intent(context, CarOrderDetailActivity.class);
                        mBackIntent.putExtra("orderId", StringUtils.stringToint(itemsBean.relation_id));
                        mBackIntent.putExtra("company_id", "" + itemsBean.from_company_id);
                        break;
                    case 17://物流指定司机拒绝
                        mBackIntent = new Intent(context, CarOrderDetailActivity.class);
                        mBackIntent.putExtra("orderId", StringUtils.stringToint(itemsBean.relation_id));
                        mBackIntent.putExtra("company_id", "" + itemsBean.from_company_id);
                        break;
                    case 19://车辆放空
                        mBackIntent = new Intent(context, CarOrderDetailActivity.class);
                        mBackIntent.putExtra("orderId", StringUtils.stringToint(itemsBean.relation_id));
                        mBackIntent.putExtra("company_id", "" + itemsBean.from_company_id);
                        break;
                    case 20: //新社群
                    case 24: //已发布通知
                    case 25: //已提交单据
                    case 26: //已审核通过
                    case 27: //已审核退回重审核单据
                    case 28: //已审核退回修改单据
                    case 29: //已锁定单据
                    case 30: //已解锁单据
                    case 31: //已发布上车通知
                    case 33: //已下车
                    case 34: //站点已提交单据
                    case 35: //站点已审核通过
                        // When compareVersion is positive for the map's "dijie" entry against
                        // SysConstant.versionName, with both run through emptyTozero first, the
                        // tap opens the chat view instead. A non-String value in the map would
                        // fail the cast and end up in the catch below.
                        if (StringUtils.compareVersion(StringUtils.emptyTozero((String) SysConstant.versionStatusMap.get("dijie")),
                                StringUtils.emptyTozero(SysConstant.versionName)) > 0) {
                            mBackIntent = goToMainActivity(mBackIntent, context);
                            break;
                        }
                        mBackIntent = new Intent(context, GuideGroupDetailsActivity.class);
                        // This case passes "id" as an int, while cases 21, 22 and 38 to 40 pass
                        // relation_id as a raw String; each target reads its own type.
                        mBackIntent.putExtra("id", StringUtils.stringToint(itemsBean.relation_id));
                        mBackIntent.putExtra("company_id", "" + itemsBean.from_company_id);
                        break;
                    case 21://导游完成结算
                    case 22://收到导游新单据
                        if (StringUtils.compareVersion(StringUtils.emptyTozero((String) SysConstant.versionStatusMap.get("dijie")),
                                StringUtils.emptyTozero(SysConstant.versionName)) > 0) {
                            mBackIntent = goToMainActivity(mBackIntent, context);
                            break;
                        }
                        mBackIntent = new Intent(context, GuideBillDetailsActivity.class);
                        mBackIntent.putExtra("group_list_id", itemsBean.relation_id);
                        mBackIntent.putExtra("company_id", "" + itemsBean.from_company_id);
                        break;
                    case 38://新采购
                    case 39://无票到票
                    case 40://刷票
                        // Same gate as above, but it uses the map's "fenxiao" entry.
                        if (StringUtils.compareVersion(StringUtils.emptyTozero((String) SysConstant.versionStatusMap.get("fenxiao")),
                                StringUtils.emptyTozero(SysConstant.versionName)) > 0) {
                            mBackIntent = goToMainActivity(mBackIntent, context);
                            break;
                        }
                        mBackIntent = new Intent(context, LineOrderInfoActivity.class);
                        mBackIntent.putExtra("company_id", "" + itemsBean.from_company_id);
                        mBackIntent.putExtra("id", itemsBean.relation_id);
                        break;
                }
            }
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // PendingIntent matching ignores extras. With request code 0 and FLAG_CANCEL_CURRENT,
            // a new intent for the same activity class cancels the one held by an earlier
            // notification.
            PendingIntent mBackPendingIntent = PendingIntent.getActivity(context, 0, mBackIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            // API 21 and above use the notification_icon mipmap; older releases fall back to the
            // launcher icon.
            int icon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.mipmap.notification_icon : R.mipmap.ic_launcher;
            android.app.Notification notification = new android.app.Notification.Builder(context)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(icon)
                    .setContentIntent(mBackPendingIntent).build();
            // Plain assignment replaces any flags the builder set, rather than adding to them.
            notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;//点一次就消失

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The accent colour is applied only on API 23 and above.
                notification.color = Color.parseColor("#00cc99");
            }

            //通知声音设置
            switch (itemsBean.msg_type) {
                case 1://认列
                case 8://点名
                case 20://新社群
                case 38://新采购
                case 39://无票到票
                case 40://刷票
                    // A sound set explicitly here takes precedence for these six alert types;
                    // every other type adds DEFAULT_SOUND to defaults.
                    notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.warning);
                    break;
                default:
                    notification.defaults |= android.app.Notification.DEFAULT_SOUND;
                    break;
            }
            // Every call uses notification ID 0, so each new message replaces the previous
            // notification and only the latest one is shown.
            mNotificationManager.notify(0, notification);

        } catch (Exception e) {
            // Any failure in parsing, routing or notifying is printed and the message is dropped,
            // so the receiver itself does not crash.
            e.printStackTrace();
        }
    }

    /**
     * set the Notification Intent
     */
    private Intent goToMainActivity(Intent mBackIntent, Context context) {

        // Ignores the passed-in intent and always returns a new one, the same as the default case
        // in processCustomMessage.
        mBackIntent = new Intent(context, MainActivity.class);
        mBackIntent.putExtra("viewid", R.id.chat_layout);
        return mBackIntent;
    }
}
