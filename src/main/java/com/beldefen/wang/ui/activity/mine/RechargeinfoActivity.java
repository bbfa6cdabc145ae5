/*
 * Shows the detail screen for one account bill: onCreate reads a record id and a trade_type code
 * from the launching Intent, binds the header views and five label/value rows, then picks one of
 * seven fetch methods by trade_type. Each fetch method builds a request carrying the user token
 * and the id, runs it on an RxJava io thread and hands a non-null result to its paired refresh
 * method on the main thread. A null result shows a toast instead. The refresh methods fill the
 * same shared view fields with labels, amounts, dates and status, and some of them show rows 4 and
 * 5.
 */
package com.beldefen.wang.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.bean.Accountlogbillinfo;
import com.beldefen.wang.ui.bean.CarfareinfoBean;
import com.beldefen.wang.ui.bean.GroupcostinfoBean;
import com.beldefen.wang.ui.bean.RechargeinfoBean;
import com.beldefen.wang.ui.bean.WithdrawinfoBean;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SysConstant;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One activity serves several bill kinds by relabelling a fixed layout; the refresh method that
 * runs decides what each row means, so a row's label and value are always set together in the same
 * method.
 */
public class RechargeinfoActivity extends BaseActivity {
    /**
     * Header views: logo, name line, number line, signed amount and status text. Every refresh
     * method writes into these after the matching network call returns.
     */
    private ImageView ivLogo;
    private TextView tvName;
    private TextView tvNumber;
    private TextView tvPrice;
    private TextView tvStatus;//账单状态
    /**
     * Rows 1 to 5 each hold a label (tvN1) and a value (tvN2). In this class only ll4 and ll5 have
     * their visibility changed; rows 1 to 3 are left as the layout defines them.
     */
    private LinearLayout ll1;
    private TextView tv11;
    private TextView tv12;
    private LinearLayout ll2;
    private TextView tv21;
    private TextView tv22;
    private LinearLayout ll3;
    private TextView tv31;
    private TextView tv32;
    private LinearLayout ll4;
    private TextView tv41;
    private TextView tv42;
    private LinearLayout ll5;
    private TextView tv51;
    private TextView tv52;
    /**
     * Bill record id taken from the "id" extra and sent with every detail request.
     */
    private String id;
    /**
     * Numeric code, as a string, taken from the "trade_type" extra; it selects which endpoint and
     * which refresh method are used.
     */
    private String trade_type;


    /**
     * The view fields must be bound before any fetch starts, because the refresh methods write
     * into them as soon as a response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frozen_funds);
        Intent intent = getIntent();
        // Without an Intent, both id and trade_type stay null, and no branch of the dispatch below
        // matches.
        if (null != intent) {
            id = intent.getStringExtra("id");
            trade_type = intent.getStringExtra("trade_type");
        }
        initView();
        // Codes map to fetches as 1→initData1, 2→initData2, 6→initData3, 11→initData4,
        // 12→initData5, 14→initData6, and 17/18/20→initData7. Any other code starts no request, so
        // the layout keeps its default contents under the title. The last condition uses the
        // non-short-circuit |, so all three equals calls run, and the result is the same as with
        // ||.
        if ("1".equals(trade_type)) {
            //充值
            initData1();
        } else if ("2".equals(trade_type)) {
            //提现
            initData2();
        } else if ("6".equals(trade_type)) {
            //团费
            initData3();
        } else if ("11".equals(trade_type)) {
            //司机抢单收益
            initData4();
        } else if ("12".equals(trade_type)) {
            //车费结算
            initData5();
        } else if ("14".equals(trade_type)) {
            //呼叫车辆收费
            initData6();
        } else if ("17".equals(trade_type) | "18".equals(trade_type) | "20".equals(trade_type)) {
            //购物提成 备用金 上交
            initData7();
        }
    }

    //购物提成 备用金  上交
    private void initData7() {
        // Unlike the other fetches, this endpoint takes the id and the token as two separate
        // arguments instead of a parameter map. The subscribeOn/observeOn pair runs the call off
        // the main thread and delivers onNext on the main thread, where the views may be touched.
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .accountlogbillinfo("" + id, Params.getUserToken(mContext))
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Accountlogbillinfo>(mContext) {
                    @Override
                    public void onNext(Accountlogbillinfo vo) {
                        // A null body fills no views and only shows a toast; the same check
                        // appears in every fetch method.
                        if (null != vo) {
                            refreshData7(vo);
                        } else {
                            NToast.shortToast(mContext, "获取数据失败");
                        }
                    }
                });
    }

    /**
     * Fills the header and rows 1 to 4 for shopping commission, reserve fund and hand-over
     * entries; the number line and row 4 both show other_no.
     */
    private void refreshData7(Accountlogbillinfo vo) {
        Glide.with(mContext)
                .load(vo.company_logo)
                .centerCrop()
                .into(ivLogo);
        tvName.setText(vo.company_name);
        tvNumber.setText(vo.other_no);
        String order_no = vo.order_no;
        // Only is_income "1" counts as income. Any other value, null included, gets a leading
        // minus; for example, amount "30.00" with is_income "0" shows "-30.00". This method adds
        // no "元" suffix.
        if ("1".equals(vo.is_income)) {
            tvPrice.setText(vo.amount);
        } else {
            tvPrice.setText("-" + vo.amount);
        }
        tv11.setText("交易类型:");
        // The row 1 value is chosen from the response's own trade_type, not the Intent's. A code
        // other than 17, 18 or 20 leaves tv12 as it was.
        if ("17".equals(vo.trade_type)) {
            tv12.setText("团费-购物提成");
        } else if ("18".equals(vo.trade_type)) {
            tv12.setText("团费-备用金");
        } else if ("20".equals(vo.trade_type)) {
            tv12.setText("团费-上交");
        }
        tv21.setText("交易时间:");
        tv22.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm", vo.getCreated_at()));
        tv31.setText("流水号:");
        tv32.setText(order_no);
        tv41.setText("对方流水号:");
        tv42.setText(vo.other_no);
        // Row 4 is shown here. Row 3 is filled from order_no and row 4 from other_no.
        ll4.setVisibility(View.VISIBLE);
    }

