/*
 * Shows one city name per row for a list of cities; CityGroupAdapter uses it inside each letter
 * group.
 */
package com.beldefen.wang.ui.adapter.car;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.car.SelectCityInfoBean;

import java.util.List;

public class CityItemAdapter extends BaseAdapter {

	private Context context;
	private List<SelectCityInfoBean> itemList;
	
	public CityItemAdapter(Context context,List<SelectCityInfoBean> itemList) {
		this.context = context;
		this.itemList = itemList;
	}
	
	public void addList(List<SelectCityInfoBean> itemList){
		// Replaces the stored list rather than appending to it, then redraws.
		this.itemList = itemList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must be non-null; there is no null check.
		return itemList.size();
	}

	@Override
	public SelectCityInfoBean getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A holder is created on every call but is discarded in favour of the tagged one when the
		// row is recycled.
		CityItemHolder holder = new CityItemHolder();
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate( R.layout.item_select_city, null);
			holder.tv_city_name = (TextView) convertView.findViewById(R.id.tv_city_name);
			
			convertView.setTag(holder);
		}else {
			holder = (CityItemHolder) convertView.getTag();
		}
		// The city name is set on every bind, so recycled rows never keep an earlier name.
		SelectCityInfoBean bean = itemList.get(position);
		holder.tv_city_name.setText(bean.getCityName());
		return convertView;
	}
	
	private class CityItemHolder{
		private TextView tv_city_name;
	}

}
