/*
 * Shows a fixed list of TallyItemBean rows as title, price in "元" and quantity, with no editing.
 * Rows are recycled through the standard convertView and tag pattern, and each bind also adjusts
 * the row's divider lines to fit the row's position.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.account.TicketAccountDetail;
import com.beldefen.wang.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountTicketNoEditAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private Context mContext;
    public List<TicketAccountDetail.TallyItemBean> ticketList = new ArrayList<>();

    public AccountTicketNoEditAdapter(Context context) {
        mContext = context;
    }

    public void addList(List<TicketAccountDetail.TallyItemBean> beans) {
        ticketList.addAll(beans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ticketList != null ? ticketList.size() : 0;
    }

    @Override
    public TicketAccountDetail.TallyItemBean getItem(int position) {
        return ticketList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AccountTicketNoEditAdapterViewHolder viewHolder;
        // The views are inflated and looked up only for a new row; a recycled row reuses the
        // holder stored in its tag, so every field is overwritten below on each bind.
        if (convertView == null) {
            viewHolder = new AccountTicketNoEditAdapterViewHolder();
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.guide_ticket_type_item_no_edit, null);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.view_line_top = convertView.findViewById(R.id.view_line_top);
            viewHolder.view_line_bottom = (ImageView) convertView.findViewById(R.id.view_line_bottom);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AccountTicketNoEditAdapterViewHolder) convertView.getTag();
        }
        TicketAccountDetail.TallyItemBean data = ticketList.get(position);
        viewHolder.tv_title.setText(data.type_name);
        viewHolder.tv_price.setText(data.price + "元");
        viewHolder.tv_number.setText(data.quantity + "");
        // Only the first row shows the top divider.
        viewHolder.view_line_top.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // The last row's bottom divider runs full width, and every other row's divider is indented
        // 16dp; for example, with three items only position 2 gets zero padding.
        viewHolder.view_line_bottom.setPadding(ticketList.size() > 0 && (position == (ticketList.size() - 1)) ? 0 : DeviceUtils.dip2px(mContext, 16), 0, 0, 0);

        return convertView;

    }

    private class AccountTicketNoEditAdapterViewHolder {
        public TextView tv_title, tv_price, tv_number;
        public ImageView view_line_bottom;
        public View view_line_top;
    }
}
