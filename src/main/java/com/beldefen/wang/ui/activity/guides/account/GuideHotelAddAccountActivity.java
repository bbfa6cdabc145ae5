/*
 * Hotel bookkeeping form: it shows a loaded account, lets the user edit adult and child counts,
 * line items, cash and signed amounts, and builds the save request. The TextViews themselves hold
 * the form state. Values are shown with "人" or the COIN prefix, or with "--" when unset.
 * commitParams and isEqualPrice strip those markers again before reading the numbers. Line items
 * live in mAccountAdapter, which reports its total through onChangeListener into priceEdit.
 * updateUI loads data, changeUIStatus switches edit mode, and setSupresother refills the form from
 * a chosen supplier.
 */
package com.beldefen.wang.ui.activity.guides.account;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.imagepicker.bean.ImageItem;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.guides.GuideAccountAdapterNew;
import com.beldefen.wang.ui.bean.guides.CurrencyBean;
import com.beldefen.wang.ui.bean.guides.SupResListBean;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.widget.NoScrollListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:酒店记账 添加数据
 */
public class GuideHotelAddAccountActivity extends GuideAddBaseAccountActivity implements GuideAccountAdapterNew.OnChangeListener {

    private LinearLayout llAdultChild;
    private TextView adults;
    private ImageView ivAdultEdit;
    private TextView children;
    private ImageView ivChildEdit;
    private LinearLayout accountLayout;
    private NoScrollListView listViewEdit;
    private LinearLayout addContainer,ll_qd;
    private TextView payAmount;
    private ImageView ivXfEdit;
    private TextView orderAmount;
    private ImageView ivQdEdit;
    private TextView orderNum;
    private TextView priceEdit;
    private View vPrice;
    /**
     * Holds the editable line items. It reports a price string back through onChangeListener.
     */
    private GuideAccountAdapterNew mAccountAdapter;
    /**
     * Bound to the same view as listViewEdit. Only this reference receives the adapter.
     */
    private NoScrollListView mListViewEdit;
    /**
     * Same view as addContainer. This reference carries the click listener and the visibility
     * changes.
     */
    private LinearLayout mAddContainer;
    private ImageView iv_qd_arrow;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide_hotel_add_account;
    }

    @Override
    protected void initView() {
        setTitle("酒店记账");
        llAdultChild = (LinearLayout) findViewById(R.id.ll_adult_child);
        adults = (TextView) findViewById(R.id.adults);
        ivAdultEdit = (ImageView) findViewById(R.id.iv_adult_edit);
        children = (TextView) findViewById(R.id.children);
        ivChildEdit = (ImageView) findViewById(R.id.iv_child_edit);
        accountLayout = (LinearLayout) findViewById(R.id.accountLayout);
        listViewEdit = (NoScrollListView) findViewById(R.id.listViewEdit);
        addContainer = (LinearLayout) findViewById(R.id.addContainer);
        payAmount = (TextView) findViewById(R.id.payAmount);
        ivXfEdit = (ImageView) findViewById(R.id.iv_xf_edit);
        orderAmount = (TextView) findViewById(R.id.orderAmount);
        ivQdEdit = (ImageView) findViewById(R.id.iv_qd_edit);
        orderNum = (TextView) findViewById(R.id.orderNum);
        priceEdit = (TextView) findViewById(R.id.priceEdit);
        vPrice = (View) findViewById(R.id.v_price);
        mListViewEdit = (NoScrollListView) findViewById(R.id.listViewEdit);
        ll_qd = (LinearLayout) findViewById(R.id.ll_qd);
        iv_qd_arrow = (ImageView)findViewById(R.id.iv_qd_arrow);

        // "--" marks an unset value. commitParams and isEqualPrice remove it before parsing, so a
        // placeholder is never sent literally.
        adults.setText("--");
        children.setText("--");
        priceEdit.setText("--");
        payAmount.setText("--");
        // The signing number starts empty, not "--". It is sent as typed, without any marker
        // stripping.
        orderNum.setText("");
        orderAmount.setText("--");
        mAddContainer = (LinearLayout) findViewById(R.id.addContainer);
        mAddContainer.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             @Instrumented
                                             public void onClick(View v) {
                                                 VdsAgent.onClick(this, v);
                                                 // The dialog returns an ArrayList holding the name
                                                 // at 0, the unit price at 1 and the quantity at 2.
                                                 DialogUtils.modifyOrDelete(mContext, false, true, 1, "", "", "", new DialogUtils.ConfirmListener() {
                                                     @Override
                                                     public void onConfirm(Object data) {
                                                         CarAccount.Info.Details details = new CarAccount.Info.Details();
                                                         ArrayList value_con = (ArrayList) data;
                                                         ((BaseActivity) mContext).isModify = true;
                                                         details.type_name = (String) value_con.get(0);
                                                         details.actual_price = (String) value_con.get(1);
                                                         details.actual_quantity = (String) value_con.get(2);
                                                         // A row with no hotel_detail_dp_id is sent as type 1
                                                         // and without dp_id by commitParams. This marks it
                                                         // as a row added here.
                                                         details.hotel_detail_dp_id = null;
                                                         mAccountAdapter.add(details);
                                                     }
                                                 }, null);
                                             }
                                         }
        );
        ivType.setBackgroundResource(R.mipmap.guide_account_hotel);
        ivAdultEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Both current texts are passed so the dialog can prefill. This handler keeps only
                // the adult value, at index 0.
                String cadult = adults.getText().toString();
                String cchild = children.getText().toString();
                DialogUtils.adultChildren(mContext, cadult, cchild, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Object data) {

                        ((BaseActivity) mContext).isModify = true;
                        ArrayList valueCon = (ArrayList) data;
                        String value_adult = (String) valueCon.get(0);
                        // The "人" suffix is stripped again in commitParams. For example, "3人" is
                        // sent as "3".
                        adults.setText(value_adult + "人");
                    }
                }, null);
            }
        });

        ivChildEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String cadult = adults.getText().toString();
                String cchild = children.getText().toString();

                DialogUtils.adultChildren(mContext, cadult, cchild, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Object data) {
                        ((BaseActivity) mContext).isModify = true;
                        ArrayList valueCon = (ArrayList) data;
                        // The child count is at index 1 of the dialog result.
                        String value_adult = (String) valueCon.get(1);
                        children.setText(value_adult + "人");
                    }
                }, null);
            }
        });
        // These two icons go to onClick below. ll_qd falls through to the superclass handler.
        ivXfEdit.setOnClickListener(this);
        ivQdEdit.setOnClickListener(this);
        ll_qd.setOnClickListener(this);

        // The adapter starts empty and is filled later by updateUI or setSupresother.
        mAccountAdapter = new GuideAccountAdapterNew(mContext, COIN, new ArrayList<CarAccount.Info.Details>(), 1, true, 3);
        mAccountAdapter.setOnChangeListener(this);
        mListViewEdit.setAdapter(mAccountAdapter);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_xf_edit:
            case R.id.iv_qd_edit:
                // Both edit icons open the same pay and sign-bill dialog, prefilled from the
                // current texts and fileType "3".
                final String price = priceEdit.getText().toString();
                String cash_payment = payAmount.getText().toString();
                String signing_amount = orderAmount.getText().toString();
                String signing_no = orderNum.getText().toString();
                DialogUtils.paySignBill(mContext, fileType(), price, "", cash_payment, signing_amount, signing_no, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Object data) {
                        ((BaseActivity) mContext).isModify = true;
                        ArrayList valueCon = (ArrayList) data;
                        // Result index 0 is the cash payment and index 1 is the signed amount,
                        // both shown with COIN. Index 2 is the signing number, shown without a
                        // prefix.
                        payAmount.setText(COIN + (String) valueCon.get(0));
                        orderAmount.setText(COIN + (String) valueCon.get(1));
                        orderNum.setText((CharSequence) valueCon.get(2));
                    }
                });
                break;
            default:
                // Every other id, including ll_qd, is handled by the base activity.
                super.onClick(v);
        }
    }

    @Override
    public void onChangeListener(String price) {
        // This is the total that isEqualPrice later checks against cash plus signed.
        priceEdit.setText(COIN + StringUtils.emptyTozero(price));
    }

    @Override
    protected void clearData() {
        // Resets the images to only the trailing null entry, the same state updateUI leaves when
        // the form is editable.
        mGuideImageAccountAdapter.clear();
        mGuideImageAccountAdapter.add(null);
        adults.setText("--");
        children.setText("--");
        priceEdit.setText("--");
        payAmount.setText("--");
        orderNum.setText("");
        orderAmount.setText("--");
        attach_remark_view.setMemo("");
    }

    @Override
    protected void updateUI() {
        // Fills the form from mCarAccount. Saved tally values take priority over the info defaults
        // wherever both exist.
        tvName.setText(mCarAccount.info.name);
        tvAddress.setText(isEmpty4(mCarAccount.info.address));
        tvContactName.setText(isEmpty(mCarAccount.info.contact_name));
        StringUtils.emptyTogone(tvContactPhone, mCarAccount.info.res_contact_phone);
        tvSupplier.setText(mCarAccount.info.supname);
        // The dashes in the day string are replaced with dots for display.
        tvConsumptionTime.setText(mCarAccount.info.day.replace("-", "."));
        adults.setText(mCarAccount.tally != null ? (mCarAccount.tally.adult + "人") : (mCarAccount.info.adult + "人"));
        children.setText(mCarAccount.tally != null ? (mCarAccount.tally.child + "人") : (mCarAccount.info.child + "人"));
        // Rows are appended. The adapter is not cleared here, so a second call would show the rows
        // twice.
        mAccountAdapter.addAll(mCarAccount.tally_detail);
        // If is_tally is 0, the raw info.price is shown without COIN. Otherwise the saved total is
        // shown with COIN, or COIN plus "0" when the tally or its total is missing.
        // Integer.valueOf throws if is_tally is not a numeric string.
        priceEdit.setText(Integer.valueOf(mCarAccount.info.is_tally) == 0 ? mCarAccount.info.price
                : (mCarAccount.tally != null && !TextUtils.isEmpty(mCarAccount.tally.total_price)) ? (COIN + StringUtils.emptyTozero(mCarAccount.tally.total_price)) : (COIN + "0"));
        priceEdit.setTextColor(mContext.getResources().getColor(R.color.wd_ffac47));

        // Falls back to info.cash_payment when the tally is missing or its value is empty. The
        // signed amount below follows the same rule.
        payAmount.setText(mCarAccount.tally != null && !TextUtils.isEmpty(mCarAccount.tally.cash_payment) ? (COIN + StringUtils.emptyTozero(mCarAccount.tally.cash_payment))
                : (COIN + StringUtils.emptyTozero(mCarAccount.info.cash_payment)));
        orderNum.setText(mCarAccount.tally != null && !TextUtils.isEmpty(mCarAccount.tally.signing_no) ? (mCarAccount.tally.signing_no) : "");
        orderAmount.setText(mCarAccount.tally != null && !TextUtils.isEmpty(mCarAccount.tally.signing_amount) ? (COIN + StringUtils.emptyTozero(mCarAccount.tally.signing_amount))
                : (COIN + StringUtils.emptyTozero(mCarAccount.info.signing_amount)));
        attach_remark_view.setMemo(mCarAccount.tally == null ? "" : mCarAccount.tally.memo);
        // cus_sup_id and mResource_id are sent back in commitParams.
        cus_sup_id = mCarAccount.info.cus_sup_id;
        mResource_id = mCarAccount.info.resource_id;
        supplier_id = mCarAccount.info.supplier_id;
        mGuideImageAccountAdapter.clear();
        ArrayList<ImageItem> response = mCarAccount.imgs;
        List<String> mListdata = new ArrayList<>();
        for (int i = 0; response != null && i < response.size(); i++) {
            mListdata.add(response.get(i).img_url);
        }
        mGuideImageAccountAdapter.addAll(mCarAccount.imgs == null ? new ArrayList<ImageItem>() : mCarAccount.imgs);
        // True only when imgs is non-null and has at least one item.
        attach_remark_view.setHasPicture(mCarAccount.imgs == null ? false : (mCarAccount.imgs.size() <= 0 ? false : true));
        // changeUIStatus also sets this visibility, from isEditable. Whichever runs last decides.
        mAddContainer.setVisibility(mCarAccount.info.status > 2 ? View.VISIBLE : View.GONE);
        if(isEditable){
            // 可编辑时末尾加 null，用作添加照片的入口
            mGuideImageAccountAdapter.add(null);
        }
        // Choosing an existing signing number is possible only in edit mode. The arrow hides with
        // it.
        ll_qd.setEnabled(isEditable);
        iv_qd_arrow.setVisibility(isEditable?View.VISIBLE:View.GONE);
    }

    @Override
    protected void changeUIStatus(int status) {
        // Status 3 or 4 is always editable, and status 5 or 8 follows oval. For example, status 5
        // with oval false is read-only, and any other status is read-only.
        isEditable = status == 4 | status == 3 ? true :
                status == 8 | status == 5 ? oval : false;
        // The right-hand "删除" action appears only when the form is editable and from is not "1".
        setLeftOrRightTxt("", (!"1".equals(from) && isEditable) ? "删除" : "");
        attach_remark_view.setEditable(isEditable);
        llSave.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        tvChang.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        tvChangGong.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        ivAdultEdit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        ivChildEdit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        ivXfEdit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        ivQdEdit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        vPrice.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        mAccountAdapter.setEditAble(isEditable);
        mAddContainer.setVisibility(isEditable?View.VISIBLE:View.GONE);
        ll_currency.setEnabled(isEditable);
        iv_currency.setVisibility(isEditable?View.VISIBLE:View.GONE);
    }

    @Override
    protected void setSupresother() {
        // Without supplier count data, both counts go back to the "--" placeholder.
        if (supplier != null && supplier.jzdata != null) {
            /*人数*/
            adults.setText(supplier.jzdata.adult + "人");
            children.setText(supplier.jzdata.child + "人");
        } else {
            adults.setText("--");
            children.setText("--");
        }
        // Each supplier price becomes a row with its actual price set to the cost price and a
        // quantity of "0". The old rows are cleared first, so the supplier's list replaces them.
        // With no price list, the rows are simply cleared.
        if (supplier != null && supplier.pricelist != null && supplier.pricelist.size() > 0) {
            List<CarAccount.Info.Details> lists = new ArrayList();
            for (int i = 0; i < supplier.pricelist.size(); i++) {
                SupResListBean.PricelistBean data = supplier.pricelist.get(i);
                CarAccount.Info.Details details = new CarAccount.Info.Details();
                details.type_name = data.name;
                details.cost_price = data.cost_price;
                details.actual_price = data.cost_price;
                details.actual_quantity = "0";
                lists.add(details);
            }
            mAccountAdapter.clear();
            mAccountAdapter.addAll(lists);
        } else {
            mAccountAdapter.clear();
        }
    }

    @Override
    protected String deleteurl() {
        return "v1/guide/accounting/del-dining";
    }

    @Override
    protected ArrayMap<String, String> fetchParams() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The same load request as GuideHotelAccountActivity.fetchParams.
        params.put("url", "v1/guide/account-info/site");
        params.put("company_id", mCompanyId);
        params.put("id", mId);
        params.put("type", "2");
        return params;
    }

    @Override
    protected ArrayMap<String, String> commitParams() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("url", "v1/guide/accounting/site-tally");
        params.put("group_list_id", mGroupId);
        params.put("type", fileType());
        if (mCarAccount != null) {
            // dp_id is sent only when an account has been loaded.
            params.put("dp_id", mCarAccount.info.id);
        }
        // Strips "人" and "--" before emptyTozero. For example, "2人" is sent as "2".
        params.put("adult", StringUtils.emptyTozero(adults.getText().toString().replace("人", "").replace("--", "")));
        params.put("child", StringUtils.emptyTozero(children.getText().toString().replace("人", "").replace("--", "")));

        params.put("t_type", "2");
        params.put("cus_sup_id", cus_sup_id);
        params.put("resource_id", mResource_id);
        params.put("which_day", mWhichDay);

        List<CarAccount.Info.Details> list = mAccountAdapter.getList();
        JSONArray paramsArray = new JSONArray();
        for (CarAccount.Info.Details details : list) {
            JSONObject jsonObject = new JSONObject();
            if(TextUtils.isEmpty(details.actual_price)){
                Toast toast = Toast.makeText(mContext, "请输入实际单价", Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
                return null;
            }
            if(TextUtils.isEmpty(details.actual_quantity)){
                Toast toast = Toast.makeText(mContext, "请输入实际数量", Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
                return null;
            }
            if (TextUtils.isEmpty(details.actual_quantity) && Double.valueOf(details.quantity) == 0) {
                NToast.shortToast(mContext, "请输入实际数量");
                return null;
            }
            try {
                jsonObject.put("type_name", details.type_name);
                jsonObject.put("actual_price", details.actual_price);
                jsonObject.put("actual_quantity", details.actual_quantity);
                // Rows without hotel_detail_dp_id get type 1 and the others get type 2.
                // JSONObject.put with a null value removes the key, so new rows carry no dp_id.
                jsonObject.put("type", TextUtils.isEmpty(details.hotel_detail_dp_id) ? 1 : 2);
                jsonObject.put("dp_id", TextUtils.isEmpty(details.hotel_detail_dp_id) ? null : details.hotel_detail_dp_id);
                paramsArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The line items are sent as one JSON array string.
        params.put("params", paramsArray.toString());

        JSONObject jsonObjectPay = new JSONObject();
        try {
            jsonObjectPay.put("memo", attach_remark_view.getMemo());
            // The amounts are read back from their TextViews with COIN and "--" removed.
            jsonObjectPay.put("total_price", StringUtils.emptyTozero(priceEdit.getText().toString().replace(COIN, "").replace("--", "")));
            jsonObjectPay.put("cash_payment", StringUtils.emptyTozero(payAmount.getText().toString().trim().replace(COIN, "").replace("--", "")));
            jsonObjectPay.put("signing_no", orderNum.getText().toString());
            jsonObjectPay.put("signing_amount", StringUtils.emptyTozero(orderAmount.getText().toString().trim().replace(COIN, "").replace("--", "")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("payinfo", jsonObjectPay.toString());
        return params;
    }

    @Override
    protected String fileType() {
        // Also used as the "type" request value and passed to the pay and sign-bill dialog.
        return "3";
    }

    @Override
    protected boolean isEqualPrice() {
        try {
        /* 判断合计金额 不能为零*/
        if (StringUtils.stringTodouble(priceEdit.getText().toString().trim().replace(COIN, "").replace("--", "")) == 0) {
            Toast toast = Toast.makeText(mContext, "付款记录有误,无法保存", Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
            return false;
        }
        /*判断现付+签单 = 合计金额*/
        if (StringUtils.stringTodouble(priceEdit.getText().toString().trim().replace(COIN, "").replace("--", "")) !=
                BigDecimal.valueOf(StringUtils.stringTodouble(payAmount.getText().toString().trim()
                        .replace(COIN, "").replace("--", ""))).add(BigDecimal.valueOf(StringUtils.stringTodouble(orderAmount.getText().toString().trim()
                        .replace(COIN, "").replace("--", "")))).doubleValue()) {
            Toast toast = Toast.makeText(mContext, "现付+签单≠总额，请修改后再保存", Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
            return false;
        }
        return true;
    } catch (Exception e) {
        e.printStackTrace();
        return true;
    }
}

    @Override
    protected void showQDDialog(final List<CurrencyBean> qdList) {
        ArrayList<String> dayparts_list = new ArrayList();
        for(int i =0;i<qdList.size();i++){
            dayparts_list.add(qdList.get(i).signing_no);
        }
        DialogUtils.commonList(mContext, "", dayparts_list, new DialogUtils.ConfirmListener2() {
            @Override
            public void onConfirm(Object data, Object data2) {
                int index = (int) data;
                orderNum.setText(qdList.get(index).signing_no);
            }
        });
    }
}
