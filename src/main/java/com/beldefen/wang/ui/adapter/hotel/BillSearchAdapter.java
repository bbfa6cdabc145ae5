/*
 * Displays order entries in a RecyclerView, one hotel_list_item row per element of an in-memory
 * list that only grows. addData appends and then refreshes the whole list, onCreateViewHolder
 * inflates a row, and onBindViewHolder hands the element at the row's position to the holder.
 */
package com.beldefen.wang.ui.adapter.hotel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.hotel.OrderListBean;

import java.util.ArrayList;
import java.util.List;

public class BillSearchAdapter extends RecyclerView.Adapter<BillSearchAdapter.BillInfoViewHolder> {

    /**
     * Backing list, never null; getItemCount and onBindViewHolder both read it, so every adapter
     * position is an index into it.
     */
    private List<OrderListBean.DataBean> data = new ArrayList<>();

    /**
     * A null argument adds nothing but still triggers a full refresh; non-null input is appended
     * after the existing rows and never replaces them.
     */
    public void addData(List<OrderListBean.DataBean> data) {
        if(data != null)
            this.data.addAll(data);

        notifyDataSetChanged();
    }

    @Override
    public BillInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BillInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hotel_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BillInfoViewHolder holder, int position) {
        holder.bindData(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class BillInfoViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_room_type;
        private TextView tv_price_day;
        private TextView tv_total_money;
        private TextView tv_unpaid_day;
        private TextView tv_checkout_time;

        public BillInfoViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(OrderListBean.DataBean bean) {
            Context context = itemView.getContext();

        }
    }
}
