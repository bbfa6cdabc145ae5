/*
 * Shows the rows of a JSONArray, each drawn by a BaseCard subclass that getItemViewType selects as
 * an index into cardCalssList. A card is created by reflection only when no recycled view is
 * given. It is stored as the view's tag and rebound with its row's data on every call. Subclasses
 * fill cardCalssList in setupCardList, which getViewTypeCount calls lazily while the list is
 * empty. addDataList, clearDataList and removeData each end in notifyDataSetChanged, so the
 * attached listener also hears of every change.
 */
package com.beldefen.wang.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 类描述：适用于多类型卡片的适配器基类。
 */
public abstract class BaseMultipleAdapter extends BaseSimpleAdapter {

	/**
	 * 数据
	 */
	public JSONArray dataList = new JSONArray();

	/**
	 * 卡片类型集合
	 */
	public List<Class<?>> cardCalssList = new ArrayList<>();

	public Context context;

	public BaseMultipleAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return dataList.length();
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		try {
			obj = dataList.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 子类在此注册卡片类型，集合下标对应getItemViewType(position)的返回值
	 */
	public abstract void setupCardList();

	@Override
	public int getViewTypeCount() {
		// getView indexes cardCalssList directly, so the list is filled here on first demand.
		// Every value getItemViewType returns must be below this count.
		if (cardCalssList.size() < 1)
			setupCardList();
		return cardCalssList.size();
	}

	public void setCardList(List<Class<?>> cardCalssList) {
		this.cardCalssList = cardCalssList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseCard viewHolder;

		if (convertView == null) {

			Class<?> class1= cardCalssList.get(getItemViewType(position));
			try {
				// newInstance needs a no-argument constructor that this class can reach.
				viewHolder = (BaseCard) class1.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
				viewHolder = null;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				viewHolder = null;
			} 
			convertView = viewHolder.getLayoutView(context);
			convertView.setTag(viewHolder);
		}

		else {
			viewHolder = (BaseCard) convertView.getTag();
		}
		try {
			// The card receives the total row count, not its position: with 5 rows, every card
			// gets 5.
			viewHolder.setTag(dataList.length());
			viewHolder.initData(dataList.get(position), position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;

	}
	@Override
	public void addDataList(JSONArray list) {
		if (list==null || list.length()<1) {
			return;
		}
		for (int i = 0; i < list.length(); i++) {
			try {
				dataList.put(list.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		notifyDataSetChanged();
	}
	@Override
	public void clearDataList() {
		try {
			dataList=new JSONArray("[]");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}
	@Override
	public void removeData(int position) {
		// Copies every element except the one at position into a new array, so [a,b,c] with
		// position 1 becomes [a,c]. A position outside the range copies everything and still
		// notifies.
		JSONArray array=new JSONArray(Collections.EMPTY_LIST);
		for (int i = 0; i < dataList.length(); i++) {
			if (i!=position) {
				try {
					array.put(dataList.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		dataList=array;
		notifyDataSetChanged();
		
	}
	@Override
	public JSONArray getDataList() {
		return dataList;
	}
	public Object getDataAt(int position) throws JSONException {
		if (dataList ==null || dataList.length()<=position) {
			return null;
		}
		return dataList.get(position);
	}
	@Override
	public void recycleData() {
		if (dataList!=null) {
			dataList=null;
		}
		if (cardCalssList !=null) {
			// Clearing empties the very list that was given to setCardList, because the field
			// holds that same reference.
			cardCalssList.clear();
			cardCalssList=null;
		}
		mNotifyLisenter=null;
		context=null;
	}
}
