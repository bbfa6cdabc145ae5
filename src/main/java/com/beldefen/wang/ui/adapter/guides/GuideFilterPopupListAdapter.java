/*
 * Supplies rows for the trip-day filter popup, turning each TripListBean into one line of text
 * that joins its day, date and name. The check icon is shown and the text takes the highlight
 * color only when the item's isselect flag is 1. Rows are recycled through a ViewHolder2 stored in
 * the view tag, so each row view is inflated and searched for its children only once.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.TripListBean;

import java.util.List;

/**
 * 行程弹窗列表adapter
 */
public class GuideFilterPopupListAdapter extends BaseAdapter {
	private Context context;
	private List<TripListBean> dayList;

	public GuideFilterPopupListAdapter(Context context,List<TripListBean> dayList) {
		this.context = context;
		this.dayList=dayList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the popup shows no rows instead of failing.
		return dayList == null ? 0 : dayList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_gudie_filter_popup_list_item, null);
			holder = new ViewHolder2();
                /* 得到各个控件的对象 */
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.divider=convertView.findViewById(R.id.v);
			convertView.setTag(holder); // 绑定ViewHolder对象
		} else {
			holder = (ViewHolder2) convertView.getTag(); // 取出ViewHolder对象
		}
		final  TripListBean tripListBean=dayList.get(position);
		// Both visibility states are set explicitly because a recycled row may still show the icon
		// left by a previously selected item.
		if(tripListBean.isselect==1){
			holder.iv.setVisibility(View.VISIBLE);
		}else{
			holder.iv.setVisibility(View.GONE);
		}
		holder.tv.setText(tripListBean.day+ tripListBean.date+ tripListBean.name);

		// The color follows the same isselect rule as the icon, so a recycled row never keeps the
		// highlight of the item it showed before.
		holder.tv.setTextColor(tripListBean.isselect==1?context.getResources().getColor(R.color.wd_00c8af):context.getResources().getColor(R.color.wd_8c8c8c));

		return convertView;
	}

	class ViewHolder2 {
		ImageView iv;
		TextView tv;
		View divider;
	}
	

}