    //呼叫车辆收费
    private void initData6() {
        // Request parameters: the token under "access-token" and the record id under "id".
        Map<String, String> map = new ArrayMap<>();
        map.put("access-token", Params.getUserToken(mContext));
        // String concatenation turns a missing id into the text "null" instead of throwing.
        map.put("id", "" + id);
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .callcarfareinfo(map)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CarfareinfoBean>(mContext) {
                    @Override
                    public void onNext(CarfareinfoBean vo) {
                        if (null != vo) {
                            refreshData6(vo);
                        } else {
                            NToast.shortToast(mContext, "获取数据失败");
                        }
                    }
                });
    }

    /**
     * Fills the header and rows 1 to 3 for the call-car fee bill; the number line shows the driver
     * name rather than an order number.
     */
    private void refreshData6(CarfareinfoBean vo) {
        Glide.with(mContext)
                .load(vo.company_logo)
                .centerCrop()
                .into(ivLogo);
        tvName.setText(vo.company_name);

        String order_no = vo.order_no;
        tvNumber.setText(vo.driver_name);

        if ("1".equals(vo.is_income)) {
            tvPrice.setText(vo.amount);
        } else {
            tvPrice.setText("-" + vo.amount);
        }
        tv11.setText("交易类型:");
        tv12.setText("车费结算");
        tv21.setText("付款时间:");
        // pay_at is concatenated into a string before it is converted, so this call works whatever
        // type the bean declares for the field.
        tv22.setText(DateUtil.SecondToDateNianYueRiShifen("" + vo.pay_at));
        tv31.setText("流水号:");
        tv32.setText(order_no);
    }

    //团费计算
    private void initData3() {
        // Group-cost fetch; it uses the same parameter map as initData1 and hands the bean to
        // refreshData3.
        Map<String, String> map = new ArrayMap<>();
        map.put("access-token", Params.getUserToken(mContext));
        map.put("id", "" + id);
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .accountgroupcostinfo(map)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupcostinfoBean>(mContext) {
                    @Override
                    public void onNext(GroupcostinfoBean vo) {
                        if (null != vo) {
                            refreshData3(vo);
                        } else {
                            NToast.shortToast(mContext, "获取数据失败");
                        }
                    }
                });
    }

    //抢单收益
    private void initData4() {
        // Driver order-income fetch; it reuses GroupcostinfoBean and is rendered by refreshData4.
        Map<String, String> map = new ArrayMap<>();
        map.put("access-token", Params.getUserToken(mContext));
        map.put("id", "" + id);
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .accountsjorderinfo(map)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupcostinfoBean>(mContext) {
                    @Override
                    public void onNext(GroupcostinfoBean vo) {
                        if (null != vo) {
                            refreshData4(vo);
                        } else {
                            NToast.shortToast(mContext, "获取数据失败");
                        }
                    }
                });
    }

    //车费结算
    private void initData5() {
        // Car-fare settlement fetch; it reuses CarfareinfoBean with initData6 but is rendered by
        // refreshData5.
        Map<String, String> map = new ArrayMap<>();
        map.put("access-token", Params.getUserToken(mContext));
        map.put("id", "" + id);
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .carfareinfo(map)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CarfareinfoBean>(mContext) {
                    @Override
                    public void onNext(CarfareinfoBean vo) {
                        if (null != vo) {
                            refreshData5(vo);
                        } else {
                            NToast.shortToast(mContext, "获取数据失败");
                        }
                    }
                });
    }

    /**
     * Group-cost rendering: the logo URL is built from two bean fields, amounts carry the "元"
     * suffix, and the status comes from trade_status.
     */
    private void refreshData3(GroupcostinfoBean vo) {
        // Logo URL is logo_base_url + "/" + logonail_path, loaded without centerCrop, unlike the
        // other remote logos.
        Glide.with(mContext)
                .load(vo.logo_base_url + "/" + vo.logonail_path)
                .into(ivLogo);
        tvName.setText(vo.company_name);
        String order_no = vo.order_no;
        // The number line is written only for a non-empty order number and is wrapped in
        // parentheses, so "A123" shows as "(A123)". Otherwise the layout's text stays.
        if (!TextUtils.isEmpty(order_no))
            tvNumber.setText("(" + order_no + ")");
        if ("1".equals(vo.is_income)) {
            // The sign rule is the same as in refreshData7, plus a suffix: amount "50" with
            // is_income "1" shows "50元", and with "0" shows "-50元".
            tvPrice.setText(vo.amount+"元");
        } else {
            tvPrice.setText("-" + vo.amount+"元");
        }
        tv11.setText("交易类型:");
        tv12.setText("团费结算");
        // Grey is applied before the status check, so the colour changes even when trade_status is
        // neither "0" nor "1" and the status text is left unset.
        tvStatus.setTextColor(getResources().getColor(R.color.wd_8c8c8c));
        if ("0".equals(vo.trade_status)) {
            tvStatus.setText("审核中");
        } else if ("1".equals(vo.trade_status)) {
            tvStatus.setText("交易成功");
        }
        tv21.setText("付款时间:");
        tv31.setText("流水号:");
        tv22.setText(DateUtil.SecondToDateNianYueRiShifen(vo.created_at));
        tv32.setText(order_no);
    }

    /**
     * Same binding as refreshData3 apart from centerCrop on the logo and the row 1 value; tv11 is
     * not written here, so row 1's label is whatever the layout holds.
     */
    private void refreshData4(GroupcostinfoBean vo) {
        String url = vo.logo_base_url + "/" + vo.logonail_path;
        Glide.with(mContext)
                .load(url)
                .centerCrop()
                .into(ivLogo);
        tvName.setText(vo.company_name);

        String order_no = vo.order_no;
        if (!TextUtils.isEmpty(order_no))
            tvNumber.setText("(" + order_no + ")");

        if ("1".equals(vo.is_income)) {
            tvPrice.setText(vo.amount+"元");
        } else {
            tvPrice.setText("-" + vo.amount+"元");
        }
        tv12.setText("司机结算");
        tvStatus.setTextColor(getResources().getColor(R.color.wd_8c8c8c));
        if ("0".equals(vo.trade_status)) {
            tvStatus.setText("审核中");
        } else if ("1".equals(vo.trade_status)) {
            tvStatus.setText("交易成功");
        }
        tv21.setText("付款时间:");
        tv31.setText("流水号:");
        tv22.setText(DateUtil.SecondToDateNianYueRiShifen(vo.created_at));
        tv32.setText(order_no);
    }

    /**
     * Car-fare rendering, whose layout depends on freeze state: rows 2 and 3 show the credit time
     * and unfreeze time, and row 4, when visible, shows the order number.
     */
    private void refreshData5(CarfareinfoBean vo) {
        Glide.with(mContext)
                .load(vo.company_logo)
                .centerCrop()
                .into(ivLogo);
        tvName.setText(vo.company_name);

        String order_no = vo.order_no;
        tvNumber.setText(vo.callcar_user);

        if ("1".equals(vo.is_income)) {
            tvPrice.setText(vo.amount+"元");
        } else {
            tvPrice.setText("-" + vo.amount+"元");
        }
        tv12.setText("车费结算");
        // trade_status "5" means frozen: row 4 is hidden and the status keeps the layout's text
        // colour. Every other value counts as unfrozen, turns the status grey and shows row 4.
        if ("5".equals(vo.trade_status)) {
            tvStatus.setText("冻结中");
            ll4.setVisibility(View.GONE);
        } else {
            tvStatus.setTextColor(getResources().getColor(R.color.wd_8c8c8c));
            tvStatus.setText("已解冻");
            ll4.setVisibility(View.VISIBLE);
        }
        tv21.setText("到账时间:");
        tv31.setText("解冻时间:");
        tv41.setText("流水号:");
        tv22.setText(DateUtil.SecondToDateNianYueRiShifen(vo.created_at));
        // updated_at is appended to "" to make the string the converter takes, so a null value is
        // passed on as the text "null".
        tv32.setText(DateUtil.SecondToDateNianYueRiShifen(vo.updated_at + ""));
        tv42.setText(order_no);
    }

    //提现
    private void initData2() {
        // Withdrawal fetch; the same parameter map shape as the other map-based fetches, rendered
        // by refreshData2.
        Map<String, String> map = new ArrayMap<>();
        map.put("access-token", Params.getUserToken(mContext));
        map.put("id", "" + id);
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .accountwithdrawinfo(map)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<WithdrawinfoBean>(mContext) {
                    @Override
                    public void onNext(WithdrawinfoBean vo) {
                        if (null != vo) {
                            refreshData2(vo);
                        } else {
                            NToast.shortToast(mContext, "获取数据失败");
                        }
                    }
                });
    }

    /**
     * Withdrawal rendering: the bank logo comes from the bank name, the card is masked to its last
     * four digits, the status and row 3 come from audit_status, and rows 4 and 5 hold the order
     * number and the audit memo.
     */
    private void refreshData2(WithdrawinfoBean vo) {
        String bank_name = vo.getBank_name();
        if (!TextUtils.isEmpty(bank_name)) {
            tvName.setText(vo.bank_name);
            // The first matching keyword wins, so order matters. A name like "中国农业银行" matches "农业"
            // before the generic "中国银行" test is reached. A name matching no keyword leaves ivLogo
            // unchanged, and an empty name leaves both logo and name untouched.
            if (bank_name.contains("北京")) {
                Glide.with(mContext)
                        .load(R.mipmap.beijing)
                        .into(ivLogo);
            } else if (bank_name.contains("浦发")) {
                Glide.with(mContext)
                        .load(R.mipmap.fufa)
                        .into(ivLogo);
            } else if (bank_name.contains("工商")) {
                Glide.with(mContext)
                        .load(R.mipmap.gongshang)
                        .into(ivLogo);
            } else if (bank_name.contains("光大")) {
                Glide.with(mContext)
                        .load(R.mipmap.guangda)
                        .into(ivLogo);
            } else if (bank_name.contains("建设")) {
                Glide.with(mContext)
                        .load(R.mipmap.jianshe)
                        .into(ivLogo);
            } else if (bank_name.contains("民生")) {
                Glide.with(mContext)
                        .load(R.mipmap.minsheng)
                        .into(ivLogo);
            } else if (bank_name.contains("农业")) {
                Glide.with(mContext)
                        .load(R.mipmap.nongye)
                        .into(ivLogo);
            } else if (bank_name.contains("平安")) {
                Glide.with(mContext)
                        .load(R.mipmap.pingan)
                        .into(ivLogo);
            } else if (bank_name.contains("兴业")) {
                Glide.with(mContext)
                        .load(R.mipmap.xingye)
                        .into(ivLogo);
            } else if (bank_name.contains("邮政")) {
                Glide.with(mContext)
                        .load(R.mipmap.youzheng)
                        .into(ivLogo);
            } else if (bank_name.contains("招商")) {
                Glide.with(mContext)
                        .load(R.mipmap.zhaoshang)
                        .into(ivLogo);
            } else if (bank_name.contains("中国银行")) {
                Glide.with(mContext)
                        .load(R.mipmap.zhongguo)
                        .into(ivLogo);
            } else if (bank_name.contains("中信")) {
                Glide.with(mContext)
                        .load(R.mipmap.zhongxin)
                        .into(ivLogo);
            } else if (bank_name.contains("广发")) {
                Glide.with(mContext)
                        .load(R.mipmap.guangfa)
                        .into(ivLogo);
            }
        }
        String bank_number = vo.getBank_number();
        if (!TextUtils.isEmpty(bank_number)) {
            // Keeps the last four characters. For bank_number "6222020012345678", substring(12,
            // 16) gives "5678", and the line reads "尾号5678  储蓄卡".
            String substring = bank_number.substring(bank_number.length() - 4, bank_number.length());
            tvNumber.setText("尾号" + substring + "  储蓄卡");
        }
        // The withdrawal amount is shown as returned, with no sign or suffix added.
        tvPrice.setText(vo.getAmount());
        tv12.setText("提现");
        tv21.setText("提现时间:");
        // audit_status 1 or 2 shows processing with the predicted arrival date, and 3 shows
        // success with arrive_at. Every other value falls to the failure branch.
        if (1 == vo.audit_status | 2 == vo.audit_status) {
            tvStatus.setText("处理中");
            tvStatus.setTextColor(getResources().getColor(R.color.wd_8c8c8c));
            tv31.setText("预计到帐时间: ");
            tv32.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm", vo.predict_expire_date));
        } else if (3 == vo.audit_status) {
            //已经提现
            tvStatus.setText("提现成功");
            tvStatus.setTextColor(getResources().getColor(R.color.wd_8c8c8c));
            tv31.setText("到帐时间: ");
            tv32.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm", vo.arrive_at));
        } else {
            //提现失败
            tvStatus.setText("提现失败");
            // In this branch only the row 3 label is set; tv32 is not written, so its text is
            // whatever the layout holds.
            tv31.setText("被拒时间: ");
        }
        // Rows 4 and 5 are always shown for withdrawals, whatever the audit outcome.
        ll4.setVisibility(View.VISIBLE);
        ll5.setVisibility(View.VISIBLE);
        tv22.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm", vo.request_at));
        tv41.setText("流水号:");
        tv42.setText(vo.getOrder_no());
        tv51.setText("备注:");
        // An empty or null memo is shown as "无", so row 5 never appears blank.
        if (TextUtils.isEmpty(vo.audit_memo)) {
            tv52.setText("无");
        } else {
            tv52.setText(vo.audit_memo);
        }
    }

    /**
     * Binds every header and row view once; all refresh methods depend on these fields being
     * non-null.
     */
    private void initView() {
        // The title is the same for every trade_type; only row contents differ.
        setTitle("账单详情");
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        tv11 = (TextView) findViewById(R.id.tv1_1);
        tv12 = (TextView) findViewById(R.id.tv1_2);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        tv21 = (TextView) findViewById(R.id.tv2_1);
        tv22 = (TextView) findViewById(R.id.tv2_2);
        ll3 = (LinearLayout) findViewById(R.id.ll3);
        tv31 = (TextView) findViewById(R.id.tv3_1);
        tv32 = (TextView) findViewById(R.id.tv3_2);
        ll4 = (LinearLayout) findViewById(R.id.ll4);
        tv41 = (TextView) findViewById(R.id.tv4_1);
        tv42 = (TextView) findViewById(R.id.tv4_2);
        ll5 = (LinearLayout) findViewById(R.id.ll5);
        tv51 = (TextView) findViewById(R.id.tv5_1);
        tv52 = (TextView) findViewById(R.id.tv5_2);
    }

    /**
     * Recharge fetch for trade_type "1"; the result goes to refreshData1.
     */
    private void initData1() {
        Map<String, String> map = new ArrayMap<>();
        map.put("access-token", Params.getUserToken(mContext));
        map.put("id", "" + id);
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .accountrechargeinfo(map)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<RechargeinfoBean>(mContext) {
                    @Override
                    public void onNext(RechargeinfoBean vo) {
                        if (null != vo) {
                            refreshData1(vo);
                        } else {
                            NToast.shortToast(mContext, "获取数据失败");
                        }
                    }
                });
    }

    /**
     * Recharge rendering: the logo, name and row 4 label depend on pay_channel, and row 4 shows
     * the payment channel's own order number.
     */
    private void refreshData1(RechargeinfoBean vo) {
        ll4.setVisibility(View.VISIBLE);
        //pay_channel 1: 支付宝，其他: 微信
        if ("1".equals(vo.pay_channel)) {
            // Local mipmap resources are set directly, with no Glide load, since no remote logo
            // URL is involved.
            ivLogo.setImageResource(R.mipmap.zfb);
            tvName.setText("支付宝充值");
            tv41.setText("支付宝订单号:");
        } else {
            ivLogo.setImageResource(R.mipmap.weixindianji1080);
            tvName.setText("微信充值");
            tv41.setText("微信订单号:");
        }
        // Only status "1" sets the success text and grey colour; for any other status the layout's
        // text and colour remain.
        if ("1".equals(vo.status)) {
            tvStatus.setText("充值成功");
            tvStatus.setTextColor(getResources().getColor(R.color.wd_8c8c8c));
        }
        // The recharge amount is shown as returned, with no sign or suffix added.
        tvPrice.setText(vo.getAmount());
        tv12.setText("充值");
        tv21.setText("交易时间:");
        tv31.setText("流水号:");
        tv22.setText(DateUtil.SecondToDateNianYueRiShifen(vo.getPay_at()));
        tv32.setText(vo.getOrder_no());
        tv42.setText(vo.channel_order_no);
    }
}
