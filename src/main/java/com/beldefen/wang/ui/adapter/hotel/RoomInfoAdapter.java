/*
 * Lists room entries in a RecyclerView using hotel_room_info_item rows, appended through addData
 * with a full refresh on each call. Each holder caches its five text views at creation. bindData
 * fills name, unit price, total and checkout date, and styles a payment badge by settlement mode,
 * so a recycled row is restyled for the bean it now shows.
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

public class RoomInfoAdapter extends RecyclerView.Adapter<RoomInfoAdapter.RoomInfoViewHolder> {

    private List<RoomInfoBean> data = new ArrayList<>();

    /**
     * Appends non-null input after the current rows; null leaves the list as it is but still
     * refreshes.
     */
    public void addData(List<RoomInfoBean> data) {
        if(data != null)
            this.data.addAll(data);

        notifyDataSetChanged();
    }

    @Override
    public RoomInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoomInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hotel_room_info_item, parent, false));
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
        private TextView tv_room_type;
        private TextView tv_price_day;
        private TextView tv_total_money;
        private TextView tv_unpaid_day;
        private TextView tv_checkout_time;

        public RoomInfoViewHolder(View itemView) {
            super(itemView);
            tv_room_type = itemView.findViewById(R.id.tv_room_type);
            tv_price_day = itemView.findViewById(R.id.tv_price_day);
            tv_total_money = itemView.findViewById(R.id.tv_total_money);
            tv_unpaid_day = itemView.findViewById(R.id.tv_unpaid_day);
            tv_checkout_time = itemView.findViewById(R.id.tv_checkout_time);
        }

        public void bindData(RoomInfoBean roomInfoBean) {
            Context context = itemView.getContext();

            tv_room_type.setText(roomInfoBean.getPricelist_name());
            tv_price_day.setText(String.format(context.getString(R.string.unit_price_day), roomInfoBean.getActual_price(), roomInfoBean.getActual_count()));
            tv_total_money.setText("￥ " + roomInfoBean.getActual_count_price());

            // Only a non-null mode other than "1" gets the green badge with the payment term
            // inserted into unpaid_day; both null and "1" fall to the cash branch. Example: mode
            // "2" shows green, while mode "1" or null shows the red cash_payment text. Both
            // branches set background, color and text, which is required because holders are
            // reused across beans.
            if(roomInfoBean.getSettlement_mode() != null && !roomInfoBean.getSettlement_mode().equals("1")) {
                tv_unpaid_day.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.green_border_shape));
                tv_unpaid_day.setTextColor(context.getResources().getColor(R.color.wd_79d615));
                tv_unpaid_day.setText(String.format(context.getString(R.string.unpaid_day), roomInfoBean.getPayment_term()));
            } else {
                tv_unpaid_day.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.red_border_shape));
                tv_unpaid_day.setTextColor(context.getResources().getColor(R.color.wd_ff872f));
                tv_unpaid_day.setText(context.getString(R.string.cash_payment));
            }

            // The pay date is inserted into the checkout_time resource as it is, with no date
            // formatting here.
            tv_checkout_time.setText(String.format(context.getString(R.string.checkout_time), roomInfoBean.getPay_date()));
        }


    }
}
