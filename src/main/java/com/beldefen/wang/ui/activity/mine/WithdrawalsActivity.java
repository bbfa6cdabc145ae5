/*
 * Withdraws money from the account balance to the user's bank card. On create, getBankInfo loads
 * the card name, masked number, logo and balance, and stores balance and bank_card_id for later
 * steps. The amount field is checked against balance as the user types and trimmed to two
 * decimals. Tapping confirm runs checkInput, then collects a password in a KeyboardDialog and
 * passes it to getWithdrawa. getWithdrawa posts amount, balance, card id and password, and
 * finishes the activity on success.
 */
package com.beldefen.wang.ui.activity.mine;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.bean.WithdrawaddBean;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.KeyboardDialog;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *   提现页面
 */

public class WithdrawalsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivCard;
    private TextView tvName;
    private TextView tvBank;
    private TextView tv1;
    private TextView moneyIcon;
    private EditText moneyEdt;
    private TextView availableBalance;
    private TextView tvTishi;
    private TextView tvTime;
    private TextView confrimBtn;

    /**
     * Starts at "0" until getBankInfo replies, so any positive amount fails checkInput until then.
     */
    private String balance = "0";
    /**
     * Set only by getBankInfo and sent as bank_card_id by getWithdrawa.
     */
    private String bank_card_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        initView();
        getBankInfo();
    }

    /**
     * Fetches the withdrawal card and balance with the access token and fills the header views on
     * the main thread.
     */
    private void getBankInfo() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("access-token", Params.getUserToken(mContext));

        NetWorkManager.create(SysConstant.host_url, Api.class).withdrawadd(headers)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<WithdrawaddBean>(this) {
            @Override

            public void onNext(WithdrawaddBean withdrawaddBean) {
                if (withdrawaddBean != null){

                    String bank_name = withdrawaddBean.getBank_name();
                    if (!TextUtils.isEmpty(bank_name)){
                        // The first matching keyword picks the logo, in this order. For example,
                        // "中国工商银行" matches 工商 before 中国银行 is tested. If no keyword matches, ivCard
                        // keeps whatever the layout sets.
                        if (bank_name.contains("北京")){
                            Glide.with(mContext).load(R.mipmap.beijing).into(ivCard);
                        }else if (bank_name.contains("浦发")){
                            Glide.with(mContext).load(R.mipmap.fufa).into(ivCard);
                        }else if (bank_name.contains("工商")){
                            Glide.with(mContext).load(R.mipmap.gongshang).into(ivCard);
                        }else if (bank_name.contains("光大")){
                            Glide.with(mContext).load(R.mipmap.guangda).into(ivCard);
                        }else if (bank_name.contains("建设")){
                            Glide.with(mContext).load(R.mipmap.jianshe).into(ivCard);
                        }else if (bank_name.contains("民生")){
                            Glide.with(mContext).load(R.mipmap.minsheng).into(ivCard);
                        }else if (bank_name.contains("农业")){
                            Glide.with(mContext).load(R.mipmap.nongye).into(ivCard);
                        }else if (bank_name.contains("平安")){
                            Glide.with(mContext).load(R.mipmap.pingan).into(ivCard);
                        }else if (bank_name.contains("兴业")){
                            Glide.with(mContext).load(R.mipmap.xingye).into(ivCard);
                        }else if (bank_name.contains("邮政")){
                            Glide.with(mContext).load(R.mipmap.youzheng).into(ivCard);
                        }else if (bank_name.contains("招商")){
                            Glide.with(mContext).load(R.mipmap.zhaoshang).into(ivCard);
                        }else if (bank_name.contains("中国银行")){
                            Glide.with(mContext).load(R.mipmap.zhongguo).into(ivCard);
                        }else if (bank_name.contains("中信")){
                            Glide.with(mContext).load(R.mipmap.zhongxin).into(ivCard);
                        }else if (bank_name.contains("广发")){
                            Glide.with(mContext).load(R.mipmap.guangfa).into(ivCard);
                        }
                        tvName.setText(bank_name);
                    }
                    String bank_number = withdrawaddBean.getBank_number();
                    // Replaces the "0" default; checkInput and the amount watcher compare against
                    // this value.
                    balance = withdrawaddBean.getBalance();

                    bank_card_id = withdrawaddBean.getBank_id()+"";
                    if (!TextUtils.isEmpty(balance)){
                        availableBalance.setText("¥"+balance);
                    }
                    if (!TextUtils.isEmpty(bank_number)){
                        // Shows only the last four digits; for example, 6222021234567890 is shown
                        // as 尾号7890 储蓄卡.
                        String lastFour=bank_number.substring(bank_number.length()-4,bank_number.length());
                        tvBank.setText("尾号"+lastFour+" 储蓄卡");
                    }
                }
            }
            @Override
            public void onError(Throwable e) {
                // Closes the progress dialog and shows a fixed toast; the card and balance views
                // keep their layout defaults.
                dismissDialog();
                NToast.shortToast(mContext,"获取提现信息失败");
            }

        });

    }


    /**
     * Sends the withdrawal with the trimmed amount, the last loaded balance and card id, and the
     * password text from the dialog.
     */
    private void getWithdrawa(String password) {

        String amount = moneyEdt.getText().toString().trim();
        ArrayMap<String, String> params = new ArrayMap<>();
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("access-token", Params.getUserToken(this));
        params.put("amount" , amount);
        params.put("balance" , balance);
        params.put("bank_card_id" , bank_card_id);
        // The password from KeyboardDialog is sent as given under the key pay_pwd_hash.
        params.put("pay_pwd_hash" , password);

        NetWorkManager.create(SysConstant.host_url, Api.class).accountwithdrawadd(headers,params)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<String>(this) {
            @Override

            public void onNext(String data) {
                // Both outcomes make the button clickable again after onClick disabled it; success
                // also closes the screen.
                confrimBtn.setClickable(true);
                NToast.shortToast(mContext,"提现成功,将在3个工作日内到帐,请注意查收");
                finish();
            }
            @Override
            public void onError(Throwable e) {
                confrimBtn.setClickable(true);
                dismissDialog();
                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });

    }



    private void initView() {
        setTitle("提现");
        ivCard = (ImageView) findViewById(R.id.iv_card);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvBank = (TextView) findViewById(R.id.tv_bank);
        tv1 = (TextView) findViewById(R.id.tv1);
        moneyIcon = (TextView) findViewById(R.id.money_icon);
        moneyEdt = (EditText) findViewById(R.id.money_edt);
        availableBalance = (TextView) findViewById(R.id.available_balance);
        tvTishi = (TextView) findViewById(R.id.tv_tishi);
        tvTime = (TextView) findViewById(R.id.tv_time);
        confrimBtn = (TextView) findViewById(R.id.confrim_btn);
        confrimBtn.setOnClickListener(this);

        // Live feedback on the amount: shows tvTishi when the amount exceeds the balance and cuts
        // input to two decimal places.
        moneyEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String amount = moneyEdt.getText().toString().trim();
                        // The hint is hidden before parsing. Empty or non-numeric text throws
                        // inside parseFloat and lands in the catch, so the hint stays hidden and
                        // the decimal trim is skipped.
                        tvTishi.setVisibility(View.GONE);
                        if (Float.parseFloat(amount) > Float.parseFloat(balance)) {
                            tvTishi.setVisibility(View.VISIBLE);
                        }
                    // keep at most two decimal places
                    if (amount.contains(".")){
                        String[] split = amount.split("\\.");
                        if (split.length>=2 && split[1].length()>2){
                            // Keeps the integer part plus the dot and two digits; for "12.345" the
                            // integer part "12" has length 2, so the first 5 characters give
                            // "12.34".
                            String amount2 = new StringBuffer().append(amount).subSequence(0, amount.split("\\.")[0].length() + 3).toString();
                            // setText fires this watcher again, but the new text has exactly two
                            // decimals, so the trim does not repeat. The cursor is then moved to
                            // the end.
                            moneyEdt.setText(amount2);
                            moneyEdt.setSelection(amount2.length());

                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Checks in order, stopping at the first failure: empty, not a number or not above zero, then
     * greater than balance. For example, with balance "100.00", an amount of "150" gets the third
     * toast.
     */
    private boolean checkInput() {

        String amount = moneyEdt.getText().toString().trim();

        if (TextUtils.isEmpty(amount)){
            NToast.shortToast(this,"提现金额不能为空");
            return false;
        }else if (!isNumber(amount) || Float.parseFloat(amount) <= 0 ){
            NToast.shortToast(this,"提现金额不能为0");
            return false;
        }else if (Float.parseFloat(amount) > Float.parseFloat(balance) ){
            NToast.shortToast(this,"提现金额不能大于可用余额");
            return false;
        }
        return true;
    }

    /**
     * Accepts any string that Float.parseFloat can parse; returns false for null or unparseable
     * text.
     */
    private static boolean isNumber(String s) {
        if (s == null) {
            return false;
        }
        try {
            Float.parseFloat(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confrim_btn:
                if(checkInput()){
                    String amount = moneyEdt.getText().toString().trim();
                    // The dialog is given the amount to show and returns the entered password
                    // through onListener.
                    KeyboardDialog dialogs = new KeyboardDialog(mContext, amount);
                    dialogs.setOnClickOKDialogListener(new KeyboardDialog.OnClickDialogListener() {
                        @Override
                        public void onListener(String msm) {
                            // Disables the button before the request so a second tap cannot send
                            // another withdrawal; getWithdrawa's callbacks re-enable it.
                            confrimBtn.setClickable(false);
                            getWithdrawa(msm);
                            dialogs.dismiss();
                        }
                    });
                    dialogs.show();
                }
                break;
        }
    }
}
