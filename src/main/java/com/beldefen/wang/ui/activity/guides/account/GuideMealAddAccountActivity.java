/*
 * Meal accounting entry and edit screen. Head counts, the total, cash paid, signed amount and
 * signing number live only as display text. That text carries "人" or the COIN prefix, with "--"
 * meaning no value. commitParams and isEqualPrice strip those markers before parsing. Itemized
 * lines are held in mAccountAdapter, which reports its running total back through onChangeListener
 * into priceEdit. updateUI fills the views from a loaded mCarAccount, and setSupresother fills
 * them from a chosen supplier. changeUIStatus decides editability from a status code.
 */
package com.beldefen.wang.ui.activity.guides.account;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.guides.GuideAccountAdapterNew;
import com.beldefen.wang.ui.bean.guides.CurrencyBean;
import com.beldefen.wang.ui.bean.guides.SupResListBean;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.widget.NoScrollListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增用餐记账
 */
public class GuideMealAddAccountActivity extends GuideAddBaseAccountActivity implements GuideAccountAdapterNew.OnChangeListener {

    private ImageView ivAdultEdit;
    private ImageView ivChildEdit;
    private ImageView ivXfEdit;// 现付
    private ImageView ivQdEdit;//签单
    private TextView adults;
    private TextView children;
    private NoScrollListView listViewEdit;
    private TextView priceEdit;
    private TextView payAmount;//现付
    private TextView orderNum;//签单号
    private TextView orderAmount;//签单金额
    /**
     * Bound to the same R.id.listViewEdit view as listViewEdit; updateUI and setSupresother toggle
     * visibility through listViewEdit, while the adapter is attached through this one.
     */
    private NoScrollListView mListViewEdit;
    private LinearLayout llAdultChild;//成人-儿童
    private LinearLayout accountLayout;//可编辑的账单容器
    private LinearLayout mAddContainer, ll_qd;//添加新账单容器
    private GuideAccountAdapterNew mAccountAdapter;
    private View vPrice;
    /**
     * Bound to the same R.id.addContainer view as mAddContainer.
     */
    private LinearLayout addContainer;
    private ImageView iv_qd_arrow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide_meal_add_account;
    }

    @Override
    protected void initView() {
        setTitle("用餐记账");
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
        vPrice = findViewById(R.id.v_price);
        mListViewEdit = (NoScrollListView) findViewById(R.id.listViewEdit);
        ll_qd = (LinearLayout) findViewById(R.id.ll_qd);
        iv_qd_arrow = (ImageView) findViewById(R.id.iv_qd_arrow);

        // "--" is the empty placeholder; every parser in this class removes it along with COIN and
        // "人" before reading a number.
        adults.setText("--");
        children.setText("--");
        priceEdit.setText("--");
        payAmount.setText("--");
        // The signing number starts empty, not "--", because commitParams sends its text
        // unstripped.
        orderNum.setText("");
        orderAmount.setText("--");

        mAddContainer = (LinearLayout) findViewById(R.id.addContainer);
        mAddContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm the dialog yields [type name, price, quantity] for a new itemized
                // line.
                DialogUtils.modifyOrDelete(mContext, false, true, 2, "", "", "", new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Object obj) {
                        CarAccount.Info.Details details = new CarAccount.Info.Details();
                        ArrayList<String> list = (ArrayList<String>) obj;
                        ((BaseActivity) mContext).isModify = true;
                        details.type_name = list.get(0);
                        details.actual_price = list.get(1);
                        details.actual_quantity = list.get(2);
                        // A null hotel_detail_dp_id makes commitParams send this line with type 1
                        // and no dp_id.
                        details.hotel_detail_dp_id = null;
                        mAccountAdapter.add(details);
                    }
                }, null);
            }
        });

        ivType.setBackgroundResource(R.mipmap.guide_account_meal);
        ivAdultEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String adultNum = adults.getText().toString();
                String childNum = children.getText().toString();
                // The adult and child buttons open the same dialog with both current texts. Each
                // applies only its own index: index 0 for adults here and index 1 for children
                // below.
                DialogUtils.adultChildren(mContext, adultNum, childNum, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Object obj) {
                        ((BaseActivity) mContext).isModify = true;
                        ArrayList<String> list = (ArrayList<String>) obj;
                        // The "人" suffix added here is removed again in commitParams.
                        adults.setText(list.get(0) + "人");
                    }
                }, null);
            }
        });
        ivChildEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String adultNum = adults.getText().toString();
                String childNum = children.getText().toString();
                DialogUtils.adultChildren(mContext, adultNum, childNum, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Object obj) {
                        ((BaseActivity) mContext).isModify = true;
                        ArrayList<String> list = (ArrayList<String>) obj;
                        children.setText(list.get(1) + "人");
                    }
                }, null);
            }
        });
        ivXfEdit.setOnClickListener(this);
        ivQdEdit.setOnClickListener(this);
        ll_qd.setOnClickListener(this);
        // Starts with an empty list; updateUI or setSupresother fill it later.
        mAccountAdapter = new GuideAccountAdapterNew(mContext, COIN, new ArrayList<CarAccount.Info.Details>(), 2, true, 3);
        // This activity's onChangeListener writes the adapter's computed total into priceEdit.
        mAccountAdapter.setOnChangeListener(this);
        mListViewEdit.setAdapter(mAccountAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_xf_edit:
            // Both the cash and the signing edit icons fall through to the same combined dialog.
            case R.id.iv_qd_edit://签单
                String price = priceEdit.getText().toString();
                String payAmount = this.payAmount.getText().toString();
                String orderAmount = this.orderAmount.getText().toString();
                String orderNum = this.orderNum.getText().toString();
                // The current texts go in with their COIN prefix or "--". The result list is [cash
                // amount, signed amount, signing number]; the amounts are re-prefixed with COIN
                // and the number is shown as is.
                DialogUtils.paySignBill(mContext, fileType(), price, "", payAmount, orderAmount, orderNum, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Object obj) {
                        ((BaseActivity) mContext).isModify = true;
                        ArrayList<String> list = (ArrayList<String>) obj;
                        GuideMealAddAccountActivity.this.payAmount.setText(COIN + list.get(0));
                        GuideMealAddAccountActivity.this.orderAmount.setText(COIN + list.get(1));
                        GuideMealAddAccountActivity.this.orderNum.setText(list.get(2));
                    }
                });
                break;
            default:
                // Other ids, including ll_qd registered in initView, are handled by the base
                // class.
                super.onClick(v);
                break;
        }
    }

    @Override
    protected boolean isEqualPrice() {
        // Returns false at the first failed check, after showing a toast. It returns true only
        // when every line has a price and quantity, the total is non-zero, and cash plus signed
        // equals the total.
        boolean isEqualPrice = false;
        for (CarAccount.Info.Details details : mAccountAdapter.getList()) {
            JSONObject result = new JSONObject();
            if (TextUtils.isEmpty(details.actual_price)) {
                Toast.makeText(mContext, "请输入实际单价", Toast.LENGTH_SHORT).show();
                return isEqualPrice;
            }
            if (TextUtils.isEmpty(details.actual_quantity)) {
                Toast.makeText(mContext, "请输入实际数量", Toast.LENGTH_SHORT).show();
                return isEqualPrice;
            }
        }
        // A zero total blocks saving.
        if (StringUtils.stringTodouble(priceEdit.getText().toString().replace(COIN, "").replace("--", "")) == 0) {
            Toast.makeText(mContext, "该餐厅无消费,无法保存", Toast.LENGTH_SHORT).show();
        } else {
            double price = StringUtils.stringTodouble(priceEdit.getText().toString().replace(COIN, "").replace("--", ""));
            // Cash and signed amounts are summed with BigDecimal before comparing. For example, a
            // total of 150 with cash 100 and signed 50 passes, while signed 40 shows the mismatch
            // toast.
            double planAccount = BigDecimal.valueOf(StringUtils.stringTodouble(payAmount.getText().toString().replace(COIN, "").replace("--", ""))).add(BigDecimal.valueOf(StringUtils.stringTodouble(orderAmount.getText().toString().replace(COIN, "").replace("--", "")))).doubleValue();
            if (price == planAccount) {
                isEqualPrice = true;
            } else {
                Toast.makeText(mContext, "现付+签单≠总额，请修改后再保存", Toast.LENGTH_SHORT).show();
            }
        }
        return isEqualPrice;
    }

    @Override
    protected void clearData() {
        // Resets the image list to the single null entry that updateUI appends when editable. The
        // itemized lines and header fields are left untouched.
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
        tvName.setText(mCarAccount.info.name);
        tvAddress.setText(isEmpty4(mCarAccount.info.address));
        tvContactName.setText(isEmpty(mCarAccount.info.contact_name));
        StringUtils.emptyTogone(tvContactPhone, mCarAccount.info.res_contact_phone);
        tvSupplier.setText(mCarAccount.info.supname);//供应商
        tvConsumptionTime.setText(mCarAccount.info.day);//消费时间
        // These identifiers are what commitParams later sends as which_day, cus_sup_id and
        // resource_id.
        mWhichDay = mCarAccount.info.which_day;
        cus_sup_id = mCarAccount.info.cus_sup_id;
        mResource_id = mCarAccount.info.resource_id;
        supplier_id = mCarAccount.info.supplier_id;
        // With no tally yet, both counts show as 0 people.
        adults.setText(mCarAccount.tally == null ? "0人" : mCarAccount.tally.adult + "人");
        children.setText(mCarAccount.tally == null ? "0人" : mCarAccount.tally.child + "人");
        // Shown only when the record has detail lines; changeUIStatus also sets mAddContainer by
        // editability, so whichever runs last decides.
        mAddContainer.setVisibility((mCarAccount.tally_detail == null || mCarAccount.tally_detail.size() == 0) ? View.GONE : View.VISIBLE);
        listViewEdit.setVisibility((mCarAccount.tally_detail == null || mCarAccount.tally_detail.size() == 0) ? View.GONE : View.VISIBLE);
        // Appends to whatever the adapter already holds; it does not clear first.
        mAccountAdapter.addAll(mCarAccount.tally_detail);
        // With no stored total the field is left empty rather than "--"; the adapter callback
        // refills it when lines change.
        priceEdit.setText((mCarAccount.tally != null && !TextUtils.isEmpty(mCarAccount.tally.total_price)) ? COIN + StringUtils.emptyTozero(mCarAccount.tally.total_price) : "");//账单总额
        // Cash and signed amounts prefer the tally values and fall back to the same-named fields
        // on info, with an empty value shown as zero.
        payAmount.setText((mCarAccount.tally != null && !TextUtils.isEmpty(mCarAccount.tally.cash_payment)) ? COIN + StringUtils.emptyTozero(mCarAccount.tally.cash_payment) : COIN + StringUtils.emptyTozero(mCarAccount.info.cash_payment));
        orderNum.setText(mCarAccount.tally != null && !TextUtils.isEmpty(mCarAccount.tally.signing_no) ? mCarAccount.tally.signing_no : "");
        orderAmount.setText((mCarAccount.tally != null && !TextUtils.isEmpty(mCarAccount.tally.signing_amount)) ? COIN + StringUtils.emptyTozero(mCarAccount.tally.signing_amount) : COIN + StringUtils.emptyTozero(mCarAccount.info.signing_amount));
        attach_remark_view.setMemo(mCarAccount.tally == null ? "" : mCarAccount.tally.memo);
        mGuideImageAccountAdapter.clear();
        mGuideImageAccountAdapter.addAll(mCarAccount.imgs == null ? new ArrayList<>() : mCarAccount.imgs);
        attach_remark_view.setHasPicture(mCarAccount.imgs != null && mCarAccount.imgs.size() > 0);
        // The trailing null image entry is added only while editable.
        mGuideImageAccountAdapter.setEditable(isEditable);
        if (isEditable) {
            mGuideImageAccountAdapter.add(null);
        }
        // Choosing an existing signing number through ll_qd is possible only while editable.
        ll_qd.setEnabled(isEditable);
        iv_qd_arrow.setVisibility(isEditable ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void changeUIStatus(int status) {
        // Status 3 or 4 is always editable, 5 or 8 follows oval, and any other status is
        // read-only. For example, status 8 with oval false gives read-only.
        isEditable = (status == 4 | status == 3) ? true : ((status == 8 || status == 5) ? oval : false);
        // The right-hand "删除" action appears only when the screen is editable and from is not "1".
        setLeftOrRightTxt("", (("1".equals(from) || !isEditable) ? false : true) ? "删除" : "");//根据isEditable
        attach_remark_view.setEditable(isEditable);
        llSave.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        tvChang.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        tvChangGong.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        ivAdultEdit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        ivChildEdit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        ivXfEdit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        ivQdEdit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        vPrice.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        // Every edit control, the line adapter, the add row and the currency picker follow the
        // same isEditable flag.
        mAccountAdapter.setEditAble(isEditable);
        mAddContainer.setVisibility(isEditable ? View.VISIBLE : View.GONE);

        ll_currency.setEnabled(isEditable);
        iv_currency.setVisibility(isEditable ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setSupresother() {
        // Head counts come from the supplier's jzdata; without it both fall back to the "--"
        // placeholder.
        if (supplier != null && supplier.jzdata != null) {
            adults.setText(supplier.jzdata.adult + "人");
            children.setText(supplier.jzdata.child + "人");
        } else {
            adults.setText("--");
            children.setText("--");
        }
        // Each price-list entry becomes an editable line with the list price and quantity "0". A
        // non-empty quantity passes the checks in isEqualPrice and commitParams, so the user only
        // needs to raise it.
        if (supplier != null && supplier.pricelist != null && supplier.pricelist.size() > 0) {
            ArrayList<CarAccount.Info.Details> datas = new ArrayList<>();
            for (int i = 0; i < supplier.pricelist.size(); i++) {
                SupResListBean.PricelistBean pb = supplier.pricelist.get(i);
                CarAccount.Info.Details details = new CarAccount.Info.Details();
                details.type_name = pb.name;
                details.actual_price = pb.list_price;
                details.actual_quantity = "0";//设置为0
                datas.add(details);
            }
            // Replaces any lines already present instead of appending.
            mAccountAdapter.clear();
            mAccountAdapter.addAll(datas);

            listViewEdit.setVisibility(datas.size() == 0 ? View.GONE : View.VISIBLE);
            mAddContainer.setVisibility(datas.size() == 0 ? View.GONE : View.VISIBLE);
        } else {
            // Without a price list the lines are cleared, but list and add-row visibility are left
            // as they were.
            mAccountAdapter.clear();
        }
    }

    @Override
    protected String deleteurl() {
        // Endpoint the base class uses to delete this meal record.
        return "v1/guide/accounting/del-dining";
    }

    @Override
    protected ArrayMap<String, String> fetchParams() {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("url", "v1/guide/account-info/site");
        arrayMap.put("company_id", mCompanyId);
        arrayMap.put("id", mId);
        arrayMap.put("type", "5");
        return arrayMap;
    }

    @Override
    protected ArrayMap<String, String> commitParams() {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("url", "v1/guide/accounting/site-tally");
        arrayMap.put("t_type", "2");
        arrayMap.put("cus_sup_id", cus_sup_id);
        arrayMap.put("resource_id", mResource_id);
        arrayMap.put("which_day", mWhichDay);
        // Strips the markers, so "12人" is sent as "12" and "--" as an empty string.
        arrayMap.put("adult", adults.getText().toString().replace("人", "").replace("--", ""));
        arrayMap.put("child", children.getText().toString().replace("人", "").replace("--", ""));
        arrayMap.put("group_list_id", mGroupId);
        // dp_id and tally_id are sent only when a record was loaded; tally_id is an empty string
        // if that record has no tally yet.
        if (mCarAccount != null) {
            arrayMap.put("dp_id", mCarAccount.info.id);
            arrayMap.put("tally_id", mCarAccount.tally != null ? "" + mCarAccount.tally.id : "");
        }
        arrayMap.put("group_list_id", mGroupId);
        arrayMap.put("type", fileType());
        // The same per-line checks as isEqualPrice; the first incomplete line aborts with a toast
        // and a null result.
        List<CarAccount.Info.Details> list = mAccountAdapter.getList();
        JSONArray args = new JSONArray();
        for (CarAccount.Info.Details child : list) {
            JSONObject result = new JSONObject();
            if (TextUtils.isEmpty(child.actual_price)) {
                Toast.makeText(mContext, "请输入实际单价", Toast.LENGTH_SHORT).show();
                return null;
            }
            if (TextUtils.isEmpty(child.actual_quantity)) {
                Toast.makeText(mContext, "请输入实际数量", Toast.LENGTH_SHORT).show();
                return null;
            }
            try {
                result.put("type_name", child.type_name);
                result.put("actual_price", child.actual_price);
                result.put("actual_quantity", child.actual_quantity);
                // Lines without hotel_detail_dp_id, whether added by hand or seeded from a
                // supplier price list, get type 1. For them, putting a null dp_id into org.json's
                // JSONObject removes the key, so it is omitted.
                result.put("type", TextUtils.isEmpty(child.hotel_detail_dp_id) ? 1 : 2);
                result.put("dp_id", TextUtils.isEmpty(child.hotel_detail_dp_id) ? null : child.hotel_detail_dp_id);
                args.put(result);
            } catch (JSONException e) {
                // A JSONException only logs, and that line is left out of params.
                e.printStackTrace();
            }
        }
        // Detail lines travel as one JSON array string under "params".
        arrayMap.put("params", args.toString());


        // Payment totals go as a separate JSON object string under "payinfo", each amount stripped
        // of COIN and "--" and empty values turned to zero.
        JSONObject result = new JSONObject();
        try {
            result.put("memo", attach_remark_view.getMemo());
            result.put("total_price", StringUtils.emptyTozero(priceEdit.getText().toString().replace(COIN, "").replace("--", "")));//账单总额
            result.put("cash_payment", StringUtils.emptyTozero(payAmount.getText().toString().trim().replace(COIN, "").replace("--", "")));//现付金额
            // The signing number is sent exactly as displayed.
            result.put("signing_no", orderNum.getText().toString());
            result.put("signing_amount", StringUtils.emptyTozero(orderAmount.getText().toString().trim().replace(COIN, "").replace("--", "")));//签单金额
        } catch (JSONException e) {
            e.printStackTrace();
        }
        arrayMap.put("payinfo", result.toString());
        return arrayMap;
    }

    @Override
    protected String fileType() {
        // The same "4" is passed to the pay/sign dialog in onClick.
        return "4";
    }

    @Override
    public void onChangeListener(String price) {
        // Called by the adapter whenever its lines change; an empty total is shown as zero with
        // the COIN prefix.
        priceEdit.setText(COIN + StringUtils.emptyTozero(price));
    }

    @Override
    protected void showQDDialog(final List<CurrencyBean> qdList) {
        // The dialog lists only signing numbers; the chosen position indexes back into qdList.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < qdList.size(); i++) {
            list.add(qdList.get(i).signing_no);
        }
        DialogUtils.commonList(mContext, "", list, new DialogUtils.ConfirmListener2() {
            @Override
            public void onConfirm(Object position, Object obj2) {
                int itempsition = (Integer) position;
                // Only the signing number changes; the cash and signed amounts keep their current
                // values.
                orderNum.setText(qdList.get(itempsition).signing_no);
            }
        });
    }

}
