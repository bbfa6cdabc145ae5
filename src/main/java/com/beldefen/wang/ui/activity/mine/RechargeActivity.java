/*
 * Tops up the user's balance through Alipay or WeChat Pay. The chosen method lives in item, which
 * is seeded from the Intent and changed by the two payment rows; selectPayWay mirrors it into the
 * rows' selected state. Confirm validates the amount and then takes one of two paths. Alipay:
 * fetch a signed order string, run PayTask on a background thread, and hand the result to mHandler
 * on the main thread. WeChat: fetch prepay fields and send a PayReq to the WeChat app, whose
 * outcome is read back from the "WXPayerrCode" preference in onResume. A text watcher keeps the
 * amount to at most two decimals and no leading zeros.
 */
package com.beldefen.wang.ui.activity.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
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
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.PayResult;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.LoadDialog;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_alipay_logo;
    private TextView tv_wxpay_logo;
    private LinearLayout ll_alipay;
    private LinearLayout ll_wxpay;
    private EditText moneyEdt;

    private TextView confrimBtn;

    private static final int SDK_PAY_FLAG = 1;
    /**
     * 0 selects Alipay and 1 selects WeChat; selectPayWay highlights WeChat for any non-zero
     * value, but onClick only acts on 0 or 1.
     */
    private int item = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        item = getIntent().getIntExtra("item", 0);
        initView();
        selectPayWay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WeChat result is read from this preference when the user returns to the screen. A
        // stored 0 closes the screen, and the value is reset to -1 first so the same result cannot
        // close the screen a second time.
        int code = (int) SharedPreferencesUtils.getParam("WXPayerrCode", -1);
        if (code == 0) {
            SharedPreferencesUtils.setParam("WXPayerrCode", -1);
            finish();
        }
    }

    private void initView() {
        setTitle("充值");
        moneyEdt = (EditText) findViewById(R.id.money_edt);
        confrimBtn = (TextView) findViewById(R.id.confrim_btn);

        tv_alipay_logo = (TextView) findViewById(R.id.tv_alipay_logo);
        tv_wxpay_logo = (TextView) findViewById(R.id.tv_wxpay_logo);

        ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
        ll_wxpay = (LinearLayout) findViewById(R.id.ll_wxpay);

        confrimBtn.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);
        ll_wxpay.setOnClickListener(this);

        moneyEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().contains(".")) {
                    // This cuts the text to two decimals. For "12.345" the point is at index 2 and
                    // 6-1-2=3>2, so the text becomes substring(0,5), "12.34". setText runs the
                    // watcher again, and that second pass sees two decimals and leaves the text
                    // alone.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        moneyEdt.setText(s);
                        moneyEdt.setSelection(s.length());
                    }
                }

                // substring(0) is the whole string, so this matches text that is exactly "."; it
                // becomes "0." and the cursor goes after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    moneyEdt.setText(s);
                    moneyEdt.setSelection(2);
                }

                // A leading zero may be followed only by a point: "05" becomes "0", while "0.5" is
                // kept. The return skips the remaining checks for this pass.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        moneyEdt.setText(s.subSequence(0, 1));
                        moneyEdt.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                String price = moneyEdt.getText().toString().trim();

                if (!TextUtils.isEmpty(price) && price.contains(".")) {
                    price.split(".");

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
    }

    private void selectPayWay() {
        // The logo and its row are both selected so that their selector backgrounds highlight
        // together.
        tv_alipay_logo.setSelected(item == 0 ? true : false);
        ll_alipay.setSelected(item == 0 ? true : false);
        tv_wxpay_logo.setSelected(item != 0 ? true : false);
        ll_wxpay.setSelected(item != 0 ? true : false);
    }

    /**
     * An empty amount is rejected, and so is one that parses to zero or less, such as "0." from
     * the watcher's "." rule.
     */
    private boolean checkInput() {
        boolean allow = false;
        String money = moneyEdt.getText().toString().trim();

        if (TextUtils.isEmpty(money)) {
            NToast.shortToast(this, "充值金额不能为空");
            return allow;
        }

        float a = Float.parseFloat(money);
        if (a <= 0) {
            NToast.shortToast(this, "充值金额不能为0");
            return allow;
        }
        allow = true;
        return allow;
    }

    /**
     * Holds the signed order string from the server; payRunnable reads it on its worker thread, so
     * it must be set before that thread starts.
     */
    private String alipay_config;

    private void getAlipayConfig() {
        String money = moneyEdt.getText().toString().trim();
        ArrayMap<String, String> params = new ArrayMap<>();
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("access-token", Params.getUserToken(this));
        // The Alipay request sends the amount as typed in yuan, for example "12.5", while the
        // WeChat request sends whole fen.
        params.put("amount", money);

        NetWorkManager.create(SysConstant.host_url, Api.class)
                .rechargealipay(headers, params)
                .flatMap(new NetWorkResultFunc2<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(this) {
                    @Override
                    public void onNext(String result) {
                        // An empty reply starts no payment and shows no message.
                        if (!TextUtils.isEmpty(result)) {
                            alipay_config = result;
                            // payV2 blocks until the payment UI finishes, so it runs off the main
                            // thread.
                            new Thread(payRunnable).start();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        NToast.shortToast(mContext, "充值失败");
                    }
                });
    }

    /**
     * 判断微信app是否安装以及API是否支持微信支付
     */
    private IWXAPI msgApi;

    /**
     * Expects msgApi to have been created and registered in onClick before this runs.
     */
    private void getWXpayConfig() {
        // The amount is typed in yuan and sent as whole fen, so "12.34" is sent as "1234".
        String totalPrice = moneyEdt.getText().toString().trim();

        final Map<String, String> postParams = new ArrayMap<>();
        Map<String, String> params = new ArrayMap<>();
        params.put("access-token", Params.getUserToken(this));

        // 金额以分为单位，四舍五入避免浮点误差
        postParams.put("amount", "" + Math.round(Double.valueOf(totalPrice) * 100));
        postParams.put("body", "微信充值");

        NetWorkManager.create(SysConstant.host_url, Api.class)
                .accountwechatpay(params, postParams)
                .flatMap(new NetWorkResultFunc2<WechatpayBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<WechatpayBean>(this) {
                               @Override
                               public void onNext(WechatpayBean payBean) {
                                   // A null reply is ignored without a message.
                                   if (payBean != null) {
                                       PayReq req = new PayReq();
                                       req.appId = payBean.appid;
                                       req.partnerId = payBean.partnerid;
                                       req.prepayId = payBean.prepayid;
                                       // WeChat Pay app requests use this fixed package value
                                       // together with the server-made sign.
                                       req.packageValue = "Sign=WXPay";
                                       req.nonceStr = payBean.noncestr;
                                       req.timeStamp = payBean.timestamp;
                                       req.sign = payBean.sign;
                                       // The preference is cleared before the WeChat app opens, so
                                       // that onResume on return can only see the result of this
                                       // payment.
                                       SharedPreferencesUtils.setParam("WXPayerrCode", -1);
                                       msgApi.registerApp("YOUR_WECHAT_APP_ID");//必须这么做
                                       msgApi.sendReq(req);
                                   }
                               }

                               @Override
                               public void onError(Throwable e) {
                                   dismissDialog();
                                   NToast.shortToast(mContext, "充值失败");
                               }
                           }
                );
    }

    /**
     * The Handler is created with the activity on the main thread, so handleMessage runs there and
     * may touch the UI.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The loading dialog closes for every message, before the status is examined.
            LoadDialog.dismiss(mContext);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    String memo = payResult.getMemo();
                    // Besides 9000, status "6001" is reported as a cancelled top-up; any other
                    // status shows the SDK's memo text.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        NToast.shortToast(mContext, "充值成功");
                        finish();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        NToast.shortToast(mContext, "取消充值");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        NToast.shortToast(mContext, memo);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Each Alipay attempt starts a new Thread with this runnable, so it can run more than once in
     * the activity's life.
     */
    private Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(RechargeActivity.this);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(alipay_config, true);

            Log.i("msp", result.toString());

            // The result map travels in msg.obj tagged SDK_PAY_FLAG, so the UI is updated only
            // from the main thread.
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_alipay:
                item = 0;
                selectPayWay();
                break;
            case R.id.ll_wxpay:
                item = 1;
                selectPayWay();
                break;
            case R.id.confrim_btn:
                // Alipay needs no local setup, but WeChat first needs its API object created and
                // registered.
                boolean allow = checkInput();
                if (allow) {
                    if (item == 0) {
                        //支付宝支付
                        getAlipayConfig();
                    } else if (1 == item) {
                        //微信支付
                        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);//在微信开发者平台上注册应用时生成的app id
                        boolean isPaySupported = msgApi.registerApp("YOUR_WECHAT_APP_ID");//微信支付必须这么做

                        // The installed check comes first, so a missing WeChat app reports "not
                        // installed" even though registerApp also failed; getWXpayConfig runs only
                        // when both checks pass.
                        boolean isWXAppInstalled = msgApi.isWXAppInstalled();
                        if (isWXAppInstalled == false) {
                            //微信未安装
                            Toast.makeText(this, "微信未安装", Toast.LENGTH_SHORT).show();
                        } else if (!isPaySupported) {
                            //微信注册失败
                            Toast.makeText(this, "微信注册失败", Toast.LENGTH_SHORT).show();
                        } else {
                            //微信支付
                            getWXpayConfig();
                        }
                    }
                }
            default:
                break;
        }
    }
}
