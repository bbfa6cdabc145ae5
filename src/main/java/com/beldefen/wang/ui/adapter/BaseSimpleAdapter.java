/*
 * Base for adapters whose data is handled as a JSONArray, with one optional NotifyLisenter that
 * notifyDataSetChanged calls after the usual observers have been told. updateItem does nothing
 * unless a subclass overrides it.
 */
package com.beldefen.wang.ui.adapter;

import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseSimpleAdapter extends BaseAdapter {
	NotifyLisenter mNotifyLisenter;
	public void setNotifyLisenter(NotifyLisenter notify){
		this.mNotifyLisenter=notify;
	}
	public abstract void addDataList(JSONArray arrayList);
	public abstract void clearDataList();
	public abstract void removeData(int position);
	public abstract JSONArray getDataList();
	public abstract void recycleData();
	@Override
	public synchronized void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (mNotifyLisenter!=null) {
			mNotifyLisenter.onNotifyListener();
		}
	}
	public  void updateItem(int position,JSONObject obj){}
	public interface NotifyLisenter{
		void onNotifyListener();
	}
}
