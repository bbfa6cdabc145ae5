/*
 * Shows company names with one selected row. The selected row is drawn in color wd_00c8af and the
 * others in wd_505050.
 */
package com.beldefen.wang.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.adapter.guides.BaseListAdapter;
import com.beldefen.wang.ui.adapter.guides.ViewHolder;
import com.beldefen.wang.ui.bean.Company;

import java.util.List;

/**
 * 类描述：公司筛选列表适配器
 */
public class CompanyAdapter extends BaseListAdapter<Company> {

	private int mSelectedPosition = 0; //默认选中第一项
	
	public CompanyAdapter(Context context, List<Company> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View view, ViewGroup parent) {
		if(view == null){
			view = mInflater.inflate(R.layout.adapter_filter_pop, null);
		}
		TextView tv_filterName = (TextView) ViewHolder.get(view, R.id.filter_txt);
		
		Company company = getList().get(position);
		
		tv_filterName.setTextColor(mContext.getResources().getColor(mSelectedPosition == position ? R.color.wd_00c8af : R.color.wd_505050));
		tv_filterName.setText(company.company_name);
		
		return view;
	}

	/**
	 * Takes the index without a range check, then notifyDataSetChanged redraws the rows so the
	 * colors follow the new choice.
	 */
	public void setSelectedPosition(int mSelectedPosition) {
		this.mSelectedPosition = mSelectedPosition;
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		
		// If the list has shrunk below the stored index, the selection falls back to 0 and that
		// value is saved. For example, index 4 with 3 companies returns 0.
		if(mSelectedPosition >= getList().size()){
			mSelectedPosition = 0;
		}
		
		return mSelectedPosition;
	}

}
