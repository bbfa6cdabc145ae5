/*
 * Shows refund reasons as checkboxes and remembers which ones are ticked, by position, in
 * mCheckedMap. The two getters turn that map into either the ticked reason texts or their
 * positions as strings.
 */
package com.beldefen.wang.ui.adapter.wholesale;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.adapter.guides.BaseListAdapter;
import com.beldefen.wang.ui.adapter.guides.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RefundReasonAdapter extends BaseListAdapter<String> {
	/**
	 * A position with no entry counts as unchecked. The entries stay meaningful only while the
	 * list keeps the same order.
	 */
	Map<Integer, Boolean> mCheckedMap = new HashMap<>();

	public RefundReasonAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View bindView(final int position, View itemView, ViewGroup viewGroup) {
		if (itemView == null) {
			itemView = mInflater.inflate(R.layout.refund_reason_item, null);
		}
		CheckBox checkBox = (CheckBox) ViewHolder.get(itemView, R.id.checkbox);
		checkBox.setText(getList().get(position));
		// The checked state is reapplied on each bind because rows are recycled.
		// Boolean.TRUE.equals treats a missing entry as false.
		checkBox.setChecked(Boolean.TRUE.equals(mCheckedMap.get(position)));
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mCheckedMap.put(position, mCheckedMap.get(position) == null ? true : !mCheckedMap.get(position));

			}
		});
		return itemView;
	}

	public List<String> getCheckedList() {
		List<String> reasonList = new ArrayList<>();
		// Results follow the HashMap's key order, so the order need not match the order of the
		// reasons on screen.
		for (Integer i : mCheckedMap.keySet()) {
			if (mCheckedMap.get(i)) {
				reasonList.add(getList().get(i));
			}
		}
		return reasonList;
	}

	public List<String> getCheckedPositionList() {
		List<String> reasonPositionList = new ArrayList<>();
		for (Integer i : mCheckedMap.keySet()) {
			if (mCheckedMap.get(i)) {
				reasonPositionList.add(i + "");
			}
		}
		return reasonPositionList;
	}

}
