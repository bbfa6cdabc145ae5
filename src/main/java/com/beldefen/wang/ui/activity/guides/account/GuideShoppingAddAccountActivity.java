/*
 * Add/edit form for one shopping entry. initView binds the fields and edit icons, then updateUI
 * fills them from mCarAccount, taking the guide rates from the tally when one exists and from info
 * otherwise. setSupresother resets the rates from a chosen supplier's first price entry. The edit
 * icons open dialogs whose results rewrite the fields and recompute the commission through
 * updateText. Before saving, isEqualPrice validates the fields and commitParams builds the
 * shop-tally request. The strings guide_fee, guide_rebate, fee and rebate are shared by all of
 * these and are what gets submitted.
 */
package com.beldefen.wang.ui.activity.guides.account;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.bean.guides.SupResListBean;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物入账
 *
 */
public class GuideShoppingAddAccountActivity extends GuideAddBaseAccountActivity {

    private TextView etGuideRebate, etGuideFee, etPeopleAmount, etConsumptionFee,
            tvFanliMemo, tvTicheng,etHoufanXs;
    private ImageView iv_tc_edit, iv_people_edit, iv_xftotal_edit, iv_yf_edit, iv_hf_edit;
    /**
     * Kept as strings because they are shown with suffixes, parsed for the commission and sent
     * unchanged in commitParams.
     */
    public String guide_rebate, guide_fee, rebate, fee;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide_shopping_add_account;
    }

    @Override
    protected  void changeUIStatus(int state){
        // States 3 and 4 are always editable, states 5 and 8 follow oval, and any other state is
        // read-only. The single | on booleans gives the same result as ||.
        isEditable = (state == 4 | state == 3) ? true : ((state == 8 | state == 5) ? oval : false);
        // When from is "1", the delete action is hidden even if the entry is editable.
        boolean isShowMore = "1".equals(from) ? false : isEditable;
        setLeftOrRightTxt("", isShowMore ? "删除" : "");
        attach_remark_view.setEditable(isEditable);
        llSave.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        tvChang.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        tvChangGong.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        iv_tc_edit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        iv_people_edit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        iv_xftotal_edit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        iv_yf_edit.setVisibility(isEditable ? View.INVISIBLE : View.GONE);
        iv_hf_edit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        ll_currency.setEnabled(isEditable);
        iv_currency.setVisibility(isEditable?View.VISIBLE:View.GONE);
    }
    @Override
    protected void updateUI() {
        tvName.setText(mCarAccount.info.name);
        tvAddress.setText(isEmpty4(mCarAccount.info.address));
        tvContactName.setText(isEmpty(mCarAccount.info.contact_name));
        StringUtils.emptyTogone(tvContactPhone, mCarAccount.info.res_contact_phone);
        tvSupplier.setText(mCarAccount.info.supname);
        tvConsumptionTime.setText(mCarAccount.info.day);
        // Tally values win over info values, so a saved tally keeps the rates it was recorded with
        // even if the resource's rates changed.
        guide_rebate = mCarAccount.tally != null ? StringUtils.emptyTozero(mCarAccount.tally.guide_rebate) :
                StringUtils.emptyTozero(mCarAccount.info.guide_rebate);
        guide_fee =  mCarAccount.tally != null ? StringUtils.emptyTozero(mCarAccount.tally.guide_fee) : StringUtils.emptyTozero(mCarAccount.info.guide_fee);
        fee = mCarAccount.info.fee;
        rebate = mCarAccount.info.rebate_value;
        mWhichDay = mCarAccount.info.which_day;
        etGuideRebate.setText(guide_rebate + "%");
        supplier_id = mCarAccount.info.supplier_id;
        cus_sup_id = mCarAccount.info.cus_sup_id;
        mResource_id = mCarAccount.info.resource_id;
        etGuideFee.setText(guide_fee + "/人");
        // Without a tally, the people, total, back-cash, memo and commission fields keep whatever
        // text they already had.
        if (mCarAccount.tally != null) {
            etPeopleAmount.setText(mCarAccount.tally.adult + "");
            etConsumptionFee.setText(COIN + StringUtils.emptyTozero(mCarAccount.tally.total_amount));
            etHoufanXs.setText(COIN+StringUtils.emptyTozero(mCarAccount.tally.rebate_cash));
            attach_remark_view.setMemo( mCarAccount.tally.memo);
            try {
                // Commission is adult × guide_fee + total × guide_rebate / 100; e.g. 10 people,
                // fee 5, total 2000, rate 3 gives 50 + 60 = 110. Dividing by 100 always
                // terminates, so the unscaled BigDecimal divide cannot throw.
                BigDecimal consumptionFee=BigDecimal.valueOf(StringUtils.stringTodouble(mCarAccount.tally.total_amount));
                BigDecimal commission = BigDecimal.valueOf(Double.valueOf(mCarAccount.tally.adult)).multiply(
                        BigDecimal.valueOf(StringUtils.stringTodouble(guide_fee)))
                        .add(consumptionFee.multiply(
                                BigDecimal.valueOf(StringUtils.stringTodouble(guide_rebate)))
                                .divide(BigDecimal.valueOf(100)));
                tvTicheng.setText(COIN + StringUtils.emptyTozero(StringUtils.formatPriceDouble(commission.doubleValue())));
            } catch (Exception e) {
                // A parse failure here leaves the commission text unchanged, whereas updateText
                // clears it.
                e.printStackTrace();
            }
        }
        mGuideImageAccountAdapter.clear();
        List imgsData = mCarAccount.imgs;
        // A null image list becomes empty so addAll is never given null.
        mGuideImageAccountAdapter.addAll(imgsData == null ? new ArrayList<>() : imgsData);
        attach_remark_view.setHasPicture((imgsData != null && imgsData.size() > 0));
        mGuideImageAccountAdapter.setEditable(isEditable);
        // A trailing null entry is added only when editable; clearData appends the same entry, so
        // the adapter has to tolerate a null item at the end.
        if (isEditable) {
            mGuideImageAccountAdapter.add(null);
        }
    }

    @Override
    protected void clearData() {
        etPeopleAmount.setText("");
        etConsumptionFee.setText("");
        // Back-cash resets to COIN + "0", not empty, so after clearing it still passes the empty
        // check in isEqualPrice.
        etHoufanXs.setText(COIN + "0");
        tvTicheng.setText("");
        attach_remark_view.setMemo("");
        mGuideImageAccountAdapter.clear();
        mGuideImageAccountAdapter.add(null);

    }

    @Override
    protected void setSupresother() {
        if (null != supplier && null != supplier.pricelist && supplier.pricelist.size() > 0) {
            // Only the first price entry is used; any others in the list are ignored.
            SupResListBean.PricelistBean pricelistBean = supplier.pricelist.get(0);
            guide_rebate = StringUtils.emptyTozero(pricelistBean.guide_rebate);
            guide_fee =StringUtils.emptyTozero( pricelistBean.guide_fee);
            fee = pricelistBean.fee;
            rebate = pricelistBean.rebate;
            etGuideRebate.setText(guide_rebate + "%");
            etGuideFee.setText(guide_fee + "/人");
        } else {
            // Without a price list, both rates, fee and rebate fall back to "0".
            guide_rebate = "0";
            guide_fee = "0";
            fee = "0";
            rebate = "0";
            etGuideRebate.setText("0" + "%");
            etGuideFee.setText("0" + "/人");
        }
    }

    @Override
    protected String deleteurl() {
        // Endpoint used by the base class's delete action for shopping entries.
        return "v1/guide/accounting/del-shop";
    }


    @Override
    protected ArrayMap<String, String> fetchParams() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Same request as GuideShoppingAccountActivity.fetchParams, so both screens load identical
        // data.
        params.put("url", "v1/guide/account-info/shop");
        params.put("company_id", mCompanyId);
        params.put("id", mId);
        params.put("type", "4");
        return params;
    }

    @Override
    protected void initView() {
        setTitle("购物记账");
        etGuideRebate = (TextView) findViewById(R.id.et_guide_rebate);
        etGuideFee = (TextView) findViewById(R.id.et_guide_fee);
        etPeopleAmount = (TextView) findViewById(R.id.et_people_amount);
        etConsumptionFee = (TextView) findViewById(R.id.et_consumption_fee);
        tvFanliMemo = (TextView) findViewById(R.id.rebate);
        tvTicheng = (TextView) findViewById(R.id.tv_ticheng);
        etHoufanXs=  (TextView) findViewById(R.id.et_houfan_xs);
        ivType.setBackgroundResource(R.mipmap.market_type);
        // The memo label shows an explanatory dialog instead of being editable.
        tvFanliMemo.setOnClickListener(v ->
                DialogUtils.iKnown(mContext, "", "导游需要按旅行社要求收取部分后返现金后，上交给旅行社，再由旅行社向导游发放提成"));
        iv_tc_edit = (ImageView) findViewById(R.id.iv_tc_edit);
        iv_people_edit = (ImageView) findViewById(R.id.iv_people_edit);
        iv_xftotal_edit = (ImageView) findViewById(R.id.iv_xftotal_edit);
        iv_yf_edit = (ImageView) findViewById(R.id.iv_yf_edit);
        iv_hf_edit = (ImageView) findViewById(R.id.iv_hf_edit);
        iv_tc_edit.setOnClickListener(this);
        iv_people_edit.setOnClickListener(this);
        iv_xftotal_edit.setOnClickListener(this);
        iv_yf_edit.setOnClickListener(this);
        iv_hf_edit.setOnClickListener(this);
    }



    /**
     * Recomputes the commission from the current field text with the formula used in updateUI. The
     * "人" suffix and COIN prefix are stripped before parsing; on failure the commission is
     * blanked.
     */
    private void updateText() {
        String peopleAmount = etPeopleAmount.getText().toString().replace("人", "").trim();
        String consumptionFee = etConsumptionFee.getText().toString().replace(COIN, "").trim();
        try {
            BigDecimal peopleAmountBigDecimal=BigDecimal.valueOf(StringUtils.stringTodouble(peopleAmount));
            BigDecimal consumptionFeeBigDecimal=BigDecimal.valueOf(StringUtils.stringTodouble(consumptionFee));
            BigDecimal  commission = peopleAmountBigDecimal.multiply(
                    BigDecimal.valueOf(StringUtils.stringTodouble(guide_fee)))
                    .add(consumptionFeeBigDecimal.multiply(
                            BigDecimal.valueOf(StringUtils.stringTodouble(guide_rebate))).divide(BigDecimal.valueOf(100)));
            tvTicheng.setText(COIN + StringUtils.emptyTozero(StringUtils.formatPriceDouble(commission.doubleValue())));
        } catch (Exception e) {
            e.printStackTrace();
            tvTicheng.setText("");
        }
    }
    @Override
    protected ArrayMap<String, String> commitParams() {
        // Values come from the display text with the "人" and COIN decorations removed, so the
        // server receives bare numbers.
        String peopleAmount = etPeopleAmount.getText().toString().replace("人", "").trim();
        String consumptionFee = etConsumptionFee.getText().toString().replace(COIN, "").trim();
        String hourFan = etHoufanXs.getText().toString().replace(COIN, "").trim();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("url", "v1/guide/accounting/shop-tally");
        params.put("group_list_id", mGroupId);
        // dp_id is sent only when editing an existing account; mCarAccount.info must then be
        // non-null.
        if (mCarAccount != null) params.put("dp_id", mCarAccount.info.id);
        params.put("t_type", "2");


        params.put("cus_sup_id", cus_sup_id);
        params.put("resource_id", mResource_id);
        params.put("which_day", mWhichDay);
        // The rates go through emptyTozero again because setSupresother and the dialogs can
        // replace them after updateUI.
        params.put("guide_rebate", StringUtils.emptyTozero(guide_rebate));
        params.put("rebate_value", StringUtils.emptyTozero(rebate));
        params.put("guide_fee", StringUtils.emptyTozero(guide_fee));
        params.put("fee", StringUtils.emptyTozero(fee));
        params.put("adult", peopleAmount);
        params.put("price", consumptionFee);
        params.put("cash", hourFan);
        params.put("memo", attach_remark_view.getMemo());
        return params;
    }

    @Override
    protected boolean isEqualPrice() {
        String peopleAmount = etPeopleAmount.getText().toString().replace("人", "").trim();
        String consumptionFee = etConsumptionFee.getText().toString().replace(COIN, "").trim();
        String houfan=etHoufanXs.getText().toString().replace(COIN, "").trim();
        // Checks run in field order and stop at the first failure, so only one toast is shown.
        if (TextUtils.isEmpty(peopleAmount)) {
            NToast.shortToast(mContext, "请输入消费人数");
            return false;
        } else if (TextUtils.isEmpty(consumptionFee)) {
            NToast.shortToast(mContext, "请输入消费总金额");
            return false;
        }else if (TextUtils.isEmpty(houfan)) {
            NToast.shortToast(mContext, "请输入后返现收");
            return false;
        }
        else if (StringUtils.stringTodouble(consumptionFee) == 0) {
            Toast.makeText(mContext, "付款记录有误,无法保存", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected String fileType() {
        // "6" is the same value passed to the shopping edit fragment in
        // GuideShoppingAccountActivity.
        return "6";
    }

    @Override
    public void onClick(View view) {
        // The super call runs first so the base class still handles its own clicks, such as save
        // and delete.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_tc_edit:
                DialogUtils.changeTiCheng(mContext, guide_fee, guide_rebate, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Object o) {
                        ((BaseActivity) mContext).isModify = true;
                        String value = String.valueOf(o);
                        // The dialog returns "fee//rate". "8//5" sets both values, "//5" keeps the
                        // fee, and "8//" splits to one element, so the rate is kept.
                        String[] str = value.split("//");
                        if (!TextUtils.isEmpty(str[0])) {
                            guide_fee = str[0];
                            etGuideFee.setText(str[0]+"/人");
                        }
                        if(str.length>1){
                            if (!TextUtils.isEmpty(str[1])){
                                guide_rebate = str[1];
                                etGuideRebate.setText(str[1]+"%");
                            }
                        }
                        updateText();
                    }
                });
                break;
            case R.id.iv_people_edit:
            case R.id.iv_xftotal_edit:
                String peopleAmount = etPeopleAmount.getText().toString();
                String consumptionFee = etConsumptionFee.getText().toString();
                DialogUtils.peopleAmount(mContext, peopleAmount, consumptionFee, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Object o) {
                        ((BaseActivity) mContext).isModify = true;
                        // Both icons share one dialog that returns [people, total], and the total
                        // is re-prefixed with COIN.
                        ArrayList<String> date = (ArrayList<String>) o;
                        etPeopleAmount.setText(date.get(0));
                        etConsumptionFee.setText(COIN + date.get(1));
                        updateText();
                    }
                },null);
                break;
            case R.id.iv_hf_edit:
                String houfan = etHoufanXs.getText().toString();

                DialogUtils.oneEditText(mContext, false, houfan, "后返现收", "金额", "元", new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Object o) {
                        ((BaseActivity) mContext).isModify = true;
                        // Back-cash does not feed the commission, so updateText is not called
                        // here.
                        etHoufanXs.setText(COIN+o);
                    }
                },null);
                break;
        }
    }
}
