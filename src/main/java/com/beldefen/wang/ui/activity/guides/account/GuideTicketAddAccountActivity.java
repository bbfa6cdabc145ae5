/*
 * Scenic-spot ticket accounting screen built on GuideAddBaseAccountActivity. It fills its views
 * from the loaded mCarAccount in updateUI, or from a picked supplier's head counts and price list
 * in setSupresother. Users edit head counts, price lines and the cash/signed split through
 * dialogs. isEqualPrice validates the entries, and commitParams packs the view text back into
 * request parameters. The views themselves are the shared state: amounts are shown with a COIN
 * prefix and counts with a 人 suffix, and both are stripped again when read back.
 */
package com.beldefen.wang.ui.activity.guides.account;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.bean.ImageItem;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.guides.GuideAccountAdapterNew;
import com.beldefen.wang.ui.bean.guides.CurrencyBean;
import com.beldefen.wang.ui.bean.guides.SupResListBean;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.widget.NoScrollListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideTicketAddAccountActivity extends GuideAddBaseAccountActivity implements GuideAccountAdapterNew.OnChangeListener {

    /**
     * Head counts live only in these views, as a number followed by 人; commitParams and the dialog
     * read them back from this text.
     */
    private TextView mAdults;
    private TextView mChildren;
    /**
     * Cash, signed amount and total hold COIN-prefixed text; isEqualPrice and commitParams remove
     * COIN before using the numbers.
     */
    private TextView mPayAmount;
    private TextView mOrderNum;
    private TextView mOrderAmount;
    /**
     * Total field, written by updateUI and rewritten by onChangeListener whenever the adapter
     * reports a new line total.
     */
    private TextView mPriceEdit;
    private NoScrollListView mListViewEdit;
    /**
     * Holds the editable price lines (CarAccount.Info.Details) that commitParams serialises into
     * the params array.
     */
    private GuideAccountAdapterNew mAccountAdapter;
    private LinearLayout mAddContainer;
    private TextView tv_tiaopei_adult;
    private ImageView iv_adult_edit;

    private TextView tv_tiaopei_child;
    private ImageView iv_child_edit;
    private ImageView iv_xf_edit;
    private ImageView iv_qd_edit;
    /**
     * Row enabled only when editable, and its arrow is shown only then, both set in updateUI.
     */
    private LinearLayout ll_qd;
    private ImageView iv_qd_arrow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide_ticket_add_account;
    }

    @Override
    protected void initView() {
        setTitle("景点记账");

        mAdults = (TextView) findViewById(R.id.adults);
        mChildren = (TextView) findViewById(R.id.children);
        mPayAmount = (TextView) findViewById(R.id.payAmount);
        mOrderNum = (TextView) findViewById(R.id.orderNum);
        mOrderAmount = (TextView) findViewById(R.id.orderAmount);
        mPriceEdit = (TextView) findViewById(R.id.priceEdit);
        mListViewEdit = (NoScrollListView) findViewById(R.id.listViewEdit);
        mAddContainer = (LinearLayout) findViewById(R.id.addContainer);
        tv_tiaopei_adult = (TextView) findViewById(R.id.tv_tiaopei_adult);
        iv_adult_edit = (ImageView) findViewById(R.id.iv_adult_edit);
        tv_tiaopei_child = (TextView) findViewById(R.id.tv_tiaopei_child);
        iv_child_edit = (ImageView) findViewById(R.id.iv_child_edit);
        iv_xf_edit = (ImageView) findViewById(R.id.iv_xf_edit);
        iv_qd_edit = (ImageView) findViewById(R.id.iv_qd_edit);
        ll_qd = (LinearLayout) findViewById(R.id.ll_qd);
        iv_qd_arrow = (ImageView) findViewById(R.id.iv_qd_arrow);
        // Both labels start hidden and nothing in this class shows them again.
        tv_tiaopei_adult.setVisibility(View.GONE);
        tv_tiaopei_child.setVisibility(View.GONE);

        // Clicks reach onClick below, which hands each one to the base class before handling this
        // screen's ids.
        iv_adult_edit.setOnClickListener(this);
        iv_child_edit.setOnClickListener(this);
        iv_xf_edit.setOnClickListener(this);
        iv_qd_edit.setOnClickListener(this);
        mAddContainer.setOnClickListener(this);    //新增景点账目
        ll_qd.setOnClickListener(this);

        // Starts with an empty list that updateUI or setSupresother fills; this activity is
        // registered as its change listener so line edits update the total.
        mAccountAdapter = new GuideAccountAdapterNew(
                mContext, COIN, new ArrayList<>(), 3, true, 3);
        mAccountAdapter.setOnChangeListener(this);
        mListViewEdit.setAdapter(mAccountAdapter);

        ivType.setBackgroundResource(R.mipmap.guide_account_titck);
    }

    @Override
    protected void clearData() {
        mGuideImageAccountAdapter.clear();
        mAccountAdapter.clear();
        // After clearing, one null entry is put back, matching the trailing null that updateUI
        // appends when editable.
        mGuideImageAccountAdapter.add(null);
        mPriceEdit.setText("");
        mPayAmount.setText("");
        mOrderNum.setText("");
        mOrderAmount.setText("");
        attach_remark_view.setMemo("");
    }

    @Override
    protected void updateUI() {
        // Reads mCarAccount.info without a null check, so info must be set before this runs.
        tvName.setText(mCarAccount.info.name);
        tvAddress.setText(isEmpty4(mCarAccount.info.address));
        tvContactName.setText(isEmpty(mCarAccount.info.contact_name));
        StringUtils.emptyTogone(tvContactPhone, mCarAccount.info.res_contact_phone);
        tvSupplier.setText(mCarAccount.info.supname);
        tvConsumptionTime.setText(mCarAccount.info.day);
        // Counts prefer the saved tally and fall back to the plan in info, e.g. tally null and
        // info.adult 3 shows "3人".
        mAdults.setText(mCarAccount.tally != null ? mCarAccount.tally.adult + "人" : mCarAccount.info.adult + "人");
        mChildren.setText(mCarAccount.tally != null ? mCarAccount.tally.child + "人" : mCarAccount.info.child + "人");
        //详情
        mAccountAdapter.addAll(mCarAccount.tally_detail);
        // //景区：如果有账目信息则取实际价格，没有则取供应商价格
        mPriceEdit.setText(Integer.valueOf(mCarAccount.info.is_tally) == 0 ? COIN + StringUtils.emptyTozero(mCarAccount.info.price) :
                (mCarAccount.tally != null && !TextUtils.isEmpty(mCarAccount.tally.total_price) ? COIN + StringUtils.emptyTozero(mCarAccount.tally.total_price) : ""));
        // Cash and signed amounts use the tally value when non-empty, else info's value, always
        // with COIN. The total above uses info.price only when is_tally parses to 0; otherwise it
        // uses tally.total_price, or stays blank when there is no tally or it is empty.
        mPayAmount.setText(mCarAccount.tally != null && !TextUtils.isEmpty(mCarAccount.tally.cash_payment) ? COIN + StringUtils.emptyTozero(mCarAccount.tally.cash_payment) :
                COIN + StringUtils.emptyTozero(mCarAccount.info.cash_payment));//付款详情

        // The order number has no info fallback, so it is blank without a tally.
        mOrderNum.setText(mCarAccount.tally != null && !TextUtils.isEmpty(mCarAccount.tally.signing_no) ? mCarAccount.tally.signing_no : "");
        mOrderAmount.setText(mCarAccount.tally != null && !TextUtils.isEmpty(mCarAccount.tally.signing_amount) ? COIN + StringUtils.emptyTozero(mCarAccount.tally.signing_amount) :
                COIN + StringUtils.emptyTozero(mCarAccount.info.signing_amount));

        attach_remark_view.setMemo(mCarAccount.tally == null ? "" : mCarAccount.tally.memo);

        // These ids are copied into base fields that commitParams sends as cus_sup_id and
        // resource_id.
        cus_sup_id = mCarAccount.info.cus_sup_id;   //景点账目返回时赋值，新增账目时直接用
        mResource_id = mCarAccount.info.resource_id;
        supplier_id = mCarAccount.info.supplier_id;    //供应商id

        mGuideImageAccountAdapter.clear();
        ArrayList<ImageItem> imgs = mCarAccount.imgs;
        List<String> data = new ArrayList<>();
        for (int i = 0; imgs != null && i < imgs.size(); i++) {
            data.add(imgs.get(i).img_url);
        }
        // A missing image list becomes an empty one, and the picture flag is set only when at
        // least one image exists.
        mGuideImageAccountAdapter.addAll(mCarAccount.imgs == null ? new ArrayList<>() : mCarAccount.imgs);
        attach_remark_view.setHasPicture(!(mCarAccount.imgs == null || mCarAccount.imgs.size() <= 0));

        // The trailing null entry is added only in edit mode; clearData restores the same entry.
        if (isEditable) mGuideImageAccountAdapter.add(null);

        ll_qd.setEnabled(isEditable);
        iv_qd_arrow.setVisibility(isEditable ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void changeUIStatus(int status) {
        // When from is "1", the delete action stays hidden even if the record is editable.
        boolean enabledFlag = "1".equals(from);
        // Statuses 3 and 4 are always editable, 5 and 8 only when oval is true, and any other
        // status is read-only; e.g. status 8 with oval false gives read-only.
        isEditable = status == 4 | status == 3;
        if (!isEditable) {
            isEditable = (status == 8 | status == 5) && oval;
        }
        // The right-hand text is 删除 only when editable and from is not "1", otherwise empty.
        setLeftOrRightTxt("", !enabledFlag && isEditable ? "删除" : "");
        attach_remark_view.setEditable(isEditable);
        llSave.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        tvChang.setVisibility(isEditable ? View.VISIBLE : View.GONE);//编辑时显示
        tvChangGong.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        mAccountAdapter.setEditAble(isEditable);
        mAddContainer.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        iv_adult_edit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        iv_child_edit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        iv_xf_edit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        iv_qd_edit.setVisibility(isEditable ? View.VISIBLE : View.GONE);

        // In edit mode the total gets a weighted width and a 36dp right margin; in read-only mode
        // its layout is left as it was.
        if (isEditable) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1F);
            lp.setMargins(0, 0, DeviceUtils.dip2px(mContext, 36), 0);
            mPriceEdit.setLayoutParams(lp);
        }

        ll_currency.setEnabled(isEditable);
        iv_currency.setVisibility(isEditable ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setSupresother() {
        // With no supplier or no jzdata both counts become blank, and commitParams then sends
        // empty adult and child strings.
        if (supplier != null && supplier.jzdata != null) {
            mAdults.setText(supplier.jzdata.adult + "人");
            mChildren.setText(supplier.jzdata.child + "人");
        } else {
            mAdults.setText("");
            mChildren.setText("");
        }

        // Each price-list entry becomes a line whose actual price starts at the cost price and
        // quantity at "0". hotel_detail_dp_id is left unset, so commitParams sends these lines as
        // type 1.
        if (supplier != null && supplier.pricelist != null && supplier.pricelist.size() > 0) {
            List<CarAccount.Info.Details> list = new ArrayList<>();
            for (int i = 0; i < supplier.pricelist.size(); i++) {
                SupResListBean.PricelistBean data = supplier.pricelist.get(i);
                CarAccount.Info.Details details = new CarAccount.Info.Details();
                details.type_name = data.name;
                details.cost_price = data.cost_price;   //供应商成本价格
                details.actual_price = data.cost_price;
                details.actual_quantity = "0";
                list.add(details);
            }
            mAccountAdapter.addAll(list);
        } else {
            // With no price list the lines are cleared rather than left from an earlier supplier.
            mAccountAdapter.clear();
        }
    }

    @Override
    protected String deleteurl() {
        return "v1/guide/accounting/del-dining";
    }

    @Override
    protected ArrayMap<String, String> fetchParams() {
        // Loads one record by mId for mCompanyId, with type fixed at "4"; the save request instead
        // sends fileType(), which is "5".
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("url", "v1/guide/account-info/site");
        params.put("company_id", mCompanyId);
        params.put("id", mId);
        params.put("type", "4");
        return params;
    }

    @Override
    protected boolean isEqualPrice() {
        // Reads the three amounts back from the views by removing COIN, so empty fields are passed
        // to stringTodouble as empty strings.
        String payAmount = mPayAmount.getText().toString().replace(COIN, "").trim();
        String orderAmount = mOrderAmount.getText().toString().replace(COIN, "").trim();
        String priceTotal = mPriceEdit.getText().toString().replace(COIN, "").trim();
        // Any line with an empty actual price or quantity stops the check with a toast, before the
        // amounts are compared.
        for (CarAccount.Info.Details details : mAccountAdapter.getList()) {
            if (TextUtils.isEmpty(details.actual_price)) {
                Toast.makeText(mContext, "请输入实际单价", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TextUtils.isEmpty(details.actual_quantity)) {
                Toast.makeText(mContext, "请输入实际数量", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        try {
            // Cash plus signed must equal the total, e.g. cash 100 and signed 50 pass only with a
            // total of 150; BigDecimal.compareTo ignores scale, so 150.0 matches 150.
            if (BigDecimal.valueOf(StringUtils.stringTodouble(payAmount)).add(BigDecimal.valueOf(StringUtils.stringTodouble(orderAmount)))
                    .compareTo(BigDecimal.valueOf(StringUtils.stringTodouble(priceTotal))) != 0) {
                Toast.makeText(mContext, "现付+签单≠总额，请修改后再保存", Toast.LENGTH_SHORT).show();
                return false;
            }
            // A zero total is rejected even when the sum matches, so cash 0 plus signed 0 against
            // a total of 0 still fails.
            if (StringUtils.stringTodouble(priceTotal) == 0) {
                Toast.makeText(mContext, "付款记录有误,无法保存", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected ArrayMap<String, String> commitParams() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Save request with a fixed url and t_type "2", ids set by updateUI or the base class, and
        // type taken from fileType().
        params.put("url", "v1/guide/accounting/site-tally");
        params.put("group_list_id", mGroupId);
        params.put("t_type", "2");
        params.put("cus_sup_id", cus_sup_id);
        params.put("resource_id", mResource_id);
        params.put("which_day", mWhichDay);
        params.put("type", fileType());

        // dp_id is sent only when a record was loaded; a new entry without mCarAccount carries
        // none.
        if (mCarAccount != null) {
            params.put("dp_id", mCarAccount.info.id);
        }
        // Counts are read back from the views by stripping 人; a blank view sends an empty string.
        String adult = mAdults.getText().toString().replace("人", "").trim();
        String child = mChildren.getText().toString().replace("人", "").trim();
        params.put("adult", adult);
        params.put("child", child);

        JSONArray array = new JSONArray();
        // Lines without hotel_detail_dp_id (added in onClick or setSupresother) get type 1 and a
        // null dp_id, which JSONObject.put leaves out. Loaded lines get type 2 and keep their id.
        for (CarAccount.Info.Details details : mAccountAdapter.getList()) {
            JSONObject object = new JSONObject();
            try {
                object.put("type_name", details.type_name);
                object.put("actual_price", details.actual_price);
                object.put("actual_quantity", details.actual_quantity);
                object.put("type", TextUtils.isEmpty(details.hotel_detail_dp_id) ? 1 : 2);  //账目类型
                object.put("dp_id", TextUtils.isEmpty(details.hotel_detail_dp_id) ? null : details.hotel_detail_dp_id);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The line array travels as one JSON string under params, and the payment fields below
        // under payinfo.
        params.put("params", array.toString());
        JSONObject object = new JSONObject();
        String payAmount = mPayAmount.getText().toString().replace(COIN, "").trim();
        String orderNum = mOrderNum.getText().toString().trim();
        String orderAmount = mOrderAmount.getText().toString().replace(COIN, "").trim();
        try {
            // Empty cash and signed amounts are sent as "0" and an empty order number as "".
            // total_price is sent untrimmed and may be empty.
            object.put("total_price", mPriceEdit.getText().toString().replace(COIN, ""));
            object.put("cash_payment", TextUtils.isEmpty(payAmount) ? "0" : payAmount);
            object.put("signing_no", TextUtils.isEmpty(orderNum) ? "" : orderNum);
            object.put("signing_amount", TextUtils.isEmpty(orderAmount) ? "0" : orderAmount);
            object.put("memo", attach_remark_view.getMemo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("payinfo", object.toString());

        return params;
    }

    @Override
    protected String fileType() {
        // Also passed to the pay/sign dialog in onClick and sent as the type field in
        // commitParams.
        return "5";
    }

    @Override
    public void onChangeListener(String price) {
        // Replaces the total with the adapter's reported line total, so a line edit overrides the
        // total shown by updateUI.
        mPriceEdit.setText(COIN + StringUtils.emptyTozero(price));
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the cases below cover only this screen's
        // controls.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_adult_edit:
            case R.id.iv_child_edit:
                // Both icons open the same dialog with both counts, 人 included. On confirm, the
                // first list item becomes adults and the second children, and isModify is set.
                String adults = mAdults.getText().toString();
                String children = mChildren.getText().toString();
                DialogUtils.adultChildren(mContext,
                        adults, children, new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm(Object data) {
                                ((BaseActivity) mContext).isModify = true;
                                ArrayList<String> list = (ArrayList<String>) data;
                                mAdults.setText(list.get(0) + "人");
                                mChildren.setText(list.get(1) + "人");
                            }
                        }, null);
                break;
            case R.id.addContainer:
                // The dialog returns name, actual price and quantity in that order.
                // hotel_detail_dp_id stays null, so commitParams sends the line as type 1.
                DialogUtils.modifyOrDelete(
                        mContext, false, true, 3, "", "", "", new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm(Object data) {
                                CarAccount.Info.Details details = new CarAccount.Info.Details();
                                ArrayList<String> list1 = (ArrayList<String>) data;
                                ((BaseActivity) mContext).isModify = true;
                                details.type_name = list1.get(0);
                                details.actual_price = list1.get(1);
                                details.actual_quantity = list1.get(2);
                                details.hotel_detail_dp_id = null;
                                mAccountAdapter.add(details);
                            }
                        }, null);
                break;
            case R.id.iv_xf_edit:
            case R.id.iv_qd_edit:
                // Both icons open one dialog seeded with the current text, COIN included. Confirm
                // returns cash, signed amount and order number in that order. The total is not
                // changed here, so isEqualPrice later checks the new split against it.
                String totalPrice = mPriceEdit.getText().toString();
                String payAmount = mPayAmount.getText().toString();
                String orderAmount = mOrderAmount.getText().toString();
                String orderNum = mOrderNum.getText().toString();
                DialogUtils.paySignBill(mContext, fileType(),
                        totalPrice, "", payAmount, orderAmount, orderNum,
                        new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm(Object data) {
                                ((BaseActivity) mContext).isModify = true;
                                ArrayList<String> list = (ArrayList<String>) data;
                                mPayAmount.setText(COIN + list.get(0));
                                mOrderAmount.setText(COIN + list.get(1));
                                mOrderNum.setText(list.get(2));
                            }
                        });
                break;

        }
    }

    /**
     * 展示签单的单号列表
     */
    @Override
    protected void showQDDialog(List<CurrencyBean> qdList) {
        // Signing numbers are listed in qdList order, so the picked index maps straight back into
        // qdList.
        ArrayList<String> optionData = new ArrayList<String>();
        for (int i = 0; i < qdList.size(); i++) {
            optionData.add(qdList.get(i).signing_no);
        }
        DialogUtils.commonList(mContext, "", optionData, new DialogUtils.ConfirmListener2() {
            @Override
            public void onConfirm(Object data, Object typeData) {
                int position = (int) data;
                // Only the order number is filled from the chosen entry; the amounts keep their
                // values.
                mOrderNum.setText(qdList.get(position).signing_no);
            }
        });
    }
}
