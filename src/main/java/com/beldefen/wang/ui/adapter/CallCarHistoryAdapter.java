/*
 * Lists address strings, one per row, from the public addressList. Each mutator changes the list
 * and then calls notifyDataSetChanged so the view redraws. getView inflates a row only when no
 * recycled view is given and keeps the child views it finds in a holder stored as the view's tag.
 * A rebind therefore only sets the address text.
 */
package com.beldefen.wang.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldefen.wang.R;

import java.util.ArrayList;
import java.util.List;

public class CallCarHistoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Public, so callers may replace or edit it directly; getCount returns 0 if it has been set to
	 * null.
	 */
	public List<String> addressList = new ArrayList<String>(); // 地址集合

	public CallCarHistoryAdapter(Context context) {
		mContext = context;
	}

	public void add(String address) {
		addressList.add(address);
		notifyDataSetChanged();
	}

	public void addList(List<String> list) {
		addressList.addAll(list);
		notifyDataSetChanged();
	}
	public void delete(int position) {
		// An int argument selects the remove-by-index overload, so this drops the row at position
		// and does not search for a matching string.
		addressList.remove(position);
		notifyDataSetChanged();
	}

	public void clear() {
		addressList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return addressList != null ? addressList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CallCarHistoryHolder holder;
		if (convertView == null) {
			holder = new CallCarHistoryHolder();
			// The inflater is looked up only when a new row has to be built.
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.call_car_history_address_item, null);
			holder.ll_via_address = (LinearLayout) convertView.findViewById(R.id.ll_via_address);
			holder.tv_via_address = (TextView) convertView.findViewById(R.id.tv_via_address);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (CallCarHistoryHolder) convertView.getTag();
		}
		holder.tv_via_address.setText(addressList.get(position));
		return convertView;
	}

	private class CallCarHistoryHolder {
		LinearLayout ll_via_address;
		TextView tv_via_address;
		ImageView iv_delete;
	}

}
