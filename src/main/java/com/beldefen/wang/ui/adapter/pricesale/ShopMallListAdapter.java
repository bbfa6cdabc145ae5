/*
 * Lists shop offer items and lets the user toggle a selection on each row, with a check icon
 * marking selected items. dataList holds what is shown and selectList holds what is chosen.
 * getView sets the icon from selectList membership and attaches a ShopMallClickListener built with
 * this adapter, the row's item and its holder. toggleSelect flips membership and updates that
 * holder's icon directly, so no full refresh is needed.
 */
package com.beldefen.wang.ui.adapter.pricesale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.pricesale.ShopOfferBean;

import java.util.ArrayList;
import java.util.List;

public class ShopMallListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    public List<ShopOfferBean.ItemsBean> dataList = new ArrayList<>();
    /**
     * Membership tests use List.contains, so they follow ItemsBean's equals. delete and
     * replaceList do not touch this list, so a chosen item stays chosen if an equal one is shown
     * again.
     */
    public List<ShopOfferBean.ItemsBean> selectList = new ArrayList<>();

    public ShopMallListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void add(ShopOfferBean.ItemsBean object) {
        dataList.add(object);
        notifyDataSetChanged();
    }

    public void delete(int position) {
        dataList.remove(position);
        notifyDataSetChanged();
    }

    public void replaceList(List<ShopOfferBean.ItemsBean> datalist) {
        dataList.clear();
        dataList.addAll(datalist);
        notifyDataSetChanged();
    }

    public void addList(List<ShopOfferBean.ItemsBean> datalist) {
        dataList.addAll(datalist);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public ShopOfferBean.ItemsBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShopMallListViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ShopMallListViewHolder();
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.shop_mall_list_item, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.ll_spot_item = (LinearLayout) convertView.findViewById(R.id.ll_spot_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShopMallListViewHolder) convertView.getTag();
        }
        ShopOfferBean.ItemsBean data = dataList.get(position);
        viewHolder.tv_name.setText(data.name);
        // Setting visibility on every bind keeps a recycled row from showing the previous item's
        // check.
        viewHolder.iv_icon.setVisibility(selectList.contains(data) ? View.VISIBLE : View.GONE);
        viewHolder.ll_spot_item.setOnClickListener(new ShopMallClickListener(this, data, viewHolder));
        return convertView;
    }

    /**
     * Example: tapping an unselected item adds it and shows the icon; tapping it again removes it
     * and hides the icon. The holder passed in is the one bound to data at the last bind, because
     * the listener is recreated on each bind.
     */
    final void toggleSelect(ShopOfferBean.ItemsBean data, ShopMallListViewHolder viewHolder, View view) {
        if (selectList.contains(data)) {
            selectList.remove(data);
            viewHolder.iv_icon.setVisibility(View.GONE);
        } else {
            selectList.add(data);
            viewHolder.iv_icon.setVisibility(View.VISIBLE);
        }
    }


    class ShopMallListViewHolder {
        TextView tv_name;
        ImageView iv_icon;
        LinearLayout ll_spot_item;

        private ShopMallListViewHolder() {}
    }
}
