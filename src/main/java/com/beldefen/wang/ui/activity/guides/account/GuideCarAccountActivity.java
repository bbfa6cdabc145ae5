/*
 * Screen for a vehicle accounting record, built on GuideBaseAccountActivity. The base class calls
 * initHeaderView to find the driver, phone, company, seal and plate views, then uses fetchParams
 * to request the vehicle endpoint with the company and record ids. When the record arrives,
 * updateUi wraps it in a GuideAccountCarEditFragment with type code "1" and adds it as the pager's
 * page.
 */
package com.beldefen.wang.ui.activity.guides.account;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.ui.fragment.guides.account.BaseAccountFragment;
import com.beldefen.wang.ui.fragment.guides.account.GuideAccountCarEditFragment;
import com.beldefen.wang.ui.view.TabLayout;

import java.util.List;

public class GuideCarAccountActivity extends GuideBaseAccountActivity implements View.OnClickListener{
	private TextView mCompanyName;
	private TextView mDriver;
	private TextView mCarNumber;
	private TextView mSealNum;
	private BaseAccountFragment guideAccountCarEditFragment;
	@Override
	protected int getHeaderLayoutId() {
		return R.layout.guide_account_header;
	}


	@Override
	protected void initHeaderView(View headerView) {
		setTitle("用车记账");
		mDriver=(TextView) headerView.findViewById(R.id.driver);
		mPhone=(TextView) headerView.findViewById(R.id.phone);
		mCompanyName=(TextView) headerView.findViewById(R.id.companyName);
		mSealNum=(TextView) headerView.findViewById(R.id.seal_num);
		mCarNumber=(TextView) headerView.findViewById(R.id.carNumber);
		
	}

	@Override
	protected List<TabLayout.Tab> onTabCreated() {

		return null;
	}


	@Override
	protected ArrayMap<String, String> fetchParams() {
		ArrayMap<String, String> params = new ArrayMap<>();
		// The base fetchTask reads "url" as the endpoint path and sends the full map, including
		// company_id and id, as the parameters.
		params.put("url", "v1/guide/account-info/vehicle");
		params.put("company_id", mCompanyId);
		params.put("id", mId);
		return params;
	}


	@Override
	protected void updateUi(CarAccount mCarAccount, boolean editable) {
		// The editability passed here is the one fetchTask derived from the record's status and
		// the rejection flag; the new fragment is appended to the shared list and the pager is
		// refreshed to show it.
		guideAccountCarEditFragment=	GuideAccountCarEditFragment.newInstance(mCompanyId, mCarAccount, editable,mGroupId,"1");
		baseAccountFragments.add(guideAccountCarEditFragment);
		notifyDataSetChanged();
	}

}
