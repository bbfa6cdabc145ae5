/*
 * Lets the user bind a bank card, or shows the already bound card with its details masked.
 * onCreate reads the launch extras, and initView sets up listeners and fills the masked name and
 * ID. A bank status of 1 starts a fetch that turns the screen into a read-only view. Otherwise the
 * bank and city pickers set the isbank and iscity flags, and the text watchers and picker
 * callbacks call isClick to turn the submit button on or off. Tapping submit runs checkInput, then
 * bindBank posts the data and closes the screen on success.
 */
package com.beldefen.wang.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.bean.BankinfoBean;
import com.beldefen.wang.ui.bean.BanklistBean;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.BankListDialog;
import com.beldefen.wang.widget.CityDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 绑定银行卡页面
 *
 * */

public class BindBankActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvRealName, tvIdCard, tvBankName, tvBankCity, tvBranchName, tvBankNumber, btBtn;
    private EditText etBranchName, etBankNumber;
    private ImageView iv1, iv2;
    /**
     * Start as the launch extras. In read-only mode the server values replace them. They are only
     * ever shown through setRealName and setIDCard, so they always appear masked.
     */
    public String real_name, id_card;
    /**
     * A value of 1 means a card is already bound: the pickers get no listeners and initData
     * fetches the card to display. Any other value, including the default 0, gives the entry form.
     */
    public int bankcard_status;
    /**
     * Set only by the city dialog callback and sent unchanged as city_id by bindBank. It stays
     * null if no city has been chosen.
     */
    public String city_id;
    /**
     * Each flag turns true once its picker returns a choice and is never reset. Together with the
     * two non-empty text fields, they decide whether isClick enables the submit button.
     */
    public boolean iscity = false, isbank = false;
    /**
     * The fixed set of names offered by the bank picker, in display order. The chosen name's label
     * text is later sent as bank_name.
     */
    private final String[] banks = {
            "中国工商银行",
            "中国建设银行",
            "招商银行",
            "中国银行",
            "广发银行",
            "浦发银行",
            "平安银行",
            "农业银行",
            "中国邮政储蓄银行",
            "中信银行",
            "北京银行",
            "光大银行",
            "兴业银行",
            "民生银行"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bank);

        // With no intent the status stays 0, so the entry form is shown, and both names stay null,
        // so the masks produce empty strings.
        Intent intent = getIntent();
        if (intent != null) {
            bankcard_status = intent.getIntExtra("bankcard_status", 0);
            real_name = intent.getStringExtra("real_name");
            id_card = intent.getStringExtra("id_card");
        }

        initView();
    }

    private void initView() {
        setTitle("绑定银行卡");
        tvRealName = (TextView) findViewById(R.id.tv_real_name);
        tvIdCard = (TextView) findViewById(R.id.tv_id_card);
        tvBankName = (TextView) findViewById(R.id.tv_bank_name);
        iv1 = (ImageView) findViewById(R.id.iv1);
        tvBankCity = (TextView) findViewById(R.id.tv_bank_city);
        iv2 = (ImageView) findViewById(R.id.iv2);
        tvBranchName = (TextView) findViewById(R.id.tv_branch_name);
        etBranchName = (EditText) findViewById(R.id.et_branch_name);
        tvBankNumber = (TextView) findViewById(R.id.tv_bank_number);
        etBankNumber = (EditText) findViewById(R.id.et_bank_number);
        btBtn = (TextView) findViewById(R.id.bt_btn);

        // In read-only mode the bank and city labels get no click listener, so their pickers
        // cannot be opened.
        if (bankcard_status != 1) {
            tvBankCity.setOnClickListener(this);
            tvBankName.setOnClickListener(this);
        }

        btBtn.setOnClickListener(this);

        // Each field gets its own watcher, and any edit to either field recomputes the button
        // state.
        etBranchName.addTextChangedListener(new ButtonStateWatcher());
        etBankNumber.addTextChangedListener(new ButtonStateWatcher());

        tvRealName.setText(setRealName());
        tvIdCard.setText(setIDCard());

        if (bankcard_status == 1) {
            initData();
        }

    }

    /**
     * Requests the bound card's details with the access token header and an empty parameter map.
     * NetWorkResultFunc2 unwraps the response, the call runs on the IO scheduler and the result is
     * delivered on the main thread.
     */
    private void initData() {
        Map<String, String> headers = new ArrayMap<>();
        headers.put("access-token", Params.getUserToken(this));

        Map<String, String> params = new ArrayMap<>();
        Observable<BankinfoBean> ob = NetWorkManager.create(
                SysConstant.host_url, Api.class)
                .getbankinfo(headers, params)
                .flatMap(new NetWorkResultFunc2());
        ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BankinfoBean>(this) {
                    @Override
                    public void onNext(BankinfoBean bean) {
                        // Swaps the input widgets for static ones: the picker arrows, the branch
                        // and number inputs and the submit button are hidden, and the branch and
                        // number text views are shown with the stored values.
                        if (bean != null) {
                            real_name = bean.getReal_info().real_name;
                            id_card = bean.getReal_info().id_card;
                            tvRealName.setText(setRealName());
                            tvIdCard.setText(setIDCard());
                            tvBankName.setText(bean.getBank().getBank_name());
                            tvBranchName.setVisibility(View.VISIBLE);
                            tvBankNumber.setVisibility(View.VISIBLE);
                            iv1.setVisibility(View.GONE);
                            tvBankCity.setText(bean.getBank().getCity_name());
                            iv2.setVisibility(View.GONE);
                            tvBranchName.setText(bean.getBank().getBranch_name());

                            etBranchName.setVisibility(View.GONE);
                            String bank_number = bean.getBank().getBank_number();
                            if (!TextUtils.isEmpty(bank_number)) {
                                StringBuilder sb = new StringBuilder();
                                int length = bank_number.length();
                                // Replaces every character except the last four with '*', then
                                // appends a space and the last four. For example "12345678"
                                // becomes "**** 5678".
                                for (int i = 0; i < length - 4; i++) {
                                    sb.append("*");
                                }
                                sb.append(" ").append(bank_number.substring(length - 4, length));
                                tvBankNumber.setText(sb.toString());
                            }


                            etBankNumber.setVisibility(View.GONE);
                            btBtn.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Closes the dialog and shows a toast. The views keep whatever they showed
                        // before the request.
                        dismissDialog();
                        NToast.shortToast(BindBankActivity.this, "获取数据失败");
                    }
                });
    }

    /**
     * Replaces every character except the last with '*'. For example "ABC" becomes "**C", and null
     * or empty gives "".
     */
    private String setRealName() {
        String name = "";
        String lastname = "";
        if (!TextUtils.isEmpty(real_name)) {
            lastname = real_name.substring(real_name.length() - 1);
            for (int i = 0; i < real_name.length(); i++) {
                if (i == real_name.length() - 1) {
                    name += lastname;
                } else {
                    name += "*";
                }
            }
        }
        return name;
    }

    /**
     * Keeps the first and last characters and puts one '*' for each character between them. For
     * example "123456" becomes "1****6", and null or empty gives "".
     */
    private String setIDCard() {
        String iDcard1, iDcard2, iDcardStars = "", iDcard;
        try {
            if (!TextUtils.isEmpty(id_card)) {
                iDcard1 = id_card.substring(0, 1);
                iDcard2 = id_card.substring(id_card.length() - 1, id_card.length());
                for (int i = 0; i < id_card.length() - 2; i++) {
                    iDcardStars += "*";
                }
                iDcard = iDcard1 + iDcardStars + iDcard2;

                return iDcard;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Sends the trimmed branch and card number, the bank label's text as bank_name, and the
     * city_id saved by the city dialog. On success it shows a toast and closes. There is no
     * onError override here, so failures are left to BaseSubscriber.
     */
    private void bindBank() {
        String bankBranch = etBranchName.getText().toString().trim();
        String bankName = tvBankName.getText().toString().trim();
        String bankNumber = etBankNumber.getText().toString().trim();

        Map<String, String> params = new ArrayMap<>();
        params.put("city_id", city_id);
        params.put("bank_branch_name", bankBranch);
        params.put("bank_name", bankName);
        params.put("bank_number", bankNumber);
        Map<String, String> headers = new ArrayMap<>();
        headers.put("access-token", Params.getUserToken(this));
        Observable<String> ob = NetWorkManager.create(
                SysConstant.host_url, Api.class)
                .bankcardadd(headers, params)
                .flatMap(new NetWorkResultFunc2());
        ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(this) {
                    @Override
                    public void onNext(String s) {
                        NToast.shortToast(BindBankActivity.this, "绑定成功");
                        finish();
                    }
                });

    }

    /**
     * Checks the fields in a fixed order and shows a toast only for the first failure. The picker
     * labels are compared with their prompt texts, so a picker with no choice made fails. The card
     * number must be 16 to 19 characters after trimming, inclusive: 15 is rejected and 19 is
     * accepted.
     */
    private boolean checkInput() {
        boolean isOk = false;
        String bankBranch = etBranchName.getText().toString().trim();
        String bankName = tvBankName.getText().toString().trim();
        String bankCity = tvBankCity.getText().toString().trim();
        String bankNumber = etBankNumber.getText().toString().trim();

        if (TextUtils.isEmpty(bankName) || "选择银行".equals(bankName)) {
            NToast.shortToast(this, "请选择银行");
        } else if (TextUtils.isEmpty(bankCity) || "选择城市".equals(bankCity)) {
            NToast.shortToast(this, "请选择城市");
        } else if (TextUtils.isEmpty(bankBranch)) {
            NToast.shortToast(this, "请输入支行名字");
        } else if (TextUtils.isEmpty(bankNumber)) {
            NToast.shortToast(this, "请输入银行卡号");
        } else if (bankNumber.length() < 16 || bankNumber.length() > 19) {
            NToast.shortToast(this, "请输入正确的银行卡号");
        } else {
            isOk = true;
        }

        return isOk;
    }

    /**
     * Calls isClick after each text change, so the button state follows the two input fields.
     */
    private class ButtonStateWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            isClick();
        }
    }

    //获取银行列表
    private void getbanklist() {
        // Wraps each name from banks in a BanklistBean before opening the picker.
        List<BanklistBean> bata = new ArrayList<>();
        for (int i = 0; i < banks.length; i++) {
            BanklistBean bean = new BanklistBean();
            bean.setName(banks[i]);
            bata.add(bean);
        }

        showSheetDialog(bata);
    }

    //弹出城市列表
    private void showCityDialog() {
        CityDialog dialog = new CityDialog(mContext, true);
        dialog.setOnClickOKDialogListener(new CityDialog.OnClickDialogListener() {
            @Override
            public void onListener(String provinceName, String provinceId, String cityName, String cityId, String districtName, String districtId) {
                // When the province and city names are equal, the province is dropped from the
                // label: it becomes "C.D" instead of "P.C.D".
                if (provinceName.equals(cityName)) {
                    tvBankCity.setText(cityName + "." + districtName);
                } else {
                    tvBankCity.setText(provinceName + "." + cityName + "." + districtName);
                }
                tvBankCity.setTextColor(getResources().getColor(R.color.wd_505050));
                city_id = cityId;
                iscity = true;
                isClick();
            }
        });
        dialog.show();
    }

    private void showSheetDialog(List<BanklistBean> bata) {
        // When an item is picked, the bank label shows its name, isbank turns true and the button
        // state is recomputed.
        BankListDialog dialog = new BankListDialog(mContext, R.style.ActionSheetDialogStyle, bata);
        dialog.setOnClickDialogItemListener(new BankListDialog.OnClickDialogItemListener() {
            @Override
            public void onItemListener(BanklistBean position) {
                tvBankName.setText(position.getName());
                tvBankName.setTextColor(getResources().getColor(R.color.wd_505050));
                isbank = true;
                isClick();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bank_name:
                getbanklist();
                break;
            case R.id.tv_bank_city:
                showCityDialog();
                break;
            case R.id.bt_btn:
                // Submits only when checkInput passes. The catch only sees exceptions thrown while
                // the request is being built and subscribed, not errors delivered later to the
                // subscriber.
                if (checkInput()) {
                    try {
                        bindBank();
                    } catch (Exception e) {
                        NToast.shortToast(this, "绑定提现银行卡失败");
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * The button is enabled only when both fields are non-empty after trimming and both pickers
     * have returned a choice. The non-short-circuit & gives the same result as && here because
     * every operand is a plain boolean.
     */
    private void isClick() {
        String bankBranch = etBranchName.getText().toString().trim();
        String bankNumber = etBankNumber.getText().toString().trim();

        boolean enable = !TextUtils.isEmpty(bankBranch) &
                !TextUtils.isEmpty(bankNumber) & isbank & iscity;
        btBtn.setEnabled(enable);
        btBtn.setClickable(enable);
    }
}
