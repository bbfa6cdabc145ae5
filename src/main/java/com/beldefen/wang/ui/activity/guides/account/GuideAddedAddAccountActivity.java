/*
 * Runs an accounting form for one added-item record by overriding the hooks of
 * GuideAddBaseAccountActivity: it finds and labels the views, fills them from the loaded record or
 * a chosen supplier, and supplies the delete, fetch and save parameters. Ticket lines live in an
 * AccountTicketAdapterNew. Each time the adapter reports a comma-separated price summary through
 * onChange, updateText recomputes the shown totals, commission and submit amount from that
 * summary, the adult count, the rebate percentage, the per-person fee and the cash payment. The
 * dialog callbacks in onClick write edited values back into views and fields and then recompute
 * the same way. The view texts, with the COIN prefix stripped, are the state that isEqualPrice
 * validates and commitParams sends, and ticket cost and actual prices are held swapped in memory:
 * swapped on load and swapped back when serialized.
 */
package com.beldefen.wang.ui.activity.guides.account;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.guides.AccountTicketAdapterNew;
import com.beldefen.wang.ui.bean.guides.CurrencyBean;
import com.beldefen.wang.ui.bean.guides.SupResListBean;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.utils.DeviceUtils;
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

/*
  加点记账
 */
public class GuideAddedAddAccountActivity extends GuideAddBaseAccountActivity implements AccountTicketAdapterNew.OnChangeListener{
    /**
     * Rebate percentage, per-person fee and headcounts kept as strings; updateUI seeds them from
     * the record, the commission dialog replaces guide_fee and guide_rebate, and updateText parses
     * rebate and fee on every recompute.
     */
    public String
            guide_rebate = "",
            adult = "", guide_fee = "",
            child = "";
    /**
     * Latest summary from the ticket adapter, split on commas by updateText: element 0 is the
     * received total and element 1 the cost total; it stays null until the adapter first calls
     * onChange.
     */
    private String maccount;
    private TextView etAdult, etChild, etGuideRebate, etGuideFee, etReceiptNo, mPrice, tvPaidAmount, mPriceEdit,
            tvCommissionInfo, etByCrash, etReceiptAmount, tvSubmitAmount, tv_tiaopei, tv_shiji;
    private LinearLayout llAddTicketItem,ll_yf;
    private NoScrollListView lvTicketEdit;
    /**
     * Holds the ticket lines; its ticketList is the list that isEqualPrice validates and
     * commitParams serializes.
     */
    private AccountTicketAdapterNew mTicketEditAdapter;
    private TextView tv_tiaopei_adult, tv_tiaopei_child;
    private TextView tv_yf_title;
    private ImageView iv_adult_edit, iv_child_edit, iv_yf_edit, iv_xf_edit, iv_qd_edit,
            iv_tc_edit, iv_tishi, iv_title_tishi;
    private LinearLayout ll_qd;
    private ImageView iv_qd_arrow;
    private LinearLayout ll_edit_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide_added_add_account;
    }

    @Override
    protected void initView() {
        setTitle("加点记账");
        etAdult = (TextView) findViewById(R.id.adults);
        etChild = (TextView) findViewById(R.id.children);
        etGuideRebate = (TextView) findViewById(R.id.et_guide_rebate);
        etGuideFee = (TextView) findViewById(R.id.et_guide_fee);
        lvTicketEdit = (NoScrollListView) findViewById(R.id.lv_ticket_edit);
        llAddTicketItem = (LinearLayout) findViewById(R.id.ll_add_ticket_item);
        mPrice = (TextView) findViewById(R.id.price);
        tvPaidAmount = (TextView) findViewById(R.id.payAdvance);
        mPriceEdit = (TextView) findViewById(R.id.priceEdit);
        tvCommissionInfo = (TextView) findViewById(R.id.tv_commission_info);
        etByCrash = (TextView) findViewById(R.id.payAmount);
        etReceiptNo = (TextView) findViewById(R.id.orderNum);
        etReceiptAmount = (TextView) findViewById(R.id.orderAmount);
        tvSubmitAmount = (TextView) findViewById(R.id.tv_submit_amount);
        ivType.setBackgroundResource(R.mipmap.add);
        tv_tiaopei_adult = (TextView) findViewById(R.id.tv_tiaopei_adult);
        iv_adult_edit = (ImageView) findViewById(R.id.iv_adult_edit);
        tv_tiaopei_child = (TextView) findViewById(R.id.tv_tiaopei_child);
        iv_child_edit = (ImageView) findViewById(R.id.iv_child_edit);
        iv_yf_edit = (ImageView) findViewById(R.id.iv_yf_edit);
        iv_xf_edit = (ImageView) findViewById(R.id.iv_xf_edit);
        iv_qd_edit = (ImageView) findViewById(R.id.iv_qd_edit);
        iv_tc_edit = (ImageView) findViewById(R.id.iv_tc_edit);
        iv_title_tishi = (ImageView) findViewById(R.id.iv_title_tishi);
        iv_tishi = (ImageView) findViewById(R.id.iv_tishi);
        ll_qd = (LinearLayout) findViewById(R.id.ll_qd);
        iv_qd_arrow = (ImageView) findViewById(R.id.iv_qd_arrow);
        ll_edit_info = (LinearLayout) findViewById(R.id.ll_edit_info);
        tv_tiaopei_adult.setVisibility(View.GONE);
        tv_tiaopei_child.setVisibility(View.GONE);


        tv_tiaopei =  (TextView) findViewById(R.id.tv_tiaopei);
        tv_shiji =  (TextView) findViewById(R.id.tv_shiji);
        tv_yf_title =  (TextView) findViewById(R.id.tv_yf_title);
        ll_yf =  (LinearLayout) findViewById(R.id.ll_yf);

        // Relabels the shared layout's section headings and hides the ll_yf row for this kind of
        // record.
        tv_tiaopei.setText("实收信息");
        tv_shiji.setText("成本信息");
        tv_yf_title.setText("导游实收");
        ll_yf.setVisibility(View.GONE);


        // Every edit icon, the ll_qd row and the add-ticket row route to onClick below, which
        // dispatches on view id.
        iv_adult_edit.setOnClickListener(this);
        iv_child_edit.setOnClickListener(this);
        iv_yf_edit.setOnClickListener(this);
        iv_xf_edit.setOnClickListener(this);
        iv_qd_edit.setOnClickListener(this);
        iv_tc_edit.setOnClickListener(this);
        iv_tishi.setOnClickListener(this);
        ll_qd.setOnClickListener(this);
        llAddTicketItem.setOnClickListener(this);

        // The activity registers itself as the change listener, so any change the adapter reports
        // reaches onChange and then updateText.
        mTicketEditAdapter = new AccountTicketAdapterNew(mContext, COIN, false);
        mTicketEditAdapter.setOnChangeListener(this);
        lvTicketEdit.setAdapter(mTicketEditAdapter);
    }


    /**
     * Recomputes the price texts from maccount and the form. yj is the received total, yf the cost
     * total, the margin is yj minus yf, the rebate part is margin times rebate percent over 100,
     * the headcount part is adults times per-person fee, and commission is their sum. Submit
     * amount is yj minus cash payment minus commission.
     */
    private void updateText() {
        try {
            // If maccount is null or has fewer than two parts, the exception is thrown here,
            // before any view is changed.
            String strsz[] = maccount.split(",");
            float yf = StringUtils.stringTofloat(strsz[1]);
            float yj = StringUtils.stringTofloat(strsz[0]);

            // Cash payment with the currency prefix stripped; an empty value becomes "0" so the
            // subtraction below uses zero.
            String money = etByCrash.getText().toString().replace(COIN, "").trim();
            money = TextUtils.isEmpty(money) ? "0" : money;
            // Only the adult count feeds the per-head commission, which is also the rule shown by
            // the iv_tishi hint dialog.
            String aduhNum = etAdult.getText().toString().replace("人", "").trim();

            mPriceEdit.setText(COIN + StringUtils.emptyTozero(StringUtils.formatPriceFloat(yf)));
            tvPaidAmount.setText(COIN + StringUtils.emptyTozero(StringUtils.formatPriceFloat(yj)));
            mPrice.setText(COIN + StringUtils.emptyTozero(StringUtils.formatPriceFloat(yj)));

            //提成
            Float yg = yj - yf;
            Float zjj = yj - StringUtils.stringTofloat(money);
            Float bs = yg * StringUtils.stringTofloat(guide_rebate) / 100;
            Float td = StringUtils.stringTofloat(aduhNum) * StringUtils.stringTofloat(guide_fee);
            tvCommissionInfo.setText(COIN + StringUtils.emptyTozero(StringUtils.formatPriceFloat(bs + td)));
            //提交金额
            tvSubmitAmount.setText(COIN + StringUtils.emptyTozero(StringUtils.formatPriceFloat(zjj - bs - td)));
        } catch (Exception e) {
            // A parse or split failure is only printed; views set before the failure keep their
            // new text and the rest keep their old text.
            e.printStackTrace();
        }


    }

    @Override
    protected void clearData() {
        etByCrash.setText(COIN + "0");
        etReceiptNo.setText("");
        etReceiptAmount.setText(COIN + "0");
        attach_remark_view.setMemo("");
        mPrice.setText(COIN + "0");
        tvPaidAmount.setText(COIN + "0");
        mPriceEdit.setText(COIN + "0");
        tvCommissionInfo.setText(COIN + "0");
        tvSubmitAmount.setText(COIN + "0");
        mTicketEditAdapter.clear();
        mGuideImageAccountAdapter.clear();
        // After clearing, one null entry is put back into the image adapter, the same trailing
        // entry that updateUI appends when the form is editable.
        mGuideImageAccountAdapter.add(null);

    }


    @Override
    protected void updateUI() {

        // Copies the loaded record into the views and the base fields that commitParams later
        // sends.
        tvName.setText(mCarAccount.info.name);
        tvAddress.setText(isEmpty4(mCarAccount.info.address));
        tvContactName.setText(isEmpty(mCarAccount.info.contact_name));
        StringUtils.emptyTogone(tvContactPhone, mCarAccount.info.res_contact_phone);
        tvSupplier.setText(mCarAccount.info.supname);
        tvConsumptionTime.setText(mCarAccount.info.day);
        mWhichDay = mCarAccount.info.which_day;
        //提成率

        guide_rebate = mCarAccount.tally != null ?
                StringUtils.emptyTozero(mCarAccount.tally.guide_rebate) : StringUtils.emptyTozero(mCarAccount.info.guide_rebate);
        guide_fee = mCarAccount.tally != null ?
                StringUtils.emptyTozero(mCarAccount.tally.guide_fee) : StringUtils.emptyTozero(mCarAccount.info.guide_fee);

        etGuideRebate.setText(!TextUtils.isEmpty(guide_rebate) ? StringUtils.emptyTozero(guide_rebate) + "%" : "0%");
        cus_sup_id = mCarAccount.info.cus_sup_id;
        mResource_id = mCarAccount.info.resource_id;
        supplier_id = mCarAccount.info.supplier_id;

        etGuideFee.setText(!TextUtils.isEmpty(guide_fee) ? StringUtils.emptyTozero(guide_fee) + "/人" : "0/人");
        // Headcounts come from the tally when one exists, otherwise "0".
        adult = mCarAccount.tally != null && (!TextUtils.isEmpty(mCarAccount.tally.adult + "")) ? mCarAccount.tally.adult + "" : "0";
        child = mCarAccount.tally != null && (!TextUtils.isEmpty(mCarAccount.tally.child + "")) ? mCarAccount.tally.child + "" : "0";

        etAdult.setText(adult);
        etChild.setText(child);
        // Payment texts are filled only when a tally exists; without one they keep what they
        // already showed.
        if(mCarAccount.tally != null){
            mPriceEdit.setText(COIN + StringUtils.emptyTozero(mCarAccount.tally.total_price));
            tvPaidAmount.setText(COIN + StringUtils.emptyTozero(mCarAccount.tally.received_amount));
            mPrice.setText(COIN + StringUtils.emptyTozero(mCarAccount.tally.received_amount));

            etByCrash.setText(COIN + StringUtils.emptyTozero(mCarAccount.tally.cash_payment));
            etReceiptNo.setText(!TextUtils.isEmpty(mCarAccount.tally.signing_no) ? mCarAccount.tally.signing_no : "");
            etReceiptAmount.setText(COIN + StringUtils.emptyTozero(mCarAccount.tally.signing_amount));
            attach_remark_view.setMemo(StringUtils.emptyTokong(mCarAccount.tally.memo));
        }

        List<CarAccount.Info.Details> listTemp = mCarAccount.tally_detail;

        // Swaps cost_price and actual_price on every loaded line before handing the lines to the
        // adapter; commitParams swaps them back, so both swaps must stay in step.
        if (listTemp != null && listTemp.size() >= 0) {
            for (CarAccount.Info.Details details : listTemp) {
                String temp = details.cost_price;
                details.cost_price = details.actual_price;
                details.actual_price = temp;
            }
            mTicketEditAdapter.addList(listTemp);
        }
        mGuideImageAccountAdapter.clear();
        List imgs = mCarAccount.imgs;
        // A null image list is treated as empty, so addAll gets nothing and the picture flag is
        // false.
        if (imgs == null) {
            imgs = new ArrayList<>();
        }
        mGuideImageAccountAdapter.addAll(imgs);
        attach_remark_view.setHasPicture(imgs != null && imgs.size() > 0);

        // Reads isEditable as it stands at this point, so the trailing null entry and the ll_qd
        // row follow the status last applied by changeUIStatus.
        mGuideImageAccountAdapter.setEditable(isEditable);
        if (isEditable) {
            mGuideImageAccountAdapter.add(null);
        }
        ll_qd.setEnabled(isEditable);
        iv_qd_arrow.setVisibility(isEditable ? View.VISIBLE:View.GONE);
    }

    @Override
    protected void changeUIStatus(int status) {
        // Statuses 3 and 4 make the form editable; statuses 5 and 8 take the value of oval; every
        // other status makes it read-only.
        if ((status == 4) | (status == 3)) {
            isEditable = true;
        } else if (status != 8 && status != 5) {
            isEditable = false;
        } else {
            isEditable = oval;
        }
        // The delete action text appears only when the form is editable and from is not "1".
        setLeftOrRightTxt("", ("1".equals(from) ? false : isEditable) ? "删除" : "");
        attach_remark_view.setEditable(isEditable);
        llSave.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        tvChang.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        tvChangGong.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        llAddTicketItem.setVisibility((isEditable) ? View.VISIBLE : View.GONE);//可编辑状态下才显示票
        mTicketEditAdapter.setEditAble(isEditable);
        iv_adult_edit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        iv_child_edit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        // When editable, INVISIBLE keeps this icon's space in the row; when read-only, GONE
        // removes it.
        iv_yf_edit.setVisibility(isEditable ? View.INVISIBLE : View.GONE);

        iv_xf_edit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        iv_qd_edit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        iv_tc_edit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        iv_title_tishi.setVisibility(isEditable ? View.INVISIBLE : View.GONE);
        iv_tishi.setVisibility( View.VISIBLE);

        // In edit mode, mPriceEdit takes the remaining row width by weight, with a 36dp right
        // margin.
        if (isEditable) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            layoutParams.setMargins(0, 0, DeviceUtils.dip2px(mContext, 36), 0);
            mPriceEdit.setLayoutParams(layoutParams);
        }
        int arrow = DeviceUtils.dip2px(mContext, isEditable ? 52 : 16);
        int ticketCount = 3;
        int width = (DeviceUtils.getScreenWidth(mContext) - arrow - DeviceUtils.dip2px(mContext, 16)) / ticketCount;

        LinearLayout.LayoutParams layoutParamsEdit = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsEdit.setMargins(0, 0, arrow, 0);
        ll_currency.setEnabled(isEditable);
        iv_currency.setVisibility(isEditable?View.VISIBLE:View.GONE);
    }

    @Override
    protected void setSupresother() {
        // Headcounts come from the supplier's jzdata; without it both views show "0", but the
        // adult and child fields keep their previous values.
        if (supplier != null && supplier.jzdata != null) {
            adult = supplier.jzdata.adult;
            child = supplier.jzdata.child;
            etAdult.setText(adult);
            etChild.setText(child);
        } else {
            etAdult.setText("0");
            etChild.setText("0");
        }
        // Each supplier price becomes a ticket line whose cost and actual prices both start at the
        // supplier cost price, with quantity "0"; without prices the adapter is emptied.
        if (supplier != null && supplier.pricelist != null && supplier.pricelist.size() > 0) {
            List<CarAccount.Info.Details> details = new ArrayList<>();
            for (int i = 0; i < supplier.pricelist.size(); i++) {
                SupResListBean.PricelistBean item = supplier.pricelist.get(i);
                CarAccount.Info.Details it = new CarAccount.Info.Details();
                it.type_name = item.name;
                it.actual_price = item.cost_price;
                it.cost_price = item.cost_price;
                it.quantity = "0";

                details.add(it);
            }
            mTicketEditAdapter.addList(details);
        } else {
            mTicketEditAdapter.clear();
        }
    }


    @Override
    protected String deleteurl() {
        return "v1/guide/accounting/del-jiadian";
    }

    @Override
    protected ArrayMap<String, String> fetchParams() {
        // The endpoint path travels in the map under the "url" key, together with the company and
        // record ids.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("url", "v1/guide/account-info/item");
        map.put("company_id", mCompanyId);
        map.put("id", mId);
        return map;
    }

    @Override
    protected ArrayMap<String, String> commitParams() {
        // Builds the save request: identifiers, commission settings, headcounts, the ticket lines
        // as a JSON array string and the payment details as a JSON object string.
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        map.put("url", "v1/guide/accounting/item-tally");
        map.put("group_list_id", mGroupId);
        // dp_id is sent only when a record was loaded.
        if (mCarAccount != null)
            map.put("dp_id", mCarAccount.info.id);
        map.put("t_type", "2");
        map.put("cus_sup_id", cus_sup_id);
        map.put("resource_id", mResource_id);
        map.put("which_day", mWhichDay);
        map.put("guide_rebate",  guide_rebate);
        map.put("guide_fee", guide_fee);

        // Headcounts are read from the view text rather than the adult and child fields, because
        // the headcount dialog updates only the text.
        map.put("adult",  etAdult.getText().toString().trim()+"");
        map.put("child",  etChild.getText().toString().trim()+"");

        JSONArray tickets = new JSONArray();
        // Field names are swapped back here: in-memory actual_price goes out as cost_price and
        // cost_price as actual_price. A line that fails to serialize is printed and left out.
        for (CarAccount.Info.Details details : mTicketEditAdapter.ticketList) {
            JSONObject ticket = new JSONObject();
            try {
                ticket.put("type_name", details.type_name);
                ticket.put("cost_price", details.actual_price);
                ticket.put("actual_price",  details.cost_price);
                ticket.put("quantity",  details.quantity);
                tickets.put(ticket);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        //加点
        map.put("params", tickets.toString());
        JSONObject payinfo = new JSONObject();

        // Payment values are read from the view texts with the COIN prefix stripped; empty cash
        // and empty signed amount are sent as "0", and an empty signing number as "".
        String byCrashString = etByCrash.getText().toString().replace(COIN, "").trim();
        String orderNoString = etReceiptNo.getText().toString().trim();
        String orderMoneyString = etReceiptAmount.getText().toString().replace(COIN, "").trim();
        String total_price = (mPriceEdit.getText().toString().replace(COIN, "").trim());
        String received_amount = tvPaidAmount.getText().toString().replace(COIN, "").trim();

        try {
            payinfo.put("total_price", total_price);
            payinfo.put("received_amount", received_amount);
            payinfo.put("cash_payment", TextUtils.isEmpty(byCrashString) ? "0" : byCrashString);// 现付
            payinfo.put("signing_no", TextUtils.isEmpty(orderNoString) ? "" : orderNoString);// 签单时的流水号
            payinfo.put("signing_amount", TextUtils.isEmpty(orderMoneyString) ? "0" : orderMoneyString);     // 签单金额
            payinfo.put("memo", attach_remark_view.getMemo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("payinfo", payinfo.toString());

        return map;
    }

    @Override
    protected String fileType() {
        return "7";
    }

    @Override
    protected boolean isEqualPrice() {
        for (CarAccount.Info.Details details : mTicketEditAdapter.ticketList) {
            if (TextUtils.isEmpty(details.cost_price)) {
                NToast.shortToast(mContext, "请输入成本单价");
                return false;
            }
            if (TextUtils.isEmpty(details.actual_price)) {
                NToast.shortToast(mContext, "请输入实收单价");
                return false;
            }
            if (TextUtils.isEmpty(details.quantity)) {
                NToast.shortToast(mContext, "请输入数量");
                return false;
            }
        }
        String byCrashString = etByCrash.getText().toString().replace(COIN, "").trim();
        String orderMoneyString = etReceiptAmount.getText().toString().replace(COIN, "").trim();
        String payall = mPriceEdit.getText().toString().replace(COIN, "").trim();

        // A total that parses to zero is rejected before the sum check.
        if(StringUtils.stringTodouble(payall)==0){
            Toast.makeText(mContext, "付款记录有误,无法保存", Toast.LENGTH_SHORT).show();
            return false;
        }else {
            try {
                // BigDecimal.valueOf adds the two amounts as decimals, so cash 100.1 plus signed
                // 199.9 gives exactly 300.0, which then passes against a total of 300.
                BigDecimal crashBD = BigDecimal
                        .valueOf(StringUtils.stringTodouble(byCrashString));
                BigDecimal moneyBD = BigDecimal
                        .valueOf(StringUtils.stringTodouble(orderMoneyString));

                double paySum = crashBD.add(moneyBD).doubleValue();
                double price = StringUtils.stringTodouble(payall);

                if (paySum != price) {
                    Toast.makeText(mContext, "现付+签单≠总额，请修改后再保存", Toast.LENGTH_SHORT).show();
                    return false;
                }
            } catch (Exception e) {
                // An exception here is only printed, and the method goes on to return true.
                e.printStackTrace();
            }
        }
        return true;
    }



    @Override
    public void onChange(String maccount) {
        this.maccount = maccount;
        updateText();
    }

    @Override
    @Instrumented
    public void onClick(android.view.View v) {
        // Reports the click to the GrowingIO agent, then lets the base class handle its own views
        // before the ids below are matched.
        VdsAgent.onClick(GuideAddedAddAccountActivity.this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_tc_edit://提成
                // The dialog returns "fee//rebate", for example "8//15" sets fee 8 and rebate 15;
                // an empty part keeps the old value. Every confirm callback in this method sets
                // isModify on the hosting activity.
                DialogUtils.changeTiCheng(mContext, guide_fee,guide_rebate, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Object bean) {
                        BaseActivity baseActivity = (BaseActivity) mContext;
                        baseActivity.isModify = true;
                        String[] strsz =  String.valueOf(bean).split("//");
                        if(!TextUtils.isEmpty(strsz[0])){
                            guide_fee = strsz[0];
                            etGuideFee.setText(strsz[0] + "/人");
                        }

                        if(strsz.length>1&&!TextUtils.isEmpty(strsz[1])){
                            guide_rebate = strsz[1];
                            etGuideRebate.setText(strsz[1] + "%");
                        }

                        updateText();
                    }
                });
                break;
            case R.id.ll_add_ticket_item:
                // The result list is ordered name, actual price, cost price, quantity; the new
                // line gets a null hotel_detail_dp_id.
                DialogUtils.addOrDeleteTicket(mContext, true, "", "", "", "", new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Object bean) {
                        CarAccount.Info.Details ticket = new CarAccount.Info.Details();
                        ArrayList<String> ticketLst = (ArrayList<String>) bean;
                        BaseActivity baseActivity = (BaseActivity) mContext;
                        baseActivity.isModify = true;
                        ticket.type_name = ticketLst.get(0);
                        ticket.actual_price = ticketLst.get(1);
                        ticket.cost_price = ticketLst.get(2);
                        ticket.quantity = ticketLst.get(3);
                        ticket.hotel_detail_dp_id = null;
                        mTicketEditAdapter.add(ticket);
                    }
                }, null);
                break;
            case R.id.iv_tishi:
                DialogUtils.iKnown(mContext, "","按人头计算提成是以输入的成人数量为准。");
                break;
            // Both headcount icons open the same dialog, which returns the adult and child counts
            // in that order; recomputing is needed because the adult count drives the per-head
            // commission.
            case R.id.iv_adult_edit:
            case R.id.iv_child_edit:
                String adultBean = etAdult.getText().toString();
                String  childBean = etChild.getText().toString();
                    DialogUtils.adultChildren(mContext, adultBean,  childBean, new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm(Object bean) {
                            BaseActivity baseActivity = (BaseActivity) mContext;
                            baseActivity.isModify = true;
                            ArrayList<String> mList = (ArrayList<String>) bean;
                            etAdult.setText(mList.get(0));
                            etChild.setText(mList.get(1));
                            updateText();
                        }
                    }, null);
                break;
            case R.id.iv_xf_edit://现付
            case R.id.iv_qd_edit://签单
                // The current texts, currency prefix included, prefill the dialog; its result list
                // is cash amount, signed amount and signing number, in that order.
                String payall = mPriceEdit.getText().toString();
                String byCrash = etByCrash.getText().toString();
                String orderMoney = etReceiptAmount.getText().toString();
                String orderNo = etReceiptNo.getText().toString();
                DialogUtils.paySignBill(mContext, fileType(),payall, "", byCrash,
                        orderMoney, orderNo, new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm(Object bean) {
                                BaseActivity baseActivity = (BaseActivity) mContext;
                                baseActivity.isModify = true;
                                ArrayList<String> beans = (ArrayList<String>) bean;
                                    etByCrash.setText(COIN + beans.get(0));
                                    etReceiptAmount.setText(COIN + beans.get(1));
                                    etReceiptNo.setText(beans.get(2));
                                    updateText();
                            }
                        });
                break;

        }
    }

    @Override
    protected void showQDDialog(final  List<CurrencyBean> qdList){
        final ArrayList<String> lst = new ArrayList<>();
        for (int i = 0; i <qdList.size() ; i++) {
            lst.add(qdList.get(i).signing_no);
        }
        DialogUtils.commonList(mContext, "", lst, new DialogUtils.ConfirmListener2() {
            @Override
            public void onConfirm(Object bean, Object baen2) {
                int index = (int) bean;
                etReceiptNo.setText(qdList.get(index).signing_no);
            }
        });
    }
}
