/*
 * Lists an order's price history: an entry with op_identify 1 is shown as the starting price, and
 * every other entry is shown as a dated addition with a leading plus sign.
 */
package com.beldefen.wang.ui.adapter.car;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.Order;
import com.beldefen.wang.utils.DateUtil;

import java.util.List;

public class CarcostlistAdapter extends BaseAdapter {
    List<Order.Cost_listBean> list;
    private Context context;

    public CarcostlistAdapter(Context context, List<Order.Cost_listBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads the list directly instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CarCostHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_car_cost, null);
            holder = new CarCostHolder();
            holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            holder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
            view.setTag(holder);
        } else {
            holder = (CarCostHolder) view.getTag();
        }
        Order.Cost_listBean carcostBean = list.get(position);
        // With op_identify 1 and price 100 the row reads "初始价" and "¥100"; any other op_identify
        // shows the formatted created_at time and "+ ¥100". Both colours are set in each branch so
        // a recycled row never keeps the other branch's colour.
        if (carcostBean.op_identify == 1) {
            holder.tvTime.setTextColor(Color.parseColor("#343434"));
            holder.tvPrice.setTextColor(Color.parseColor("#343434"));
            holder.tvTime.setText("初始价");
            holder.tvPrice.setText("¥" + carcostBean.price);
        } else {
            holder.tvTime.setTextColor(Color.parseColor("#FFB858"));
            holder.tvPrice.setTextColor(Color.parseColor("#FFB858"));
            holder.tvTime.setText(DateUtil.SecondToDateYueRishifen(carcostBean.created_at));
            holder.tvPrice.setText("+ ¥" + carcostBean.price);
        }

        return view;
    }

    class CarCostHolder {
        TextView tvPrice;
        TextView tvTime;
    }
}
