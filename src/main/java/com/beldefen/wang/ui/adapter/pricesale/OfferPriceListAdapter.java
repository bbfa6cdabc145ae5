/*
 * Lists offer price items with customer name, trip length and head count, and opens
 * AutoPriceActivity for a tapped row. getView builds or reuses a row through the holder kept in
 * the view's tag, fills its texts from the item at that position, and attaches a fresh
 * OfferPriceClickListener that carries this adapter and the position. openAutoPriceActivity starts
 * the activity with the item's id as the offer_price_id extra. The public dataList backs every
 * count and lookup, and each mutator refreshes after changing it.
 */
package com.beldefen.wang.ui.adapter.pricesale;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.pricesale.AutoPriceActivity;
import com.beldefen.wang.ui.bean.pricesale.OfferPriceListBean;

import java.util.ArrayList;
import java.util.List;

public class OfferPriceListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    public List<OfferPriceListBean.ItemsBean> dataList = new ArrayList<>();

    public OfferPriceListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void add(OfferPriceListBean.ItemsBean object) {
        dataList.add(object);
        notifyDataSetChanged();
    }

    /**
     * Throws for an index outside dataList; later rows shift down by one.
     */
    public void delete(int position) {
        dataList.remove(position);
        notifyDataSetChanged();
    }

    public void replaceList(List<OfferPriceListBean.ItemsBean> datalist) {
        dataList.clear();
        dataList.addAll(datalist);
        notifyDataSetChanged();
    }

    public void addList(List<OfferPriceListBean.ItemsBean> datalist) {
        dataList.addAll(datalist);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public OfferPriceListBean.ItemsBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OfferPriceListViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new OfferPriceListViewHolder();
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.offer_price_list_item, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_trip = (TextView) convertView.findViewById(R.id.tv_trip);
            viewHolder.tv_people = (TextView) convertView.findViewById(R.id.tv_people);
            viewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OfferPriceListViewHolder) convertView.getTag();
        }
        OfferPriceListBean.ItemsBean data = dataList.get(position);
        viewHolder.tv_name.setText(data.cus_name);
        // Labels are built by concatenation: trip_days 3 and people_num 5 show "行程：3天" and
        // "人数：5人".
        viewHolder.tv_trip.setText("行程：" + data.trip_days + "天");
        viewHolder.tv_people.setText("人数：" + data.people_num + "人");
        // Replaced on every bind, so the listener always carries the position now shown in this
        // row.
        viewHolder.ll_item.setOnClickListener(new OfferPriceClickListener(this, position));
        return convertView;
    }

    /**
     * 打开自动报价
     */
    final void openAutoPriceActivity(int position, View view) {
        Intent intent = new Intent(mContext, AutoPriceActivity.class);
        // position must still be valid in dataList when this runs, otherwise get throws.
        intent.putExtra("offer_price_id", dataList.get(position).id);
        // Any non-null context passes the instanceof test, so the start goes through
        // VdsAgent.startActivity.
        if (!(mContext instanceof Context)) {
            mContext.startActivity(intent);
        } else {
            VdsAgent.startActivity(mContext, intent);
        }
    }


    private class OfferPriceListViewHolder {
        TextView tv_name, tv_trip, tv_people;
        LinearLayout ll_item;
    }
}
