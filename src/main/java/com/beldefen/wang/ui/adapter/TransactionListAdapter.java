/*
 * Backs a PinnedSectionListView with one flat list in which month header rows and transaction rows
 * are interleaved. A record with a non-empty current_date is a header (view type 1, pinned while
 * scrolling), and any other record is a transaction row (type 0). getView inflates a layout per
 * type and binds a transaction's title, order number, status and signed amount from trade_type,
 * trade_status and is_income. For some trade types it also opens a detail screen on tap. Header
 * rows show the month with its income and expenditure totals.
 */
package com.beldefen.wang.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.mine.RechargeinfoActivity;
import com.beldefen.wang.ui.bean.BilllistBean;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.widget.PinnedSectionListView;

import java.util.List;

public class TransactionListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private Context mContext;
    private List<BilllistBean.ItemsBean> list;
    private LayoutInflater inflater;

    public TransactionListAdapter(List<BilllistBean.ItemsBean> list, Activity mContext) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows, type 1, stick to the top while the list scrolls.
        return viewType == 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // Asking for position == size returns 1, so getView can look ahead at position + 1 from
        // the last row without going out of bounds, and the end of the list counts as a header.
        // For example, with 4 records, row 3 asks for type 4, gets 1, and shows its bottom
        // separator v2.
        return list.size() == position ? 1 : TextUtils.isEmpty(list.get(position).getCurrent_date()) ? 0 : 1;
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, and getItemId returns 0; getView reads records from the list directly, so
        // neither is used for binding.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TransactionViewHolder viewHolder = null;

        int type = getItemViewType(position);

        if (convertView == null) {

            // The layout is chosen by view type; both layouts are filled into the same holder
            // class, and only the fields read by that type's branch below are used.
            switch (type) {
                case 0:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.transaction_list_card, null);
                    break;
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.transaction_list_card2, null);
                    break;
            }

            viewHolder = new TransactionViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tvDingdan = (TextView) convertView.findViewById(R.id.tv_dingdan);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvTishi = (TextView) convertView.findViewById(R.id.tv_tishi);
            viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
            viewHolder.tvShouru = (TextView) convertView.findViewById(R.id.tv_shouru);
            viewHolder.v1 = convertView.findViewById(R.id.v1);
            viewHolder.v2 = convertView.findViewById(R.id.v2);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (TransactionViewHolder) convertView.getTag();
        }

        // These are copied into finals so the click listener can capture this row's values; a new
        // listener is set on every bind of a recycled view.
        final BilllistBean.ItemsBean itemsBean = list.get(position);
        final String trade_type = itemsBean.getTrade_type();
        final String order_no = itemsBean.getOrder_no();
        final String trade_status = itemsBean.getTrade_status();
        final String id = itemsBean.getId();

        if (type == 0) {
            // The top divider is hidden on the first row and when the row directly above is a
            // header.
            if (position == 0 || getItemViewType(position - 1) == 1) {
                viewHolder.v1.setVisibility(View.GONE);
            } else {
                viewHolder.v1.setVisibility(View.VISIBLE);
            }
            if (getItemViewType(position + 1) == 1) {
                viewHolder.v2.setVisibility(View.VISIBLE);
            } else {
                viewHolder.v2.setVisibility(View.GONE);
            }
            viewHolder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Only these trade types open RechargeinfoActivity with the type and id; other
                    // types, such as 5 and 7, ignore the tap. The non-short-circuit | still tests
                    // every value.
                    if ("1".equals(trade_type) | "2".equals(trade_type) | "6".equals(trade_type) | "11".equals(trade_type) | "12".equals(trade_type)
                            | "14".equals(trade_type) | "17".equals(trade_type) | "18".equals(trade_type) | "20".equals(trade_type)
                            ) {
                        Intent intent = new Intent(mContext, RechargeinfoActivity.class);
                        intent.putExtra("trade_type", trade_type);
                        intent.putExtra("id", id);
                        Context context = mContext;
                        if (!(context instanceof Context)) {
                            context.startActivity(intent);
                        } else {
                            VdsAgent.startActivity(context, intent);
                        }
                    }
                }
            });

            // The order-number and status views are reset to hidden and grey before the branches
            // below. Without this a recycled row would keep a red status or an order number from
            // the record it showed before.
            viewHolder.tvDingdan.setVisibility(View.GONE);
            viewHolder.tvTishi.setVisibility(View.GONE);
            viewHolder.tvTishi.setTextColor(mContext.getResources().getColor(R.color.wd_8c8c8c));
            if ("1".equals(trade_type)) {
                viewHolder.tvTitle.setText("充值");
            } else if ("2".equals(trade_type)) {
                viewHolder.tvTitle.setText("提现");
                viewHolder.tvTishi.setVisibility(View.VISIBLE);
                // For a withdrawal, status "0" shows a processing label, "1" shows nothing, and
                // any other status shows a failure label in red.
                if ("0".equals(trade_status)) {
                    viewHolder.tvTishi.setText("处理中");
                } else if ("1".equals(trade_status)) {
                    viewHolder.tvTishi.setText("");
                } else {
                    viewHolder.tvTishi.setText("提现失败");
                    viewHolder.tvTishi.setTextColor(Color.RED);
                }
            } else if ("5".equals(trade_type)) {
                viewHolder.tvTitle.setText("转账备用金");
            } else if ("6".equals(trade_type)) {
                viewHolder.tvTitle.setText("团费结算");
                viewHolder.tvDingdan.setVisibility(View.VISIBLE);
                // An order number is shown in parentheses when present; otherwise the view stays
                // visible but empty.
                if (!TextUtils.isEmpty(order_no)) {
                    viewHolder.tvDingdan.setText("(" + order_no + ")");
                } else {
                    viewHolder.tvDingdan.setText("");
                }
            } else if ("7".equals(trade_type)) {
                viewHolder.tvTitle.setText("订单支付");
            } else if ("11".equals(trade_type)) {
                viewHolder.tvTitle.setText("司机订单支付");
            } else if ("12".equals(trade_type)) {
                viewHolder.tvTitle.setText("车费结算");
                viewHolder.tvDingdan.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(order_no)) {
                    viewHolder.tvDingdan.setText("(" + order_no + ")");
                } else {
                    viewHolder.tvDingdan.setText("");
                }

                viewHolder.tvTishi.setVisibility(View.VISIBLE);
                // For this trade type, status "5" adds a red frozen label; any other status leaves
                // the text empty.
                if ("5".equals(trade_status)) {
                    viewHolder.tvTishi.setText("冻结中");
                    viewHolder.tvTishi.setTextColor(Color.RED);
                } else {
                    viewHolder.tvTishi.setText("");
                }

            } else if ("14".equals(trade_type)) {
                viewHolder.tvTitle.setText("车费结算");
                viewHolder.tvDingdan.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(order_no)) {
                    viewHolder.tvDingdan.setText("(" + order_no + ")");
                } else {
                    viewHolder.tvDingdan.setText("");
                }
            } else if ("17".equals(trade_type)) {
                // Types 17, 18 and 20 share one title and differ only in the fixed bracketed
                // suffix.
                viewHolder.tvTitle.setText("团费结算");
                viewHolder.tvDingdan.setVisibility(View.VISIBLE);
                viewHolder.tvDingdan.setText("(购物提成)");
            } else if ("18".equals(trade_type)) {
                viewHolder.tvTitle.setText("团费结算");
                viewHolder.tvDingdan.setVisibility(View.VISIBLE);
                viewHolder.tvDingdan.setText("(备用金)");
            } else if ("20".equals(trade_type)) {
                viewHolder.tvTitle.setText("团费结算");
                viewHolder.tvDingdan.setVisibility(View.VISIBLE);
                viewHolder.tvDingdan.setText("(上交)");
            }
            // The creation time is converted with Long.valueOf and shown in month/day hour:minute
            // form.
            viewHolder.tvTime.setText(DateUtil.formatDate("MM/dd HH:mm", Long.valueOf(itemsBean.getCreated_at())));
            // Only is_income "1" counts as income; any other value, null included, prefixes the
            // amount with a minus sign, for example amount "20.00" becomes "-20.00元".
            if ("1".equals(itemsBean.is_income)) {
                viewHolder.tvPrice.setText(itemsBean.amount + "元");
            } else {
                viewHolder.tvPrice.setText("-" + itemsBean.amount + "元");
            }
        } else {
            String month = itemsBean.current_date;
            if (!TextUtils.isEmpty(month)) {
                // current_date is split on "-" and its first two parts become year and month, so
                // "a-b" shows as "a年b月". A value without a "-" would make split[1] throw
                // ArrayIndexOutOfBoundsException.
                String[] split = month.split("-");
                viewHolder.tvTime.setText(split[0] + "年" + split[1] + "月");
            }
            // The header's totals line puts income and expenditure, as supplied by the record,
            // into one string.
            viewHolder.tvShouru.setText("收入 " + itemsBean.getIncome() + "元  支出 " + itemsBean.getExpenditure() + "元");
        }


        return convertView;
    }

    /**
     * Caches a row's views in its tag; both layouts use this same class.
     */
    class TransactionViewHolder {

        TextView tvTitle;
        TextView tvDingdan;
        TextView tvTishi;
        TextView tvPrice;
        TextView tvTime;
        RelativeLayout rl;
        TextView tvShouru;
        View v1;
        View v2;
    }


}
