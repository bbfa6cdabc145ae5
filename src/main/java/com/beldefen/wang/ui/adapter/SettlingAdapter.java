/*
 * Feeds an ExpandableListView with monthly bill groups, each an AccountbillBean whose items are
 * the orders billed in that month. getGroupView draws the month header with its total and an
 * expand arrow. getChildView draws each order row and attaches a click that opens one of two
 * order-detail screens. The type string given to the constructor picks one of two presentations:
 * "1" shows unpaid amounts with an extra pending line, and any other value shows settled amounts.
 * The list is kept by reference, so the caller changes it and then calls notifyDataSetChanged.
 */
package com.beldefen.wang.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.driver.DriverOrderDetailActivity;
import com.beldefen.wang.ui.activity.driver.DriverOrderDetailForCallActivity;
import com.beldefen.wang.ui.bean.driver.AccountbillBean;
import com.beldefen.wang.utils.DateUtil;

import java.util.List;

public class SettlingAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Months in display order; a group position indexes straight into this list, and getGroupId
     * returns that same position.
     */
    private List<AccountbillBean> accountbillBeen;
    private LayoutInflater inflater;
    /**
     * Shared scratch holder for child rows; getChildView reassigns it from convertView on every
     * call before reading it, so nothing carries over between rows.
     */
    private SettlingAdapter.ChildHolder viewHolder;

    /**
     * Shared scratch holder for group rows, reassigned on every getGroupView call in the same way.
     */
    private GroupHolder groupHolder;
    /**
     * Compared only against "1" in both view methods; any other value, including null, selects the
     * settled presentation.
     */
    private String type;

    public SettlingAdapter(List<AccountbillBean> accountbillBeen, Context mContext, String type) {
        this.accountbillBeen = accountbillBeen;
        this.mContext = mContext;
        this.type = type;
    }

    @Override
    public int getGroupCount() {
        return accountbillBeen.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with null items reports zero children, so the list never calls getChildView for
        // it; getChildView relies on this and reads getItems() without a null check.
        List<AccountbillBean.ItemsBean> items = accountbillBeen.get(groupPosition).getItems();
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return accountbillBeen.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<AccountbillBean.ItemsBean> items = accountbillBeen.get(groupPosition).getItems();
        return items == null ? null : items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so the list does not use them to
        // keep rows matched across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Holder pattern: a new row inflates the layout and caches its views in the tag, and a
        // recycled row just reads the cached holder back.
        if (convertView == null) {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.groupitem, null);

            groupHolder = new GroupHolder();
            groupHolder.tvDate = convertView.findViewById(R.id.tv_date);
            groupHolder.tvZhifu = convertView.findViewById(R.id.tv_zhifu);
            groupHolder.tvPay = convertView.findViewById(R.id.tv_pay);
            groupHolder.groupImg = (ImageView) convertView.findViewById(R.id.group_img);
            groupHolder.v1 = convertView.findViewById(R.id.v1);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (SettlingAdapter.GroupHolder) convertView.getTag();
        }
        // The separator v1 is hidden above the first month only, so no line shows above the top of
        // the list.
        if (groupPosition == 0) {
            groupHolder.v1.setVisibility(View.GONE);
        } else {
            groupHolder.v1.setVisibility(View.VISIBLE);
        }
        AccountbillBean accountbillBean = accountbillBeen.get(groupPosition);
        if (isExpanded) {
            groupHolder.groupImg.setImageResource(R.mipmap.order_arrow_up);
        } else {
            groupHolder.groupImg.setImageResource(R.mipmap.order_arrow_down);
        }
        // A group whose date equals DateUtil.getNowYM() gets the fixed current-month label; any
        // other group gets a label built from its year and month.
        if (DateUtil.getNowYM().equals(accountbillBean.getDate())) {
            groupHolder.tvDate.setText("本月账单");
        } else {
            groupHolder.tvDate.setText(accountbillBean.getYear() + "年" + accountbillBean.getMonth() + "月账单");
        }
        // A month with no orders hides its total and arrow, so nothing suggests it can be
        // expanded.
        if (accountbillBean.getItems() == null || accountbillBean.getItems().size() == 0) {
            groupHolder.tvZhifu.setVisibility(View.GONE);
            groupHolder.tvPay.setVisibility(View.GONE);
            groupHolder.groupImg.setVisibility(View.GONE);
        } else {
            groupHolder.tvZhifu.setVisibility(View.VISIBLE);
            groupHolder.tvPay.setVisibility(View.VISIBLE);
            groupHolder.groupImg.setVisibility(View.VISIBLE);
        }
        // Both branches set the same label; only the amount differs, showing getNo_pay for type
        // "1" and getPay otherwise.
        if ("1".equals(type)) {
            groupHolder.tvZhifu.setText("累计:");
            groupHolder.tvPay.setText("¥" + accountbillBean.getNo_pay());
        } else {
            groupHolder.tvZhifu.setText("累计:");
            groupHolder.tvPay.setText("¥" + accountbillBean.getPay());
        }
        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.childitem, null);

            viewHolder = new ChildHolder();
            viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            viewHolder.tvStartAt = (TextView) convertView.findViewById(R.id.tv_start_at);
            viewHolder.tvEndAt = (TextView) convertView.findViewById(R.id.tv_end_at);
            viewHolder.tvOrderPrice = (TextView) convertView.findViewById(R.id.tv_order_price);
            viewHolder.tvActualPay = (TextView) convertView.findViewById(R.id.tv_actual_pay);
            viewHolder.tvPay = (TextView) convertView.findViewById(R.id.tv_pay);
            viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
            viewHolder.tvTripEndAt = (TextView) convertView.findViewById(R.id.tv_trip_end_at);
            viewHolder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            viewHolder.tvNoPay = (TextView) convertView.findViewById(R.id.tv_no_pay);
            viewHolder.v1 = convertView.findViewById(R.id.v1);

            viewHolder.llShiji = (LinearLayout) convertView.findViewById(R.id.ll_shiji);
            viewHolder.llChoucheng = (LinearLayout) convertView.findViewById(R.id.ll_choucheng);
            viewHolder.tvDispatchPrice = (TextView) convertView.findViewById(R.id.tv_dispatch_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SettlingAdapter.ChildHolder) convertView.getTag();
        }
        // The last child hides its bottom separator; for example, with 3 items, childPosition 2
        // gives 3 - 1 == 2, so v1 is GONE.
        if (accountbillBeen.get(groupPosition).getItems().size() - 1 == childPosition) {
            viewHolder.v1.setVisibility(View.GONE);
        } else {
            viewHolder.v1.setVisibility(View.VISIBLE);
        }
        // Made final so the click listener can capture it. A new listener is set on every bind, so
        // a recycled row opens the order it now shows.
        final AccountbillBean.ItemsBean itemsBean = accountbillBeen.get(groupPosition).getItems().get(childPosition);
        final String id = itemsBean.getId();

        viewHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // order_type 2 opens the call-order detail with fixed status 1 and an empty
                // company_id. Other types open the plain order detail only when id is non-empty.
                if (itemsBean.order_type == 2) {
                    Intent intent = new Intent(mContext, DriverOrderDetailForCallActivity.class);
                    // The id is parsed without an emptiness check in this branch, so a non-numeric
                    // or empty id makes Integer.valueOf throw NumberFormatException when the row
                    // is tapped.
                    intent.putExtra("orderId", Integer.valueOf(id));
                    intent.putExtra("status", 1);
                    intent.putExtra("company_id", "");
                    Context context = mContext;
                    if (!(context instanceof Context)) {
                        context.startActivity(intent);
                    } else {
                        VdsAgent.startActivity(context, intent);
                    }
                } else if (!TextUtils.isEmpty(id)) {
                    Intent intent = new Intent(mContext, DriverOrderDetailActivity.class);
                    intent.putExtra("orderId", Integer.valueOf(id).intValue());
                    intent.putExtra("company_id", "");
                    Context context = mContext;
                    if (!(context instanceof Context)) {
                        context.startActivity(intent);
                    } else {
                        VdsAgent.startActivity(context, intent);
                    }
                }
            }
        });
        viewHolder.tvStartAt.setText(DateUtil.SecondToDateYueRi(itemsBean.getStart_at()));
        viewHolder.tvEndAt.setText(DateUtil.SecondToDateYueRi(itemsBean.getEnd_at()));
        viewHolder.tvTripEndAt.setText(DateUtil.Second2Date(itemsBean.getTrip_end_at()));
        viewHolder.tvOrderPrice.setText("¥" + itemsBean.getOrder_price());
        // The pay value is set for every row here; in the settled presentation it is replaced by
        // the driver price for rows whose order_type is not 1.
        viewHolder.tvPay.setText("¥" + itemsBean.getPay());
        if ("1".equals(type)) {
            viewHolder.tv2.setVisibility(View.VISIBLE);
            viewHolder.tv2.setText("待支付:");
            // Because | binds tighter than &&, this reads as is_local == 1 AND no_confirm being
            // "0" or "0.00". Only then is the actual pay shown as a pending label, with the order
            // price as the amount still due.
            if (1 == itemsBean.getIs_local() && "0".equals(itemsBean.getNo_confirm()) | "0.00".equals(itemsBean.getNo_confirm())) {
                viewHolder.tvActualPay.setText("待确定");
                viewHolder.tvNoPay.setText("¥" + itemsBean.getOrder_price());
            } else {
                viewHolder.tvActualPay.setText("¥" + itemsBean.getActual_pay());
                viewHolder.tvNoPay.setText("¥" + itemsBean.getNo_pay());

            }
            // In the type "1" presentation the llChoucheng block never shows, and llShiji shows
            // only for order_type 1.
            viewHolder.llChoucheng.setVisibility(View.GONE);
            if (itemsBean.order_type == 1) {
                viewHolder.llShiji.setVisibility(View.VISIBLE);
            } else {
                viewHolder.llShiji.setVisibility(View.GONE);
            }
        } else {
            // In the settled presentation order_type 1 shows llShiji. Every other order type shows
            // llChoucheng with its dispatch price, and the pay field switches to the driver price.
            if (itemsBean.order_type == 1) {
                viewHolder.llShiji.setVisibility(View.VISIBLE);
                viewHolder.llChoucheng.setVisibility(View.GONE);
            } else {
                viewHolder.llShiji.setVisibility(View.GONE);
                viewHolder.llChoucheng.setVisibility(View.VISIBLE);
                viewHolder.tvDispatchPrice.setText("¥" + itemsBean.getDispatch_price());
                viewHolder.tvPay.setText("¥" + itemsBean.getDriver_price());
            }
            viewHolder.tvActualPay.setText("¥" + itemsBean.getActual_pay());
            // Settled rows show a fixed status text instead of an amount and hide the tv2 label
            // that the type "1" branch makes visible.
            viewHolder.tvNoPay.setText("已结清");
            viewHolder.tv2.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable through the list; taps are handled by the listener on each row's
        // ll view instead.
        return false;
    }

    /**
     * Caches a group row's views in its tag so a recycled row skips the findViewById lookups.
     */
    public class GroupHolder {
        TextView tvDate;
        TextView tvZhifu;
        TextView tvPay;
        ImageView groupImg;
        View v1;
    }

    /**
     * Caches a child row's views; it covers both presentations, so each bind sets every visibility
     * it depends on.
     */
    public class ChildHolder {
        LinearLayout ll;
        LinearLayout llShiji;
        LinearLayout llChoucheng;
        TextView tvTripEndAt;
        TextView tvActualPay;
        TextView tv;
        TextView tv2;
        TextView tvEndAt;
        TextView tvOrderPrice;
        TextView tvPay;
        TextView tvStartAt;
        TextView tvNoPay;
        View v1;
        TextView tvDispatchPrice;
    }
}
