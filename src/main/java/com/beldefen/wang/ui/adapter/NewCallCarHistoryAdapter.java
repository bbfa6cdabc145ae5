/*
 * Backs a ListView of Baidu map PoiInfo places, each row showing the place name above its address.
 * add, addList, delete and clear change the public addressList and then call notifyDataSetChanged.
 * The public isHistory flag picks the left icon for all rows at once. Code that edits addressList
 * or isHistory directly must call notifyDataSetChanged itself for the rows to update.
 */
package com.beldefen.wang.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.beldefen.wang.R;

import java.util.ArrayList;
import java.util.List;

public class NewCallCarHistoryAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty and is never reassigned here, so the null check in getCount matters only if
     * outside code sets it to null.
     */
    public List<PoiInfo> addressList = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * When true, every row gets the clock icon; when false, every row gets the location icon. It
     * is read in getView and is not stored per item.
     */
    public boolean isHistory;

    public NewCallCarHistoryAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void add(PoiInfo bean) {
        addressList.add(bean);
        this.notifyDataSetChanged();
    }

    /**
     * ArrayList.addAll throws NullPointerException for a null list, before the notify runs.
     */
    public void addList(List<PoiInfo> list) {
        addressList.addAll(list);
        this.notifyDataSetChanged();
    }


    /**
     * Removes by index and shifts later rows up. An index outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public void delete(int postion) {
        addressList.remove(postion);
        this.notifyDataSetChanged();
    }

    public void clear() {
        addressList.clear();
        this.notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        CallCarHistoryHolder holder;
        if (convertView == null) {
            holder = new CallCarHistoryHolder();
            // Fetched only when a new row is inflated; recycled rows reuse their tagged holder.
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.new_call_car_history_address_item, null);

            holder.ll_via_address = (LinearLayout) convertView.findViewById(R.id.ll_via_address);
            holder.tv_via_address = (TextView) convertView.findViewById(R.id.tv_via_address);
            holder.tv_hint_address = (TextView) convertView.findViewById(R.id.tv_hint_address);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.iv_left_icon = (ImageView) convertView.findViewById(R.id.iv_left_icon);
            convertView.setTag(holder);
        } else {
            holder = (CallCarHistoryHolder) convertView.getTag();
        }
        // An empty name or address clears the text the recycled row showed before.
        if (!TextUtils.isEmpty(addressList.get(position).name)) {
            holder.tv_via_address.setText(addressList.get(position).name);
        } else {
            holder.tv_via_address.setText("");
        }
        if (!TextUtils.isEmpty(addressList.get(position).address)) {
            holder.tv_hint_address.setText(addressList.get(position).address);
        } else {
            holder.tv_hint_address.setText("");
        }

        if (isHistory){
            // Applied as the view's background, not its image source, and set on every bind so
            // recycled rows follow the current flag.
            holder.iv_left_icon.setBackgroundResource(R.mipmap.gray_clock);
        }else {
            holder.iv_left_icon.setBackgroundResource(R.mipmap.dingwei_02);
        }


        return convertView;

    }

    private class CallCarHistoryHolder {
        LinearLayout ll_via_address;
        TextView tv_via_address;
        TextView tv_hint_address;
        ImageView iv_delete;
        ImageView iv_left_icon;

    }
}
