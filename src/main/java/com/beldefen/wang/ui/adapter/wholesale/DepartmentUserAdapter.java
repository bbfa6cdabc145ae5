/*
 * ListView adapter that shows one DepartmentUserBean per row, with its staff_name and
 * staff_mobile. Rows are recycled through a holder kept as the view's tag. Three divider views are
 * switched by position: the first row also shows firstDivider, and the last row hides divider and
 * shows lastDivider in its place.
 */
package com.beldefen.wang.ui.adapter.wholesale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.wholesale.DepartmentUserBean;

import java.util.List;

public class DepartmentUserAdapter extends BaseAdapter {
	List<DepartmentUserBean> list;
	private Context context;
	public int type = 0;

	public DepartmentUserAdapter(Context context,
			List<DepartmentUserBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DepartmentUserHolder holder = null;
		// The holder caches the findViewById lookups once per inflated row, so a recycled row
		// skips them.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.department_list_item2, null);
			holder = new DepartmentUserHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvMobile = (TextView) convertView
					.findViewById(R.id.tv_mobile);
			holder.divider = convertView.findViewById(R.id.v1);
			holder.lastDivider = convertView.findViewById(R.id.v2);
			holder.firstDivider = convertView.findViewById(R.id.v3);
			convertView.setTag(holder);
		} else {
			holder = (DepartmentUserHolder) convertView.getTag();
		}

		// With 3 rows, row 0 shows divider and firstDivider, row 1 shows only divider, and row 2
		// shows only lastDivider. A single row shows firstDivider and lastDivider.
		holder.divider
				.setVisibility(getCount() - 1 == position ? View.GONE
						: View.VISIBLE);
		holder.lastDivider
				.setVisibility(getCount() - 1 == position ? View.VISIBLE
						: View.GONE);
		holder.firstDivider
				.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

		DepartmentUserBean depart = list.get(position);

		holder.tvName.setText(depart.staff_name);

		holder.tvMobile.setText(depart.staff_mobile);

		return convertView;
	}

	class DepartmentUserHolder {
		TextView tvName, tvMobile;
		View extraView;
		View divider, lastDivider,firstDivider;
	}

}
