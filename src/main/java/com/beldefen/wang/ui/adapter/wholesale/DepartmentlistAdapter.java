/*
 * ListView adapter that shows one DepartmentListItemBean per row, as its name followed by
 * staff_amount in parentheses. Row views are recycled through a holder kept in the view tag. The
 * last row hides divider and shows lastDivider instead.
 */
package com.beldefen.wang.ui.adapter.wholesale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.wholesale.DepartmentListItemBean;

import java.util.List;

public class DepartmentlistAdapter extends BaseAdapter {
	List<DepartmentListItemBean> list;
	private Context context;

	public DepartmentlistAdapter(Context context,
			List<DepartmentListItemBean> list) {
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
		DepartmentListHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.department_list_item, null);
			holder = new DepartmentListHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.divider = convertView.findViewById(R.id.v1);
			holder.lastDivider = convertView.findViewById(R.id.v2);
			convertView.setTag(holder);
		} else {
			holder = (DepartmentListHolder) convertView.getTag();
		}

		// Both visibilities are set on every bind, because a recycled view may have come from the
		// last row. With 4 rows, only position 3 shows lastDivider.
		holder.divider
				.setVisibility(getCount() - 1 == position ? View.GONE
						: View.VISIBLE);
		holder.lastDivider
				.setVisibility(getCount() - 1 == position ? View.VISIBLE
						: View.GONE);

		DepartmentListItemBean depart = list.get(position);

		// For example, name "Sales" with staff_amount 5 is shown as "Sales(5)".
		holder.tvName.setText(depart.name + "(" + depart.staff_amount + ")");

		return convertView;
	}

	class DepartmentListHolder {
		TextView tvName;
		View divider, lastDivider;
	}

}
