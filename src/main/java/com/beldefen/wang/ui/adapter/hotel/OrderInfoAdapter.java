/*
 * Lists the room entries of an order in a RecyclerView, one hotel_order_info_item row per
 * RoomInfoBean. Rows are appended through addData, which refreshes the whole list; each holder
 * looks up its four text views once at creation and fills them from the bean on every bind.
 */
package com.beldefen.wang.ui.adapter.hotel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.hotel.base.RoomInfoBean;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoAdapter extends RecyclerView.Adapter<OrderInfoAdapter.RoomInfoViewHolder> {

    private List<RoomInfoBean> data = new ArrayList<>();

    /**
     * Null input is ignored but still refreshes; otherwise the items are appended after those
     * already shown.
     */
    public void addData(List<RoomInfoBean> data) {
        if(data != null)
            this.data.addAll(data);

        notifyDataSetChanged();
    }

    @Override
    public RoomInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoomInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hotel_order_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RoomInfoViewHolder holder, int position) {
        holder.bindData(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class RoomInfoViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_order_id;
        private TextView tv_room_type;
        private TextView tv_price_day;
        private TextView tv_total_money;

        public RoomInfoViewHolder(View itemView) {
            super(itemView);

            tv_order_id = itemView.findViewById(R.id.tv_order_id);
            tv_room_type = itemView.findViewById(R.id.tv_room_type);
            tv_price_day = itemView.findViewById(R.id.tv_price_day);
            tv_total_money = itemView.findViewById(R.id.tv_total_money);
        }

        /**
         * Order number, price and count are inserted into string resources with String.format, the
         * price first and the count second for unit_price_day. The total is shown as the raw
         * getActual_count_price value after a yuan sign and a space, so a total of 300 shows as "￥
         * 300".
         */
        public void bindData(RoomInfoBean roomInfoBean) {
            Context context = itemView.getContext();

            tv_order_id.setText(String.format(context.getString(R.string.order_id), roomInfoBean.getOrder_number()));
            tv_room_type.setText(roomInfoBean.getPricelist_name());
            tv_price_day.setText(String.format(context.getString(R.string.unit_price_day), roomInfoBean.getActual_price(), roomInfoBean.getActual_count()));
            tv_total_money.setText("￥ " + roomInfoBean.getActual_count_price());
        }
    }
}
