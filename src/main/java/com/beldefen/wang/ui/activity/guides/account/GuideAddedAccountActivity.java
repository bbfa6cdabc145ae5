/*
 * Screen for the accounting record of an added-point item, built on GuideBaseAccountActivity. The
 * base class calls initHeaderView to find the header fields, and then it calls fetchParams to name
 * the item endpoint and the request ids. When the record arrives, updateUi wraps it in a
 * GuideAccountAddEditFragment with type code "7" and adds it to the pager. updateModify keeps the
 * flag that fragments report in the inherited isModify field.
 */
package com.beldefen.wang.ui.activity.guides.account;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.ui.fragment.guides.account.GuideAccountAddEditFragment;
import com.beldefen.wang.ui.view.TabLayout;

import java.util.List;

public class GuideAddedAccountActivity extends GuideBaseAccountActivity{
    private TextView mCompanyName;
    private TextView mAddress;
    private TextView mDriver;
    private GuideAccountAddEditFragment guideAccountAddEditFragment;
    @Override
    protected int getHeaderLayoutId() {
        return R.layout.guide_account_header_1;
    }

    @Override
    protected List<TabLayout.Tab> onTabCreated() {
        // Returning null means this screen defines no tabs; the base class shown never reads this
        // list.
        return null;
    }

    @Override
    protected void initHeaderView(View headerView) {
        setTitle("加点项目记账");
        mCompanyName = (TextView) headerView.findViewById(R.id.tv_name);
        ivType =  (ImageView)findViewById(R.id.iv_type);
        mAddress = (TextView) headerView.findViewById(R.id.tv_address);
        mDriver= (TextView) headerView.findViewById(R.id.tv_contact_name);
        mPhone = (TextView) headerView.findViewById(R.id.tv_contact_phone);
    }

    @Override
    protected ArrayMap<String, String> fetchParams() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The base fetchTask takes the "url" entry as the endpoint path and sends the whole map,
        // including company_id and id, as the request parameters.
        params.put("url", "v1/guide/account-info/item");
        params.put("company_id", mCompanyId);
        params.put("id", mId);
        return params;
    }

    @Override
    protected void updateUi(CarAccount mCarAccount, boolean editable) {
        // The fragment gets the record, the editability computed from its status, and the group
        // id, and it is appended to the shared list, so each call adds one more page; fetchTask
        // runs once per onCreate.
        guideAccountAddEditFragment =GuideAccountAddEditFragment.newInstance(mCompanyId, mCarAccount, editable,mGroupId,"7");
        baseAccountFragments.add(guideAccountAddEditFragment);
        notifyDataSetChanged();
    }

    @Override
    public void updateModify(boolean modify){
        isModify = modify;
    }

    @Override
    public void updateText(){
        if (guideAccountAddEditFragment != null){
        }
    }
}
