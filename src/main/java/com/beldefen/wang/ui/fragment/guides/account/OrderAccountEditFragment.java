/*
 * Edits a guide's tally for one order and collects it for saving. It shows the supplier, contacts,
 * adult and child counts, the cash the guide should receive and the cash actually received, plus a
 * horizontal image list. The received amount is changed through a dialog and is shown in red with
 * an icon whenever it exceeds the expected amount. commit turns the current state into a request
 * map for "v1/guide/accounting/group-tally". In UpdateUi the account's oval flag decides what can
 * be edited, and a status of 2 or below hides the cash, remark and save areas.
 */
package com.beldefen.wang.ui.fragment.guides.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.StringUtils;

import java.util.List;

public class OrderAccountEditFragment extends BaseAccountFragment implements AccountListener, AccountUpdateListener {

    private ImageView ivType;
    private TextView tvLxrTitle;
    private TextView tvRemarkTitle;
    private TextView tvName;
    private TextView tvContactName;
    private TextView tvContactPhone;
    private TextView tvPeiName;
    private TextView tvPeiMobile;
    private TextView tvAdultChild;
    private TextView tvShouldReceivedCash;
    private TextView tvReceivedCash;
    private ImageView ivYfEdit;
    private NestedScrollView scrollView;
    private LinearLayout llReceivedCash;
    private RecyclerView accountRecyclerView;
    private RecyclerView mDetailRecyclerView;
    private ImageView ivYfEdit2;

