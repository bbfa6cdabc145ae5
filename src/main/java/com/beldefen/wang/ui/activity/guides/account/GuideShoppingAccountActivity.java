/*
 * Shopping-account screen built on GuideBaseAccountActivity. It supplies the header layout and
 * binds the header views, then builds the request parameters for the shop account-info endpoint.
 * When the base class hands over the loaded account, updateUi wraps it in one shopping edit
 * fragment and appends that to the shared fragment list. No tabs are made, since onTabCreated
 * returns null.
 */
package com.beldefen.wang.ui.activity.guides.account;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.ui.fragment.guides.account.GuideAccountShoppingEditFragment;
import com.beldefen.wang.ui.view.TabLayout;

import java.util.List;

/**
 * 购物入账
 *
 */
public class GuideShoppingAccountActivity extends GuideBaseAccountActivity {

    private GuideAccountShoppingEditFragment guideAccountShoppingEditFragment;


    private TextView mCompanyName, mAddress, mDriver;

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.guide_account_header_1;
    }

    @Override
    protected List<TabLayout.Tab> onTabCreated() {
        return null;
    }

    @Override
    protected void initHeaderView(View headerView) {
        setTitle("购物记账");
        mCompanyName = (TextView) headerView.findViewById(R.id.tv_name);
        // ivType is looked up on the whole activity view rather than on headerView, so it matches
        // the first view with that id anywhere in the content layout.
        ivType = (ImageView) findViewById(R.id.iv_type);
        mAddress = (TextView) headerView.findViewById(R.id.tv_address);
        mDriver = (TextView) headerView.findViewById(R.id.tv_contact_name);
        mPhone = (TextView) headerView.findViewById(R.id.tv_contact_phone);
    }

    @Override
    protected ArrayMap<String, String> fetchParams() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The endpoint path travels in the same map as the query fields under the "url" key, and
        // "type" is fixed at "4".
        params.put("url", "v1/guide/account-info/shop");
        params.put("company_id", mCompanyId);
        params.put("id", mId);
        params.put("type", "4");
        return params;
    }

    @Override
    protected void updateUi(CarAccount carAccount, boolean editable) {
        // The fragment reads the mCarAccount field, not the carAccount argument. The fragment list
        // only shows it after notifyDataSetChanged runs.
        guideAccountShoppingEditFragment = GuideAccountShoppingEditFragment.newInstance(mCompanyId, mCarAccount, editable, mGroupId, "6");
        baseAccountFragments.add(guideAccountShoppingEditFragment);
        notifyDataSetChanged();
    }
    @Override
    public void updateModify(boolean isModify) {
        // Only the modified flag is stored here; updateText deliberately does nothing on this
        // screen.
        this.isModify = isModify;

    }
    @Override
    public void updateText() {

    }
}
