/*
 * Meal accounting screen built on GuideBaseAccountActivity. fetchParams gives the base class the
 * request for a record: the same url, ids and type value as
 * GuideMealAddAccountActivity.fetchParams. When a CarAccount arrives, updateUi wraps it in a
 * GuideAccountMealEditFragment, appends it to the inherited baseAccountFragments list and
 * refreshes. initHeaderView binds the guide_account_header_1 views and sets the title.
 */
package com.beldefen.wang.ui.activity.guides.account;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.ui.fragment.guides.account.BaseAccountFragment;
import com.beldefen.wang.ui.fragment.guides.account.GuideAccountMealEditFragment;
import com.beldefen.wang.ui.view.TabLayout;

import java.util.List;

/***
 * 用餐model
 */
public class GuideMealAccountActivity extends GuideBaseAccountActivity implements View.OnClickListener {
    private TextView mCompanyName;
    private TextView mAddress;
    private TextView mDriver;

    BaseAccountFragment guideAccountCarEditFragment;

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.guide_account_header_1;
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
    protected void updateUi(CarAccount carAccount, boolean isEdittable) {
        System.out.println("GuideMealAccountActivity.updateUi");
        // The fragment gets the literal "4", which is also the value
        // GuideMealAddAccountActivity.fileType returns, not the "5" used in the request type.
        guideAccountCarEditFragment = GuideAccountMealEditFragment.newInstance(mCompanyId, carAccount, isEdittable, mGroupId, "4");
        // Appends rather than replaces, so every call to updateUi adds one more fragment to the
        // shared list.
        baseAccountFragments.add(guideAccountCarEditFragment);
        notifyDataSetChanged();
    }

    @Override
    protected List<TabLayout.Tab> onTabCreated() {
        // This subclass supplies no tab list of its own.
        return null;
    }

    @Override
    protected void initHeaderView(View view) {
        setTitle("用餐记账");
        mCompanyName = (TextView) view.findViewById(R.id.tv_name);
        ivType = (ImageView) findViewById(R.id.iv_type);
        mAddress = (TextView) view.findViewById(R.id.tv_address);
        mDriver = (TextView) view.findViewById(R.id.tv_contact_name);
        mPhone = (TextView) view.findViewById(R.id.tv_contact_phone);
    }
}
