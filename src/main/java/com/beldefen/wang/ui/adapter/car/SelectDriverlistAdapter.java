/*
 * Lists the driver bids for an order in a ListView and marks one position, index, as the selected
 * bid. Rows are grouped relative to that index. The selected row uses its own layout with nothing
 * bound. Rows before it show the bid normally, and rows after it are greyed and labelled as an
 * expired quote. getItemViewType decides the group, and getView both inflates and binds by it, so
 * a call to setIndex needs a following notifyDataSetChanged before rows change.
 */
package com.beldefen.wang.ui.adapter.car;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.bean.guides.Order;
import com.beldefen.wang.widget.CircleImageView;

import java.util.List;

public class SelectDriverlistAdapter extends BaseAdapter {
    /**
     * -1 means nothing is selected. With -1, every position is greater than index, so every row is
     * type 3.
     */
    private int index = -1;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    List<Order.OrderBidList> list;
    private BaseActivity context;

    public SelectDriverlistAdapter(BaseActivity context, List<Order.OrderBidList> list) {

        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so callers read bids from the list they passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // view types are 0, 1 and 3, so the count must cover index 3
        return 4;
    }


    @Override
    public int getItemViewType(int position) {

        // For example, with index 2, positions 0 and 1 are type 1, position 2 is type 0, and
        // positions 3 and later are type 3.
        if (index == position) {
            return 0;
        } else if (index > position) {
            return 1;
        } else {
            return 3;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        SelectDriverHolder holder;
        // ListView passes back only a convertView of the same view type, so a holder is reused
        // only for its own type. That is why type-3 grey text never appears on a type-1 row.
        if (convertView == null) {
            holder = new SelectDriverHolder();
            switch (type) {
                case 0:
                    // The type-0 holder keeps every field null, and the binding switch below
                    // touches nothing for type 0.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_invalid_order_bid_list, null);
                    break;
                case 1:
                case 3:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_select_driver, null);
                    holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.remark = (TextView) convertView.findViewById(R.id.remark);
                    holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
                    holder.topDivider = convertView.findViewById(R.id.v1);
                    holder.bottomDivider = convertView.findViewById(R.id.v2);
                    holder.baojia = (TextView) convertView.findViewById(R.id.baojia);
                    holder.civHeadImage = (CircleImageView) convertView.findViewById(R.id.civ_head_image);
                    break;
                default:
                    break;
            }

            convertView.setTag(holder);
        } else {
            holder = (SelectDriverHolder) convertView.getTag();
        }

        switch (type) {
            case 0:
                break;
            case 1:
            case 3:
                Order.OrderBidList data = list.get(position);
                Glide.with(context).load(data.driver_avatar).centerCrop().placeholder(R.mipmap.ic_launcher).crossFade().into(holder.civHeadImage);
                // Shows only the first character of the name followed by 师傅. A null or empty name
                // shows nothing.
                String driverName = TextUtils.isEmpty(data.driver_name) ? "" : data.driver_name.substring(0, 1) + "师傅";
                holder.tvName.setText(driverName);
                // The price is prefixed with the yen sign, U+00A5.
                holder.tvPrice.setText("" + "\u00A5" + data.bid_price);
                String carType = "";
                // car_model codes 1, 4 and 2 map to labels. Any other value leaves the car type
                // empty.
                if (1 == data.car_model)
                    carType = "大巴车";
                else if (4 == data.car_model)
                    carType = "小轿车";
                else if (2 == data.car_model)
                    carType = "商务车";

                // Keeps only the first two characters of the plate number.
                String carNum = TextUtils.isEmpty(data.car_number) ? "" : data.car_number.substring(0, 2);

                // For example, with car_seat_amount 7 and car_model 2, this reads
                // "brand,prefix,7座商务车".
                holder.remark.setText(data.car_brand + "," + carNum + "," + data.car_seat_amount + "座" + carType);
                // The last row hides its top divider and shows its bottom one. Every other row
                // hides its bottom divider.
                if (list.size() == position + 1) {
                    holder.topDivider.setVisibility(View.GONE);
                    holder.bottomDivider.setVisibility(View.VISIBLE);
                } else {
                    // the row right above the selected one hides its top divider
                    if (position == index - 1) {
                        holder.topDivider.setVisibility(View.GONE);
                    } else {
                        holder.topDivider.setVisibility(View.VISIBLE);
                    }
                    holder.bottomDivider.setVisibility(View.GONE);
                }

                // These are the defaults for a valid quote. The type-3 branch below overwrites
                // them.
                holder.baojia.setText("司机报价");
                holder.baojia.setTextColor(context.getResources().getColor(R.color.wd_8c8c8c));

                // Rows after the selected index get grey text and a red 报价已失效 label.
                if (3 == type) {
                    holder.tvName.setTextColor(context.getResources().getColor(R.color.wd_8c8c8c));
                    holder.tvPrice.setTextColor(context.getResources().getColor(R.color.wd_8c8c8c));
                    holder.remark.setTextColor(context.getResources().getColor(R.color.wd_8c8c8c));
                    holder.baojia.setText("报价已失效");
                    holder.baojia.setTextColor(Color.RED);
                }


                break;
            default:
                break;
        }

        return convertView;

    }

    class SelectDriverHolder {
        CircleImageView civHeadImage;
        TextView tvName;
        TextView remark;
        TextView tvPrice;
        View topDivider;
        View bottomDivider;
        TextView baojia;
    }


}
