/*
 * A waiting screen shown after a car order is placed. It displays a count and a time taken from
 * the launching intent, then leaves for another screen on the first of three triggers. A local
 * broadcast for this order id opens SelectDriverActivity for the update action, or
 * CarOrderDetailActivity for the no action. A per-tick check opens CarOrderDetailActivity once the
 * bidding window has passed. The cancel dialog posts a cancellation and returns to
 * CarListActivity. The receiver is registered in onCreate and unregistered in onDestroy; the timer
 * is created in onStart and stopped in onTick or onDestroy. Each exit passes company_id on, so the
 * next screen keeps the same company.
 */
package com.beldefen.wang.ui.activity.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.utils.ActivityPageManager;
import com.beldefen.wang.utils.BtnUtils;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.DownTimer;
import com.beldefen.wang.utils.DownTimerListener;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.widget.MsgDialog;

import java.io.File;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddActivity extends BaseActivity implements DownTimerListener {

    private TextView tvTime;
    private TextView tvTishi;
    private TextView tvRight;
    private ImageView backImg;
    private int num;
    private int id;
    /**
     * The order start. onTick compares it with the current time divided by 1000, so it must be
     * held on that same seconds scale.
     */
    private long now_time;
    /**
     * Zero means no bid expiry was passed in. onTick then times out an hour after now_time instead
     * of five units after this value.
     */
    private long bid_expiry_at;
    private String from_company_id;

    public static final String ACTION_UPDATE = "com.beldefen.wang.ui.activity.car.AddActivity.UPDATE";
    public static final String ACTION_NO = "com.beldefen.wang.ui.activity.car.AddActivity.NO";
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        Intent intent_num = getIntent();
        if (intent_num != null) {
            // Missing extras fall back to 0, or to null for company_id. With id 0 the receiver
            // ignores every broadcast, because orderId 0 is rejected and any other value does not
            // match.
            num = intent_num.getIntExtra("num", 0);
            id = intent_num.getIntExtra("id", 0);
            now_time = intent_num.getLongExtra("now_time", 0);
            bid_expiry_at = intent_num.getLongExtra("bid_expiry_at", 0);
            from_company_id = intent_num.getStringExtra("company_id");
        }
        initview();

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE);
        filter.addAction(ACTION_NO);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Drops the broadcast when BtnUtils.isFastClick(500) reports true, which keeps a
                // quick repeat from starting a second screen.
                if (BtnUtils.isFastClick(500)) {
                    return;
                }
                int orderId = intent.getIntExtra("orderId", 0);
                if (orderId == 0 || orderId != id) {
                    return;
                }
                // Update action: go to driver selection with type 1 and close this screen.
                if (intent.getAction().equals(ACTION_UPDATE)) {
                    Intent intent_noting = new Intent(mContext, SelectDriverActivity.class);
                    intent_noting.putExtra("orderId", orderId);
                    intent_noting.putExtra("company_id", from_company_id);
                    intent_noting.putExtra("type", 1);
                    startActivity(intent_noting);
                    finish();
                } else if (intent.getAction().equals(ACTION_NO)) {
                    // No action: open the order detail unless it is already in the foreground. In
                    // that case this screen stays open.
                    if (!ActivityPageManager.isForeground(mContext, CarOrderDetailActivity.class)) {
                        Intent intent_car = new Intent(mContext, CarOrderDetailActivity.class);
                        intent_car.putExtra("orderId", orderId);
                        intent_car.putExtra("type", 1);
                        intent_car.putExtra("company_id", from_company_id);
                        startActivity(intent_car);
                        finish();
                    }
                }
            }
        };
        // Registered only with the local manager. onDestroy unregisters this same receiver, so the
        // two calls must stay paired.
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);
    }

    private void initview() {
        backImg = (ImageView) findViewById(R.id.back_img);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTishi = (TextView) findViewById(R.id.tv_tishi);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The NO-listener callback runs callcarorder and then dismisses the dialog. The
                // OK-listener only dismisses it and leaves the order untouched.
                final MsgDialog msgDialog = new MsgDialog(mContext, "", "是否确认取消订单?", "是", "再等等");
                msgDialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
                    @Override
                    public void onClickNOListener(TextView textView) {
                        callcarorder();
                        msgDialog.dismiss();
                    }
                });
                msgDialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
                    @Override
                    public void onClickOKListener(TextView textView) {
                        msgDialog.dismiss();
                    }
                });
                msgDialog.show();
            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens the order list for the same company instead of popping the back
                // stack, then finishes this screen.
                Intent intent = new Intent(mContext, CarListActivity.class);
                intent.putExtra("company_id", from_company_id);
                startActivity(intent);
                finish();
            }
        });
        // Appending "" turns the int into text. Passing a bare int to setText would be read as a
        // resource id.
        tvTishi.setText(num + "");
        tvTime.setText(DateUtil.getafterDate(now_time));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check keeps a return to the foreground from starting a second timer. The
        // 24-hour length only bounds how long ticks keep arriving.
        if (mDownTimer == null) {
            mDownTimer = new DownTimer();
            mDownTimer.setListener(this);
            mDownTimer.startDown(24 * 60 * 60 * 1000);
        }
    }

    private DownTimer mDownTimer;

    @Override
    public void onTick(long millisUntilFinished) {
        tvTime.setText(DateUtil.getafterDate(now_time));

        // The time text is redrawn on every tick before the window check. With no expiry the
        // window is 3600 from the order start; otherwise it is 5 from the expiry.
        long bid_time;
        long start_time;
        if (bid_expiry_at == 0) {
            bid_time = 60 * 60;
            start_time = now_time;
        } else {
            bid_time = 5;
            start_time = bid_expiry_at;
        }
        // Example: now_time 1000 and a current time of 4601000 ms give 4601 - 1000 = 3601 > 3600,
        // so the redirect runs. With bid_expiry_at 5000, the redirect comes at 5006.
        if (DateUtil.currentTimeMillis() / 1000 - start_time > bid_time) {
            // The timer is stopped and nulled first, so later ticks cannot repeat the redirect
            // even when the detail screen is already in front and this activity stays open.
            if (mDownTimer != null) {
                mDownTimer.stopDown();
                mDownTimer = null;
            }
            if (!ActivityPageManager.isForeground(mContext, CarOrderDetailActivity.class)) {
                Intent intent = new Intent(this, CarOrderDetailActivity.class);
                intent.putExtra("orderId", id);
                intent.putExtra("type", 1);
                intent.putExtra("company_id", from_company_id);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Nothing happens when the 24 hours end; only onTick drives the redirect.
     */
    @Override
    public void onFinish() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        // Stops the ticks so that onTick cannot start an activity from a destroyed screen.
        if (mDownTimer != null) {
            mDownTimer.stopDown();
            mDownTimer = null;
        }
    }

    /**
     * Asks the server for this order's bid count. Any reply text that contains the character 1,
     * such as "1" or "10", moves to driver selection. Errors only dismiss the dialog.
     */
    private void bidcount() {
        Map<String, String> userToken = new ArrayMap<>();
        userToken.put("access-token", Params.getUserToken(mContext));

        Map<String, String> huoqurenzhengfang_body = new ArrayMap<>();
        huoqurenzhengfang_body.put("order_id", id + "");

        NetWorkManager.create()
                .bidcount(userToken, huoqurenzhengfang_body)
                .flatMap(new NetWorkResultFunc2<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(mContext, false) {
                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                    }

                    @Override
                    public void onNext(String str) {
                        if (str.contains("1")) {
                            Intent intent_noting = new Intent(mContext, SelectDriverActivity.class);
                            intent_noting.putExtra("orderId", id);
                            intent_noting.putExtra("type", 1);
                            intent_noting.putExtra("company_id", from_company_id);
                            startActivity(intent_noting);
                            finish();
                        }
                    }
                });
    }

    /**
     * Cancels this order by sending reception_status 4 for the order id. On success the order list
     * opens with status 3; on failure a toast appears and the screen stays.
     */
    private void callcarorder() {
        Map<String, String> body = new ArrayMap<>();
        body.put("reception_status", "4");

        NetWorkManager.create()
                .callcarorder(id + "", Params.getUserToken(mContext), body)
                .flatMap(new NetWorkResultFunc2<Object>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Object>(mContext) {
                    @Override
                    public void onError(Throwable e) {
                        NToast.shortToast(mContext, "取消订单失败");
                        dismissDialog();
                    }

                    @Override
                    public void onNext(Object str) {
                        Intent intent = new Intent(mContext, CarListActivity.class);
                        intent.putExtra("status", 3);
                        intent.putExtra("company_id", from_company_id);
                        startActivity(intent);
                        finish();
                    }
                });
    }


    /**
     * 删除叫车图片目录下的所有文件
     */
    public void deleteCallCarImage() {
        // Deletes the direct children of the weilv folder on external storage. File.delete does
        // not remove a non-empty subfolder, so such folders remain.
        String appName = "weilv";
        //定义系统当中的目录路径
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + appName + "/";
        //定义于要删除文件根目录对应的目录地址
        File dirPath = new File(filePath);
        if (dirPath.isDirectory()) {
            //如果是文件根目录对应的地址，则拿到根目录下所有的子文件
            File[] imgFiles = dirPath.listFiles();
            // listFiles returns null when the folder cannot be read, so that case and an empty
            // folder both skip the loop.
            if (imgFiles != null && imgFiles.length > 0) {
                for (File subFile : imgFiles) {
                    //遍历子文件并依次删除
                    subFile.delete();
                }
            }
        }  //删除之后进行刚刷新图库，这样删除的图片就不会显示啦

        // The scan broadcast is sent for the folder URI whether or not anything was deleted.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        String fileString = "file://" + filePath;
        Uri uri = Uri.parse(fileString);
        intent.setData(uri);
        mContext.sendBroadcast(intent);
    }
}
