/*
 * Shows a letter-grouped city picker: abcArr fixes how many outer rows there are and their order,
 * and groupListMap supplies each letter's cities. Every outer row shows its letter as a title
 * above a nested ListView filled by CityItemAdapter, sized by hand to fit all its rows. Tapping a
 * city sends it back to the calling activity as the result and finishes that activity.
 */
package com.beldefen.wang.ui.adapter.car;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.car.SelectCityInfoBean;
import com.beldefen.wang.utils.DeviceUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class CityGroupAdapter extends BaseAdapter {

	private Activity mActivity;
	HashMap<String, List<SelectCityInfoBean>> groupListMap;
	String[] abcArr;
	
	public CityGroupAdapter(Activity mActivity,HashMap<String, List<SelectCityInfoBean>> groupListMap,String[] abcArr) {
		this.mActivity = mActivity;
		this.groupListMap = groupListMap;
		this.abcArr = abcArr;
	}
	
	/**
	 * Swaps in a new map but keeps abcArr, so every letter in abcArr must still map to a non-null
	 * list in the new map.
	 */
	public void clearThenAddList(HashMap<String, List<SelectCityInfoBean>> groupListMap){
		this.groupListMap = groupListMap;
		notifyDataSetChanged();
		
	}

	@Override
	public int getCount() {
		// Row count comes from the letter array, not from the map's size.
		return abcArr.length;
	}

	@Override
	public List<SelectCityInfoBean> getItem(int position) {
		// Looks up the letter at this position; a letter missing from the map gives null.
		return groupListMap.get(abcArr[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh holder is built on every call but is replaced by the tagged one when a row is
		// recycled.
		CityGroupHolder holder = new CityGroupHolder();
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate( R.layout.item_common_local_group_contacts, null);
			holder.noscrollview = (ListView) convertView.findViewById(R.id.noscrolllist);
			holder.titletv = (TextView) convertView.findViewById(R.id.titletv);
			convertView.setTag(holder);
		}else {
			holder = (CityGroupHolder) convertView.getTag();
		}
		
		
		final List<SelectCityInfoBean> beanList = getItem(position);
		
		holder.titletv.setText(abcArr[position].toString());
				
		// A new adapter and click listener are made on every bind because a recycled row may now
		// show a different letter's cities.
		final CityItemAdapter adapter = new CityItemAdapter(mActivity, beanList);
		holder.noscrollview.setAdapter(adapter);
		holder.noscrollview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					VdsAgent.onItemClick(this, parent, view, position, id);
					// The position here is the tapped row inside the nested list, which picks a
					// city from this letter's beanList; the cast to Serializable lets the city
					// travel as an intent extra.
					Intent intent = new Intent();
					//传回数据需要把它序列化
					intent.putExtra("select_city_data", (Serializable) beanList.get(position));
					// Result code and intent are set before finish so the calling activity
					// receives the chosen city.
					mActivity.setResult(Activity.RESULT_OK, intent);
					mActivity.finish();
			}
		});
		
		// The nested list gets an exact height: each row counts as 45 dp, plus one divider between
		// rows. With 3 cities, a density where 45 dp is 135 px and a 1 px divider, that is 405 + 2
		// = 407 px.
		ViewGroup.LayoutParams layoutParams = holder.noscrollview.getLayoutParams();
        //计算出所有的item高度
        int itemsHeight = (int) (beanList.size() * DeviceUtils.dip2px(mActivity, 45));
        //计算出所有item之间的分割线高度
        int dividerHeight = holder.noscrollview.getDividerHeight();
        //设置listview高度
        layoutParams.height =  itemsHeight+((beanList.size()-1)*dividerHeight);
        holder.noscrollview.setLayoutParams(layoutParams);
		
		return convertView;
	}
	
	private class CityGroupHolder{
		ListView noscrollview;
		TextView titletv;
	}

}
