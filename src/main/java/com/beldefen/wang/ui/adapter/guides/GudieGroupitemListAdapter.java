/*
 * Binds a list of ListsBean items into rows showing a name, a unit price prefixed with the COIN
 * string, and a quantity. The type string given to the constructor picks the fields: one literal
 * value switches every row to name and cost_price and hides the quantity, while any other value
 * shows type_name, price and an x-prefixed quantity. Row views are recycled through a
 * GroupItemHolder tag.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.GuideGroupDetailstDayBean;
import com.beldefen.wang.utils.StringUtils;

import java.util.ArrayList;

public class GudieGroupitemListAdapter extends BaseAdapter {
    private ArrayList<GuideGroupDetailstDayBean.ListsBean> list;
    private Context context;
    private String type;
    private String COIN;

    public GudieGroupitemListAdapter(Context context, String coin, ArrayList<GuideGroupDetailstDayBean.ListsBean> list, String type) {
        this.context = context;
        this.list = list;
        this.type = type;
        COIN = coin;
    }

    @Override
    public int getCount() {
        // A null list yields an empty list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupItemHolder holder = null;
        if (convertView == null) {
            holder = new GroupItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_gudie_item_list_item, null);
            holder.tvTypeName = (TextView) convertView.findViewById(R.id.tv_type_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tvQuantity = (TextView) convertView.findViewById(R.id.tv_quantity);
            holder.divider=(View)convertView.findViewById(R.id.v1);
            convertView.setTag(holder);
        } else {
            holder = (GroupItemHolder) convertView.getTag();
        }
        GuideGroupDetailstDayBean.ListsBean bean = list.get(position);
        // The divider separates rows, so it is hidden only on the last one; with 3 items, position
        // 2 hides it and positions 0 and 1 show it.
        holder.divider.setVisibility(getCount()-1==position?View.GONE:View.VISIBLE);
        holder.tvTypeName.setText(bean.type_name);
        // type_name set just above is overwritten with name in this branch; quantity is hidden
        // here and made visible again in the other branch, so recycled rows stay consistent.
        if ("加点景点".equals(type)) {
            holder.tvTypeName.setText(bean.name);
            holder.tvPrice.setText("单价：" + COIN + " " + StringUtils.emptyTozero(bean.cost_price));
            holder.tvQuantity.setVisibility(View.GONE);
        } else {
            holder.tvPrice.setText("单价：" + COIN + " " + StringUtils.emptyTozero(bean.price));
            holder.tvQuantity.setText("x " + StringUtils.emptyTozero(bean.quantity));
            holder.tvQuantity.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class GroupItemHolder {
        TextView tvTypeName, tvPrice, tvQuantity;
        View divider;
    }
}