    /**
     * The arguments use the keys "company_id", "account", "isEditable", "groupId", "fileType" for
     * type and "order_id" for orderId.
     */
    public static OrderAccountEditFragment newInstance(String company_id, CarAccount account, boolean isEditable,
                                                       String groupId, String orderId, String type) {
        OrderAccountEditFragment fragment = new OrderAccountEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("company_id", company_id);
        bundle.putSerializable("account", account);
        bundle.putBoolean("isEditable", isEditable);
        bundle.putString("groupId", groupId);
        bundle.putString("fileType", type);
        bundle.putString("order_id", orderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment twice, as both the AccountListener and the
        // AccountUpdateListener.
        init(this, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_account_order_edit;
    }

    @Override
    public ArrayMap<String, String> commit() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("url", "v1/guide/accounting/group-tally");
        map.put("company_id", mCompanyId);
        map.put("group_id", mGroupId);
        map.put("order_id", mOrder_id);
        // The displayed amount carries a "¥" prefix added by UpdateUi and the edit dialog, so it
        // is removed here. For example, "¥120.5" becomes "120.5".
        String receivedCash = tvReceivedCash.getText().toString().replace("¥", "").trim();
        // The received cash is sent as price only when type is 1, and an empty amount becomes
        // emptyTozero's result. For any other type the price is always "0".
        map.put("price", type == 1 ? StringUtils.emptyTozero(receivedCash) : "0");
        map.put("memo", attach_remark_view.getMemo());
        return map;
    }

    @Override
    public void initView(View v) {
        scrollView = v.findViewById(R.id.scroll_view);
        ivType = v.findViewById(R.id.iv_type);
        tvName = v.findViewById(R.id.tv_name);
        tvLxrTitle = v.findViewById(R.id.tv_lxr_title);
        tvContactName = v.findViewById(R.id.tv_contact_name);
        tvContactPhone = v.findViewById(R.id.tv_contact_phone);
        tvPeiName = v.findViewById(R.id.tv_pei_name);
        tvPeiMobile = v.findViewById(R.id.tv_pei_mobile);
        tvAdultChild = v.findViewById(R.id.tv_adult_child);
        tvShouldReceivedCash = v.findViewById(R.id.tv_should_received_cash);
        llReceivedCash = v.findViewById(R.id.ll_received_cash);
        tvReceivedCash = v.findViewById(R.id.tv_received_cash);
        ivYfEdit = v.findViewById(R.id.iv_yf_edit);
        ivYfEdit2 = v.findViewById(R.id.iv_yf_edit2);
        // The image list comes from the attached remark view, not from this fragment's layout.
        accountRecyclerView = attach_remark_view.getAccountRecyclerView();

        // mTvSetZero can be null, so it is hidden only when it exists.
        if (mTvSetZero != null) {
            mTvSetZero.setVisibility(View.GONE);
        }

        ivYfEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The current text is passed to the dialog as it appears on screen, including the
                // "¥" prefix.
                String text = tvReceivedCash.getText().toString();
                DialogUtils.oneEditText(mContext2, false, text, "导游现收", "金额", "元", new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Object content) {
                        ((BaseActivity) mContext).isModify = true;
                        tvReceivedCash.setText("¥" + content);
                        // Uses the same over-limit rule as UpdateUi. With content 300 and
                        // should_received_cash 250, the amount turns red and gets the excess icon.
                        // With 250 or less, the icon is cleared and the normal colour returns.
                        if (StringUtils.stringTodouble(String.valueOf(content)) > StringUtils.stringTodouble(mCarAccount.info.should_received_cash)) {
                            tvReceivedCash.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.excess), null);
                            tvReceivedCash.setTextColor(getResources().getColor(R.color.wd_ff4558));
                        } else {
                            tvReceivedCash.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            tvReceivedCash.setTextColor(getResources().getColor(R.color.wd_505050));
                        }
                    }
                }, null);
            }
        });
        tvPeiMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Dials whatever number is shown, trimmed.
                DeviceUtils.call(mContext, tvPeiMobile.getText().toString().trim());
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        //设置水平排列
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        accountRecyclerView.setLayoutManager(manager);
        accountRecyclerView.setAdapter(mGuideImageAccountAdapter);
    }

    @Override
    public void UpdateUi(CarAccount account, boolean eidtable) {
        tvName.setText(account.info.supname);
        tvContactName.setText(TextUtils.isEmpty(account.info.contact_name) ? "无联系人" : account.info.contact_name);
        tvContactPhone.setText(account.info.contact_phone);
        tvPeiName.setText(TextUtils.isEmpty(account.info.pei_name) ? "无联系人" : account.info.pei_name);
        tvPeiMobile.setText(account.info.pei_mobile);

        tvAdultChild.setText("成人 " + account.info.adult + "，儿童 " + account.info.child);
        // An empty or missing amount is shown through emptyTozero, so the label is never just "¥".
        tvShouldReceivedCash.setText("¥" + StringUtils.emptyTozero(account.info.should_received_cash));

        tvReceivedCash.setText("¥" + StringUtils.emptyTozero(account.info.received_cash));

        // The received and expected amounts are compared as raw strings converted to double.
        // Received above expected gets the red text and the excess icon; otherwise both are reset.
        if (StringUtils.stringTodouble(account.info.received_cash) > StringUtils.stringTodouble(account.info.should_received_cash)) {
            tvReceivedCash.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.excess), null);
            tvReceivedCash.setTextColor(getResources().getColor(R.color.wd_ff4558));
        } else {
            tvReceivedCash.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tvReceivedCash.setTextColor(getResources().getColor(R.color.wd_505050));
        }

        attach_remark_view.setEditable(account.info.oval);
        attach_remark_view.setMemo(account.info == null ? "" : account.info.tally_memo);

        // With oval true the first edit icon shows and the second is INVISIBLE, so it still takes
        // space in the layout. With oval false both are GONE.
        ivYfEdit.setVisibility(account.info.oval ? View.VISIBLE : View.GONE);
        ivYfEdit2.setVisibility(account.info.oval ? View.INVISIBLE : View.GONE);

        llSave.setVisibility(account.info.oval ? View.VISIBLE : View.GONE);
        // Clearing before addAll means a repeated UpdateUi call replaces the images instead of
        // adding them twice.
        mGuideImageAccountAdapter.clear();
        List imgs = account.imgs;
        mGuideImageAccountAdapter.addAll(imgs);
        // The remark view learns whether any image exists, and a null list counts as none.
        attach_remark_view.setHasPicture((imgs != null && imgs.size() > 0));
        // The status is read from the mCarAccount field, not from the account argument.
        if (mCarAccount.info.status > 2) {
            mGuideImageAccountAdapter.setEditable(account.info.oval);
            //添加+
            if (account.info.oval) {
                // A trailing null entry is the "+" add slot, appended only when status is above 2
                // and oval is true.
                mGuideImageAccountAdapter.add(null);
                mGuideImageAccountAdapter.notifyDataSetChanged();
            }

        } else {
            // At status 2 or below, the received-cash row, the remark view and the save bar are
            // all hidden, which overrides the oval-based visibility set above.
            llReceivedCash.setVisibility(View.GONE);
            attach_remark_view.setVisibility(View.GONE);
            llSave.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isEqualPrice() {
        return true;
    }
}
