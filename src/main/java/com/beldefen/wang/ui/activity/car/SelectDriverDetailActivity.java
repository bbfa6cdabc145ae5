/*
 * Shows one driver's bid on a car order and lets the user either pick that driver directly or pay
 * for the order through Alipay or WeChat. onCreate reads the bid, order id, choice deadline and
 * company id from the Intent, then initView binds the views and initData fills them. A DownTimer
 * started in onStart refreshes the button label on every tick and opens CarOrderDetailActivity
 * once the deadline passes. The button opens a bottom sheet: ckdriver selects the driver,
 * getAlipayConfig feeds payRunnable and mHandler, and getWXpayConfig sends a WeChat request whose
 * outcome onResume reads back from a shared preference. Each success path opens the order detail
 * screen and finishes this one.
 */
package com.beldefen.wang.ui.activity.car;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.bean.WechatpayBean;
import com.beldefen.wang.ui.bean.guides.Order;
import com.beldefen.wang.utils.ActivityPageManager;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.DownTimer;
import com.beldefen.wang.utils.DownTimerListener;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.PayResult;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.CircleImageView;
import com.beldefen.wang.widget.LoadDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements DownTimerListener so that mDownTimer can call onTick and onFinish here.
 */
public class SelectDriverDetailActivity extends BaseActivity implements DownTimerListener {
    private CircleImageView civHeadImage;
    private TextView tvName;
    private TextView baojia;
    private TextView tvPrice;
    private TextView price;
    private TextView tv1, tv2, tv3, tv4;
    private TextView tvOk;
    private ImageView iv2;
    private RelativeLayout llRemark;
    private TextView tvMome;
    private TextView remark;
    private IWXAPI msgApi;
    private CheckBox cbJiedan;
    /**
     * The bid being shown; when it is null, initData is skipped and the button, tick and payment
     * paths do nothing, because each of them checks it first.
     */
    private Order.OrderBidList orderBidListbean;
    /**
     * Order id read from the Intent, defaulting to 0; sent to the server as order_id or
     * sj_order_id and passed on as orderId.
     */
    private int id;
    private String from_company_id;
    /**
     * Choice deadline in epoch seconds, since onTick compares it with milliseconds divided by
     * 1000; a missing extra gives 0, which counts as already expired on the first tick.
     */
    private long choice_expiry_at;
    /**
     * Prefix of the button label; the label is rebuilt as prefix plus formatted deadline whenever
     * the checkbox changes or the timer ticks.
     */
    private String btnstr = "确认选Ta";
    /**
     * Rebuilt on every selectPay call so that each click handler dismisses the sheet it belongs
     * to.
     */
    private Dialog menuDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_driver_detail);
        Intent intent = getIntent();
        if (intent != null) {
            orderBidListbean = (Order.OrderBidList) intent.getSerializableExtra("OrderBidList");
            id = intent.getIntExtra("id", 0);
            choice_expiry_at = intent.getLongExtra("choice_expiry_at", 0L);
            from_company_id = intent.getStringExtra("company_id");
        }
        // initView must run before initData, because initData writes into the views and into the
        // map that initView fills.
        initView();
        if (orderBidListbean != null) {
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored value of 0 is taken as a finished WeChat payment; -1 is the default and also
        // the reset value.
        int WXPayerrCode = SharedPreferencesUtils.getParam("WXPayerrCode", -1);
        if (WXPayerrCode == 0) {
            // Resets the flag first, so a later onResume does not repeat the success handling.
            SharedPreferencesUtils.setParam("WXPayerrCode", -1);
            //跳转
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mContext);
            Intent intent = new Intent();
            // Sends this action through the in-process LocalBroadcastManager, so any receiver
            // registered for it can close itself.
            intent.setAction("com.beldefen.wang.ui.activity.car.SelectDriverActivity.ACTION_FINISH");
            manager.sendBroadcast(intent);

            // Skips opening a second detail screen if one is already in front; in that case this
            // activity also stays open.
            if (!ActivityPageManager.isForeground(mContext, CarOrderDetailActivity.class)) {
                Intent intent2 = new Intent(mContext, CarOrderDetailActivity.class);
                intent2.putExtra("orderId", id);
                intent2.putExtra("type", 1);
                intent2.putExtra("company_id", from_company_id);
                startActivity(intent2);
                finish();
            }

        }
    }

    private void initData() {

        // Loads the driver avatar into the round image, showing the launcher icon until it
        // arrives.
        Glide.with(mContext).load(orderBidListbean.driver_avatar).centerCrop().crossFade().placeholder(R.mipmap.ic_launcher).into(civHeadImage);
        String owner_example_setting = orderBidListbean.cost_memo;
        String[] split = null;
        // cost_memo is a comma-separated list of keys; an empty value or "[]" selects nothing, and
        // "1,3" marks tv1 and tv3 as selected.
        if (!TextUtils.isEmpty(owner_example_setting) && !"[]".equalsIgnoreCase(owner_example_setting)) {
            split = owner_example_setting.split(",");
        }
        if (split != null && split.length > 0) {
            for (int i = 0; i < split.length; i++) {
                // Keys must match exactly: "5" or " 2" (with a space) finds no view and is
                // skipped.
                TextView textView = map.get("" + split[i]);
                if (textView != null) textView.setSelected(true);
            }
        }
        // Turns each car image URL into an ImageItem; imageList is a field, so this appends to
        // whatever is already there.
        if (orderBidListbean.car_image != null && orderBidListbean.car_image.size() > 0) {
            for (int i = 0; i < orderBidListbean.car_image.size(); i++) {
                ImageItem imageItem = new ImageItem();
                imageItem.path = orderBidListbean.car_image.get(i);
                imageList.add(imageItem);
            }
            // The preview listener and the iv2 cue are only set up when there are images, so with
            // no images a tap on the remark row does nothing.
            llRemark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开预览
                    ImagePicker imagePicker = ImagePicker.getInstance();
                    imagePicker.setImageLoader(new GlideImageLoader());
                    Intent intentPreview = new Intent(mContext, ImagePreviewDelActivity.class);
                    // Opens the preview at the first image with its delete button hidden, so the
                    // list is view-only.
                    intentPreview.putExtra("extra_image_items", imageList);
                    intentPreview.putExtra("selected_image_position", 0);
                    intentPreview.putExtra("show_delete_button", false);
                    startActivity(intentPreview);
                }
            });
            iv2.setVisibility(View.VISIBLE);
        }
        // Sets the label before the first tick, so the countdown text shows immediately.
        tvOk.setText(btnstr + "(" + DateUtil.getSecondDate(choice_expiry_at) + ")");

        String driver_name_str = "";
        // Keeps only the first character of the name and adds a title, so "王五" becomes "王师傅".
        if (!TextUtils.isEmpty(orderBidListbean.driver_name))
            driver_name_str = orderBidListbean.driver_name.substring(0, 1) + "师傅";

        tvName.setText(driver_name_str);
        tvPrice.setText("¥" + orderBidListbean.bid_price);
        price.setText("¥" + orderBidListbean.bid_price);

        String car_type = "";
        // Only models 1, 4 and 2 get a label; any other value leaves car_type empty and tvMome
        // shows only the seat count, for example "7座".
        if (1 == orderBidListbean.car_model) {
            car_type = "大巴车";
        } else if (4 == orderBidListbean.car_model) {
            car_type = "小轿车";
        } else if (2 == orderBidListbean.car_model) {
            car_type = "商务车";
        }
        tvMome.setText(orderBidListbean.car_seat_amount + "座" + car_type);

        // Joins brand, years in use and plate number into one line, for example
        // "Brand,已用3年,ABC123".
        remark.setText(orderBidListbean.car_brand + ",已用" + orderBidListbean.age_limit + "年," + orderBidListbean.car_number);
    }

    /**
     * Maps the keys "1" to "4" to tv1 to tv4 for the cost_memo lookup in initData.
     */
    private Map<String, TextView> map = new HashMap<>();
    /**
     * Holds the preview images and is passed whole to ImagePreviewDelActivity as an Intent extra.
     */
    ArrayList<ImageItem> imageList = new ArrayList<>();

    private void initView() {
        setTitle("确认选择");
        tvOk = (TextView) findViewById(R.id.tv_ok);
        civHeadImage = (CircleImageView) findViewById(R.id.civ_head_image);
        tvName = (TextView) findViewById(R.id.tv_name);
        baojia = (TextView) findViewById(R.id.baojia);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        map.put("1", (TextView) findViewById(R.id.tv1));
        map.put("2", (TextView) findViewById(R.id.tv2));
        map.put("3", (TextView) findViewById(R.id.tv3));
        map.put("4", (TextView) findViewById(R.id.tv4));
        iv2 = (ImageView) findViewById(R.id.iv2);
        llRemark = (RelativeLayout) findViewById(R.id.ll_remark);
        tvMome = (TextView) findViewById(R.id.tv_mome);
        remark = (TextView) findViewById(R.id.remark);
        cbJiedan = (CheckBox) findViewById(R.id.cb_jiedan);
        price = (TextView) findViewById(R.id.price);
        // Changes only the label prefix and redraws it at once; selectPay does not read btnstr, so
        // every option in the sheet is offered either way.
        cbJiedan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnstr = "确认选Ta";
                } else {
                    btnstr = "去付款";
                }
                tvOk.setText(btnstr + "(" + DateUtil.getSecondDate(choice_expiry_at) + ")");
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认选择司机

                if (orderBidListbean != null) {
                    // Shows the choice sheet only when a bid was received.
                    selectPay();
                }
            }
        });
    }

    private DownTimer mDownTimer;

    @Override
    public void onStart() {
        super.onStart();
        // The null check stops onStart, which runs again after a stop, from starting a second
        // timer.
        if (mDownTimer == null) {
            mDownTimer = new DownTimer();
            mDownTimer.setListener(this);
            // 1000 * 60 * 60 * 24 = 86,400,000 ms, a one-day span; the real stop condition is the
            // deadline check in onTick.
            mDownTimer.startDown(1000 * 60 * 60 * 24);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer with the activity so no tick touches the views after destruction.
        if (mDownTimer != null) {
            mDownTimer.stopDown();
            mDownTimer = null;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Each tick redraws the label and then checks the deadline: with choice_expiry_at = 1000
        // and a clock at 1,001,000 ms, 1000 - 1001 = -1 < 0, so the bid has expired.
        if (orderBidListbean != null) {
            tvOk.setText(btnstr + "(" + DateUtil.getSecondDate(choice_expiry_at) + ")");
            if ((choice_expiry_at - DateUtil.currentTimeMillis() / 1000) < 0) {
                // Stops and clears the timer before navigating, so later ticks cannot start the
                // detail screen again.
                if (mDownTimer != null) {
                    mDownTimer.stopDown();
                    mDownTimer = null;
                }

                // Opens the detail screen only when it is not already in front, the same check
                // onResume uses.
                if (!ActivityPageManager.isForeground(mContext, CarOrderDetailActivity.class)) {
                    Intent intentComfirm = new Intent(this, CarOrderDetailActivity.class);
                    intentComfirm.putExtra("orderId", id);
                    intentComfirm.putExtra("type", 1);
                    intentComfirm.putExtra("company_id", from_company_id);
                    startActivity(intentComfirm);
                    finish();
                }
            }
        }
    }

    @Override
    public void onFinish() {

    }


    /**
     * 选择支付
     */
    protected void selectPay() {
        // Builds a fresh bottom sheet each time, with a custom style and animation, that closes on
        // an outside touch.
        menuDialog = new Dialog(mContext, R.style.dialog);
        Window dlgwin = menuDialog.getWindow();
        dlgwin.setGravity(Gravity.BOTTOM);
        dlgwin.setWindowAnimations(R.style.myStyle);
        menuDialog.setCanceledOnTouchOutside(true);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.dialog_select_pay, null);
        TextView tvWx = (TextView) layout.findViewById(R.id.tv_wx);
        TextView tvAli = (TextView) layout.findViewById(R.id.tv_ali);
        TextView tvCancel = (TextView) layout.findViewById(R.id.tv);
        TextView tvXt = (TextView) layout.findViewById(R.id.tv_xt);
        // Shows the direct-selection entry, which calls ckdriver instead of a payment provider.
        tvXt.setVisibility(View.VISIBLE);
        tvXt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option dismisses the sheet before starting its request.
                menuDialog.dismiss();
                ckdriver();
            }
        });
        tvAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                getAlipayConfig();
            }
        });
        tvWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // msgApi is created only here, and getWXpayConfig's onNext uses it, so the WeChat
                // request must always be started from this handler.
                msgApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
                boolean register = msgApi.registerApp("YOUR_WECHAT_APP_ID");
                menuDialog.dismiss();
                // The not-installed check runs before the registration result is looked at, so a
                // missing app shows that message even if registration also failed.
                if (!msgApi.isWXAppInstalled()) {
                    Toast.makeText(mContext, "微信未安装", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!register) {
                    Toast.makeText(mContext, "微信注册失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                getWXpayConfig();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
            }
        });
        menuDialog.setContentView(layout);
        menuDialog.show();

        // The width is set after show() so that it applies to the displayed window, stretching the
        // sheet to scW.
        WindowManager.LayoutParams lp = dlgwin.getAttributes();
        lp.width = scW;
        dlgwin.setAttributes(lp);
    }

    /**
     * Requests signed WeChat payment parameters for this order and driver; NetWorkResultFunc2
     * unwraps the response, the network call runs on the IO scheduler, and the result is handled
     * on the main thread.
     */
    private void getWXpayConfig() {
        ArrayMap<String, String> map = new ArrayMap<>();
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("access-token", Params.getUserToken(this));
        map.put("sj_order_id", id + "");
        map.put("sj_driver_id", orderBidListbean.sj_driver_id + "");
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .sjorderwechatpay(headers, map)
                .flatMap(new NetWorkResultFunc2<WechatpayBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<WechatpayBean>(this) {
                    @Override
                    public void onNext(WechatpayBean wechatpayBean) {
                        // Copies the server-signed fields into the SDK request unchanged; a null
                        // body is ignored without a message.
                        if (wechatpayBean != null) {
                            PayReq req = new PayReq();
                            req.appId = wechatpayBean.appid;//应用ID
                            req.partnerId = wechatpayBean.partnerid;//商家ID
                            req.prepayId = wechatpayBean.prepayid;//预支付交易会话ID
                            req.packageValue = "Sign=WXPay";//暂填写固定值Sign=WXPay
                            req.nonceStr = wechatpayBean.noncestr;//随机字符串
                            req.timeStamp = wechatpayBean.timestamp;//时间戳
                            req.sign = wechatpayBean.sign;//签名
                            // Clears any earlier result to -1 before the request is sent, so
                            // onResume reacts only to a 0 written after this payment.
                            SharedPreferencesUtils.setParam("WXPayerrCode", -1);
                            msgApi.registerApp("YOUR_WECHAT_APP_ID");
                            msgApi.sendReq(req);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error message containing "被别的用户" is shown as received and closes the
                        // screen; any other error shows a generic failure toast and stays here.
                        dismissDialog();
                        String message = e.getMessage();
                        if (!TextUtils.isEmpty(message) && message.contains("被别的用户")) {
                            NToast.shortToast(mContext, message);
                            finish();
                        } else {
                            NToast.shortToast(mContext, "充值失败");
                        }
                    }
                });
    }

    /**
     * 选定司机
     */
    private void ckdriver() {
        // Selects the driver without paying; this call sends the key order_id, whereas both
        // payment calls send sj_order_id.
        ArrayMap<String, String> map = new ArrayMap<>();
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("access-token", Params.getUserToken(mContext));
        map.put("order_id", id + "");
        map.put("sj_driver_id", orderBidListbean.sj_driver_id + "");
        NetWorkManager.create()
                .ckdriver(headers, map)
                .flatMap(new NetWorkResultFunc2<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String data) {
                        // Success is recognized only by the substring "成功" in the returned text;
                        // any other non-empty reply leaves the screen as it is.
                        if (!TextUtils.isEmpty(data) && data.contains("成功")) {
                            //查看订单详情
                            Intent intentPayFinish = new Intent(mContext, CarOrderDetailActivity.class);
                            intentPayFinish.putExtra("orderId", id);
                            intentPayFinish.putExtra("type", 1);
                            intentPayFinish.putExtra("company_id", from_company_id);
                            startActivity(intentPayFinish);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same error rule as the WeChat path, with a different fallback toast.
                        dismissDialog();
                        String message = e.getMessage();
                        if (!TextUtils.isEmpty(message) && message.contains("被别的用户")) {
                            NToast.shortToast(mContext, message);
                            finish();
                        } else {
                            NToast.shortToast(mContext, "请求失败");
                        }
                    }
                });
    }


    /**
     * Alipay order string from getAlipayConfig; it must be set before payRunnable starts, because
     * the thread reads it.
     */
    private String alipay_config;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Runs on a worker thread because PayTask.payV2 blocks until the Alipay flow ends; the result
     * map is handed to mHandler.
     */
    private Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(SelectDriverDetailActivity.this);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(alipay_config, true);
            // Marks the message with SDK_PAY_FLAG so that handleMessage sends it to the Alipay
            // branch.
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // Closes the loading dialog whatever the message type.
            LoadDialog.dismiss(mContext);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * * 这里只是返回的支付宝返回信息，最终结果还是以服务器返回的结果为准
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    String resultMsg = payResult.getMemo();
                    String result = payResult.getResult();
                    // Status 9000 opens the order detail and finishes; 6001 shows a cancel toast;
                    // any other status shows the memo text returned with it.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        NToast.shortToast(mContext, "支付成功");

                        // This intent carries orderId and company_id but not the type extra that
                        // the other paths to the detail screen add.
                        Intent intentPayFinish = new Intent(mContext, CarOrderDetailActivity.class);
                        intentPayFinish.putExtra("orderId", id);
                        intentPayFinish.putExtra("company_id", from_company_id);
                        startActivity(intentPayFinish);
                        finish();
                    } else {
                        if (TextUtils.equals(resultStatus, "6001")) {
                            NToast.shortToast(mContext, "取消支付");
                        } else {
                            NToast.shortToast(mContext, resultMsg);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 获取支付宝支付信息
     */
    private void getAlipayConfig() {
        ArrayMap<String, String> map = new ArrayMap<>();
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("access-token", Params.getUserToken(mContext));
        map.put("sj_order_id", id + "");
        map.put("sj_driver_id", orderBidListbean.sj_driver_id + "");
        NetWorkManager.create()
                .paymentalipay(headers, map)
                .flatMap(new NetWorkResultFunc2<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String data) {
                        // An empty order string is ignored silently and no payment starts.
                        if (!TextUtils.isEmpty(data)) {
                            alipay_config = data;
                            // Starts a new thread for each payment attempt, all sharing the same
                            // payRunnable instance.
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same error rule as the other requests, with its own fallback toast.
                        dismissDialog();
                        String message = e.getMessage();
                        if (!TextUtils.isEmpty(message) && message.contains("被别的用户")) {
                            NToast.shortToast(mContext, message);
                            finish();
                        } else {
                            NToast.shortToast(mContext, "支付失败");
                        }
                    }
                });
    }
}
