/*
 * Renders one month of hotel bills as a card: the header shows the month and its summed price, and
 * a nested list shows each bill with group number, price, a fixed settled status and its date.
 * initData parses the card's data with fastjson from its toString form into a BillMonthItemBean,
 * then gives that month's list to a new BillAdapter. Tapping a row opens HotelBillDetailsActivity
 * with that BillItemBean as a Serializable extra. initData writes to the views looked up in
 * initView, so it depends on initView having run first.
 */
package com.beldefen.wang.ui.card;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.hotel.HotelBillDetailsActivity;
import com.beldefen.wang.ui.adapter.BaseCard;
import com.beldefen.wang.ui.bean.hotel.BillMonthItemBean;
import com.beldefen.wang.ui.bean.hotel.base.BillItemBean;
import com.beldefen.wang.ui.view.guide.CustomListView;
import com.beldefen.wang.utils.DateUtil;

import java.util.List;

public class HotelBillCard extends BaseCard {

    private TextView tv_month;
    private TextView tv_money;
    private CustomListView lv_bill;

    @Override
    public int getLayoutId() {
        return R.layout.hotel_bill_month_item;
    }

    @Override
    protected void initView(View view) {
        tv_month = (TextView) view.findViewById(R.id.tv_month);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        lv_bill = (CustomListView) view.findViewById(R.id.lv_bill);
    }

    @Override
    public void initData(Object data, int position) {
        // The data is round-tripped through toString, so its toString must produce JSON text, as a
        // fastjson JSONObject's does.
        BillMonthItemBean billMonthItemBean = JSON.parseObject(data.toString(), BillMonthItemBean.class);
        tv_month.setText(billMonthItemBean.getYmdate());
        // ".00" is appended as text, so a sum_price of 1200 shows as "¥ 1200.00".
        tv_money.setText("¥ " + billMonthItemBean.getSum_price() + ".00");

        // A new adapter is built on every bind, so the nested list always shows this month's rows.
        BillAdapter adapter = new BillAdapter(billMonthItemBean.getData());
        lv_bill.setAdapter(adapter);
        lv_bill.setDivider(context.getResources().getDrawable(R.drawable.common_divider_line));
    }

    public class BillAdapter extends BaseAdapter {

        private List<BillItemBean> datas;

        public BillAdapter(List<BillItemBean> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            // datas is used as given, not copied, and must not be null.
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position is caught and yields null instead of throwing.
            try {
                return datas.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they are not stable when rows move.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            BillItemViewHolder holder;
            final BillItemBean billItemBean = datas.get(position);
            // Only a new row is inflated and has its four TextViews cached; a recycled row reuses
            // the holder from its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.hotel_bill_item, null);
                holder = new BillItemViewHolder();
                holder.tv_group_id = (TextView) convertView.findViewById(R.id.tv_group_id);
                holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (BillItemViewHolder) convertView.getTag();
            }

            holder.tv_group_id.setText("团号" + billItemBean.getGroup_number());
            holder.tv_money.setText("¥ " + billItemBean.getPrice());
            // Every row shows the same settled status; no field of the bean is read for it.
            holder.tv_status.setText("已结账");
            holder.tv_time.setText("入住时间  " + DateUtil.getMonthAndDay(billItemBean.getCdate()));
            
            // The listener is set again on each bind, so a recycled row opens the bill for its
            // current position, looked up in datas at click time.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HotelBillDetailsActivity.class);
                    // This resolves to the Serializable overload of putExtra, because BillItemBean
                    // implements Serializable.
                    intent.putExtra("bill_bean",  datas.get(position));
                    context.startActivity(intent);
                }
            });
            return convertView;
        }

        private class BillItemViewHolder {
            private TextView tv_group_id, tv_money, tv_status, tv_time;
        }
    }

}
