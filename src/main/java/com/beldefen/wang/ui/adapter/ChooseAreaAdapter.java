/*
 * Shows the region names of a list of ProvinceBean items, with an arrow icon on each row that the
 * jiantou flag can hide. Rows are reused through a holder kept in the view's tag.
 */
package com.beldefen.wang.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.ProvinceBean;

import java.util.List;

public class ChooseAreaAdapter extends BaseAdapter {
    private List<ProvinceBean> list;
    private Context context;
    /**
     * Set only in the constructor, so every row of one adapter takes the same branch in getView.
     * Any value other than 1 leaves the arrow as the layout defines it.
     */
    private int jiantou;//为1时隐藏箭头图标

    public ChooseAreaAdapter(List<ProvinceBean> list, Context context, int jiantou) {
        this.context = context;
        this.list = list;
        this.jiantou = jiantou;
    }

    @Override
    public int getCount() {
        // list must be non-null; an empty list gives no rows.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers get null here, so row data has to be read from the list they passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChooseAreaHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_area, null);
            holder = new ChooseAreaHolder();
            holder.tv_area_name = (TextView) convertView.findViewById(R.id.tv_area_name);
            holder.iv_jiantou_icon = (ImageView) convertView.findViewById(R.id.iv_jiantou_icon);

            convertView.setTag(holder);
        } else {
            holder = (ChooseAreaHolder) convertView.getTag();
        }
        holder.tv_area_name.setText(list.get(position).getRegion_name());
        if (jiantou == 1){
            holder.iv_jiantou_icon.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ChooseAreaHolder{
        TextView tv_area_name;
        ImageView iv_jiantou_icon;
    }
}
