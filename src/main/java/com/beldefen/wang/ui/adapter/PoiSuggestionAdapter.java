/*
 * Backs a ListView of Baidu map suggestion results, showing each SuggestionInfo's key text in one
 * row. add, addList, delete and clear edit the public addressList and then call
 * notifyDataSetChanged. getView inflates a row and caches its views in a tagged holder the first
 * time, then on each call only sets the text.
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

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.beldefen.wang.R;

import java.util.ArrayList;
import java.util.List;

public class PoiSuggestionAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Public and mutable, so direct edits need a manual notifyDataSetChanged before the rows
     * change.
     */
    public List<SuggestionResult.SuggestionInfo> addressList = new ArrayList<>();
    private LayoutInflater inflater;

    public PoiSuggestionAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void add(SuggestionResult.SuggestionInfo bean) {
        addressList.add(bean);
        this.notifyDataSetChanged();
    }

    /**
     * ArrayList.addAll throws NullPointerException for a null list, and no notify happens.
     */
    public void addList(List<SuggestionResult.SuggestionInfo> list) {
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
        PoiSuggestionHolder holder;
        if (convertView == null) {
            holder = new PoiSuggestionHolder();
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.call_car_history_address_item, null);

            holder.ll_via_address = (LinearLayout) convertView.findViewById(R.id.ll_via_address);
            holder.tv_via_address = (TextView) convertView.findViewById(R.id.tv_via_address);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (PoiSuggestionHolder) convertView.getTag();
        }

        // The key is written on every bind, so a recycled row never keeps the previous
        // suggestion's text.
        holder.tv_via_address.setText(addressList.get(position).key);

        return convertView;

    }

    /**
     * Stored as the row tag so recycled rows skip the findViewById lookups.
     */
    private class PoiSuggestionHolder {
        LinearLayout ll_via_address;
        TextView tv_via_address;
        ImageView iv_delete;

    }
}
