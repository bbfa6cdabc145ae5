/*
 * Binds the bill entries of one expense category to list rows and makes each row's button open
 * that entry's account screen. The category label s is fixed at construction and picks one of
 * three row layouts through getItemViewType. getView then fills a cached view holder, sets the
 * tally markers and amount columns for that category, and builds an Intent from the entry's ids,
 * day and date plus the group and company ids the adapter holds. The status and oval values given
 * to the constructor decide both the status icon on each row and the boolean "oval" extra sent to
 * the opened screen. Rows are recycled, so getView resets the visibility and widths that other
 * branches change.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.guides.account.CustomAccountActivity;
import com.beldefen.wang.ui.activity.guides.account.GuideAddedAccountActivity;
import com.beldefen.wang.ui.activity.guides.account.GuideAddedAddAccountActivity;
import com.beldefen.wang.ui.activity.guides.account.GuideCarAccountActivity;
import com.beldefen.wang.ui.activity.guides.account.GuideChangeActivity;
import com.beldefen.wang.ui.activity.guides.account.GuideHotelAccountActivity;
import com.beldefen.wang.ui.activity.guides.account.GuideHotelAddAccountActivity;
import com.beldefen.wang.ui.activity.guides.account.GuideMealAccountActivity;
import com.beldefen.wang.ui.activity.guides.account.GuideMealAddAccountActivity;
import com.beldefen.wang.ui.activity.guides.account.GuideShoppingAccountActivity;
import com.beldefen.wang.ui.activity.guides.account.GuideShoppingAddAccountActivity;
import com.beldefen.wang.ui.activity.guides.account.GuideTicketAccountActivity;
import com.beldefen.wang.ui.activity.guides.account.GuideTicketAddAccountActivity;
import com.beldefen.wang.ui.activity.guides.account.OrderAccountActivity;
import com.beldefen.wang.ui.activity.guides.account.TrafficAccountActivity;
import com.beldefen.wang.ui.bean.guides.GuideBillDetailsListBean;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.StringUtils;

import java.util.List;

public class GudieBillItemListAdapter extends BaseAdapter {

    private Context context;
    List<GuideBillDetailsListBean.Bean> list;
    /**
     * Compared against fixed category labels in getItemViewType and getView; a label that matches
     * none of them, null included, falls to view type 0.
     */
    private String s;                             //哪个费用
    /**
     * Together with oval this drives the status icon and the "oval" extra: status 8 with oval 1
     * shows the icon and sends true, while status 8 with oval 2 hides it and sends false.
     */
    public int status;
    private String mCompanyId;
    private String grouplist_id;
    public int oval;
    public String group_id;
    public String type;
    private String group_no;

    /**
     * The list reference is stored as given, so getCount reports zero rows when it is null.
     */
    public GudieBillItemListAdapter(Context context, List<GuideBillDetailsListBean.Bean> list, String s,int status,String company_id,String grouplist_id,int oval,String group_id,String type,String group_no) {
        this.context = context;
        this.list = list;
        this.s = s;
        this.status = status;
        this.mCompanyId = company_id;
        this.grouplist_id = grouplist_id;
        this.oval = oval;
        this.group_id = group_id;
        this.type = type;
        this.group_no = group_no;
    }

    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads each entry straight from list instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Three layouts, one for each value 0, 1 and 2 that getItemViewType can return.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The result depends only on s, never on position, so every row of one adapter shares a
        // layout: the eight listed categories give 2, "自定义" gives 1, and anything else gives 0.
        return  ("酒店".equals(s) | "用餐".equals(s) | "用车".equals(s) | "景点".equals(s) | "购物店".equals(s) | "加点项目".equals(s) | "转地接".equals(s) | "大交通".equals(s)) ? 2 : "自定义".equals(s) ?  1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BillItemViewHolder  holder = null;
        // This local int shadows the String field type, so every type check in this method tests
        // the view type.
        int type = getItemViewType(position);
        // Views are inflated and looked up only for a fresh row; a recycled row brings its holder
        // back through the tag set below.
        if (null == convertView) {
            holder = new BillItemViewHolder();
            switch (type) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.activity_guide_bill_details_child_item, null);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.activity_guide_bill_details_child_item1, null);
                    break;
                case 2:
                    convertView = LayoutInflater.from(context).inflate(R.layout.activity_guide_bill_details_child_item2, null);
                    break;
            }
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.v2 = convertView.findViewById(R.id.v2);
            holder.tvSupName = (TextView) convertView.findViewById(R.id.tv_sup_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv11 = (TextView) convertView.findViewById(R.id.tv1_1);
            holder.tv12 = (TextView) convertView.findViewById(R.id.tv1_2);
            holder.tv21 = (TextView) convertView.findViewById(R.id.tv2_1);
            holder.tv22 = (TextView) convertView.findViewById(R.id.tv2_2);
            holder.tv31 = (TextView) convertView.findViewById(R.id.tv3_1);
            holder.tv32 = (TextView) convertView.findViewById(R.id.tv3_2);
            holder.llButton = (LinearLayout) convertView.findViewById(R.id.ll_button);
            holder.tvIcon = (TextView) convertView.findViewById(R.id.tv_icon);
            holder.tvXianshou = (TextView) convertView.findViewById(R.id.tv_xianshou);
            holder.v1 = convertView.findViewById(R.id.v1);

            convertView.setTag(holder);
        } else {
            holder = (BillItemViewHolder) convertView.getTag();
        }
        // The Intent is built on each bind and captured by the click listener, so each row opens
        // the screen for its own entry.
        final GuideBillDetailsListBean.Bean bill = list.get(position);
        final String symbol = bill.currency_symbol;
        final Intent intent = new Intent();
        intent.putExtra("resource_id",bill.resource_id);
        intent.putExtra("mSelectedPos",bill.which_day);
        // The day's date, with '-' separators as the day view passes it.
        intent.putExtra("date",StringUtils.emptyTokong(bill.riqi).replace("/", "-"));
        intent.putExtra("type",1);
        intent.putExtra("order_id",bill.dj_order_id);
        intent.putExtra("group_list_id",grouplist_id);
        intent.putExtra("group_id",group_id);
        // The icon shows when status is 3 or 4, or 8 with any oval but 2, or 5 with oval 3; for
        // example status 5 with oval 1 hides it.
        holder.ivIcon.setVisibility(((8 == status && 2 != oval) | 3 == status ) | 4 == status | (5 == status && 3 == oval) ? View.VISIBLE : View.GONE);
        // tvIcon takes the opposite visibility of ivIcon, so exactly one of the two is shown.
        holder.tvIcon.setVisibility(holder.ivIcon.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        // View type 1 arises only for "自定义", so group_no reaches only the custom screen and the
        // shopping screens.
        if (1 == type || "购物店".equals(s)) {
            intent.putExtra("group_no",group_no);
        }
        intent.putExtra("id", StringUtils.emptyTozero(bill.id));
        intent.putExtra("company_id",mCompanyId);
        // The divider is reset first because case 0 may have hidden it on a recycled row that was
        // last in the list.
        holder.v1.setVisibility(View.VISIBLE);
        // A non-empty is_tally puts a marker to the right of the name for type 0 and "大交通" rows,
        // and to the right of the time for other type 2 rows; "1" gives has_tally and any other
        // value gives no_tally.
        if (!TextUtils.isEmpty(bill.is_tally)) {
            if (0 == type) {
                holder.tvName.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable("1".equals(bill.is_tally) ? R.mipmap.has_tally : R.mipmap.no_tally), null);
            }else if(2 == type){
                if ("大交通".equals(s)) {
                    holder.tvName.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable("1".equals(bill.is_tally) ? R.mipmap.has_tally : R.mipmap.no_tally), null);
                }else{
                    holder.tvTime.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable("1".equals(bill.is_tally) ? R.mipmap.has_tally : R.mipmap.no_tally), null);
                }
            }

        } else if (0 == type || (2 == type && "大交通".equals(s))) {
            holder.tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (2 == type) {
            holder.tvTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // Custom rows always show the has_tally marker on the time, whatever is_tally holds.
        if (1 == type) {
            holder.tvTime.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(R.mipmap.has_tally), null);
        }

        switch (type) {
            case 0:
                // Type 0 covers every category outside the nine known labels and opens
                // OrderAccountActivity.
                intent.setClass(context, OrderAccountActivity.class);
                // The divider is hidden under the last row only.
                holder.v1.setVisibility(getCount() - 1 == position ? View.INVISIBLE : View.VISIBLE);
                holder.tvName.setText(bill.sup_name);
                // The received cash always gets a fixed "¥ " prefix instead of the entry's
                // currency_symbol.
                holder.tvXianshou.setText("¥ "+StringUtils.emptyTozero(bill.received_cash));
                break;
            case 1:
                // The date is shown with '.' separators while the Intent carries it with '-'; an
                // empty date hides the time view.
                String timeStr = StringUtils.emptyTokong(bill.riqi).replace("/", ".");
                holder.tvTime.setText("("+timeStr+")");
                holder.tvTime.setMinWidth(DeviceUtils.dip2px(context,72));
                holder.tvTime.setVisibility(TextUtils.isEmpty(timeStr) ? View.GONE: View.VISIBLE);
                if ("自定义".equals(s)) {
                    holder.tvName.setMaxWidth(DeviceUtils.dip2px(context,230));
                    intent.setClass(context, CustomAccountActivity.class);
                    holder.tvName.setText(bill.item_name);
                    // A custom entry shows a single amount, so the second column pair, the v2
                    // divider and the supplier name are hidden.
                    holder.tv12.setText(symbol + bill.cash_payment);
                    holder.tv21.setVisibility(View.GONE);
                    holder.tv22.setVisibility(View.GONE);
                    holder.v2.setVisibility(View.GONE);
                    holder.tvSupName.setVisibility(View.GONE);
                    // A pay_type of "1" labels the amount as spending (支出); any other value labels
                    // it as cash received (现收).
                    if ("1".equals(bill.pay_type)) {
                        holder.tv11.setText("支出:");
                    }else{
                        holder.tv11.setText("现收:");
                    }
                }
                break;
            case 2:
                holder.tvTime.setMinWidth(DeviceUtils.dip2px(context,72));
                holder.tvName.setText(bill.name);
                holder.tvSupName.setText(bill.sup_name);
                // The name is capped at 100dp, and the supplier name gets the room a short name
                // leaves, 14dp per character under 9. A 5-character name gives 75 + 4 × 14 =
                // 131dp; 9 or more characters give 75dp.
                holder.tvName.setMaxWidth(DeviceUtils.dip2px(context,100));
                int length = StringUtils.emptyTokong(bill.name).length();
                if (length < 9) {
                    holder.tvSupName.setMaxWidth(DeviceUtils.dip2px(context,75  + ((9 - length) * 14)));
                }else{
                    holder.tvSupName.setMaxWidth(DeviceUtils.dip2px(context,75));
                }
                // These are made visible again because the car, "转地接" and "大交通" branches below
                // hide them.
                holder.v2.setVisibility(View.VISIBLE);
                holder.tvSupName.setVisibility(View.VISIBLE);
                String timeStr2 = StringUtils.emptyTokong(bill.riqi).replace("/", ".");
                holder.tvTime.setText("("+timeStr2+")");
                holder.tvTime.setVisibility(TextUtils.isEmpty(timeStr2) ? View.GONE: View.VISIBLE);
                // Amounts show only when is_tally is "1"; otherwise every value column shows "--".
                // The prepaid/cash/signed labels that follow are defaults, and the shopping and
                // "加点项目" branches replace them.
                if ("1".equals(bill.is_tally)) {
                    holder.tv11.setText(symbol + StringUtils.emptyTozero(bill.imprest_amount));
                    holder.tv21.setText(symbol + StringUtils.emptyTozero(bill.cash_payment));
                    holder.tv31.setText(symbol + StringUtils.emptyTozero(bill.signing_amount));
                }else{
                    holder.tv11.setText("--");
                    holder.tv21.setText("--");
                    holder.tv31.setText("--");
                }
                holder.tv12.setText("预付");
                holder.tv22.setText("现付");
                holder.tv32.setText("签单");
                if ("酒店".equals(s)) {
                    // When created_from is "1" the plain account screen opens; any other value
                    // opens the Add variant. mType is a code per category: 2 hotel, 5 meal, 3
                    // scenic spot, 6 shopping, 4 added items.
                    intent.setClass(context,"1".equals(bill.created_from) ? GuideHotelAccountActivity.class : GuideHotelAddAccountActivity.class);
                    intent.putExtra("mType","2");
                }else if ("用餐".equals(s)) {
                    intent.setClass(context,"1".equals(bill.created_from) ? GuideMealAccountActivity.class : GuideMealAddAccountActivity.class);;
                    intent.putExtra("mType","5");
                }else if ("用车".equals(s)) {
                    // Car rows, like "转地接" and "大交通", show sup_name as the title, hide the
                    // separate supplier name and v2, and widen the name to 230dp. Car and "转地接"
                    // also widen the time to 80dp.
                    intent.setClass(context,GuideCarAccountActivity.class);
                    holder.tvName.setText(bill.sup_name);
                    holder.tvTime.setMinWidth(DeviceUtils.dip2px(context,80));
                    holder.v2.setVisibility(View.GONE);
                    holder.tvSupName.setVisibility(View.GONE);
                    holder.tvName.setMaxWidth(DeviceUtils.dip2px(context,230));
                }else if ("景点".equals(s)) {
                    intent.setClass(context,"1".equals(bill.created_from) ? GuideTicketAccountActivity.class : GuideTicketAddAccountActivity.class);
                    intent.putExtra("mType","3");
                }else if ("购物店".equals(s)) {
                    // Shopping rows relabel the columns as head count, amount and commission; the
                    // head count carries no currency symbol.
                    intent.setClass(context,"1".equals(bill.created_from) ? GuideShoppingAccountActivity.class : GuideShoppingAddAccountActivity.class);
                    if (length < 9) {
                        holder.tvSupName.setMaxWidth(DeviceUtils.dip2px(context,75 + ((9 - length) * 14)));
                    }else{
                        holder.tvSupName.setMaxWidth(DeviceUtils.dip2px(context,75));
                    }
                    intent.putExtra("mType","6");
                    holder.tvName.setText(bill.name);
                    holder.tvSupName.setText(bill.sup_name);
                    holder.tv12.setText("人数");
                    holder.tv22.setText("金额");
                    holder.tv32.setText("提成");
                    holder.tvSupName.setVisibility(View.VISIBLE);
                    if ("1".equals(bill.is_tally)) {
                        holder.tv11.setText(StringUtils.emptyTozero(bill.adult));
                        holder.tv21.setText(symbol + StringUtils.emptyTozero(bill.total_amount));
                        holder.tv31.setText(symbol + StringUtils.emptyTozero(bill.ticheng));
                    }else{
                        holder.tv11.setText("--");
                        holder.tv21.setText("--");
                        holder.tv31.setText("--");
                    }
                }else if ("加点项目".equals(s)) {
                    intent.setClass(context,"1".equals(bill.created_from) ?GuideAddedAccountActivity.class:GuideAddedAddAccountActivity.class);
                    intent.putExtra("mType","4");
                    if ("1".equals(bill.is_tally)) {
                        holder.tv11.setText(symbol + bill.received_amount);
                        holder.tv21.setText(symbol + bill.defray_amount);
                        holder.tv31.setText(symbol + bill.ticheng);
                    }else{
                        holder.tv11.setText("--");
                        holder.tv21.setText("--");
                        holder.tv31.setText("--");
                    }
                    // Added-item rows relabel the columns as income, spending and commission.
                    holder.tv12.setText("收入");
                    holder.tv22.setText("支出");
                    holder.tv32.setText("提成");
                }else if ("转地接".equals(s)) {
                    intent.setClass(context, GuideChangeActivity.class);
                    holder.tvName.setText(bill.sup_name);
                    holder.tvTime.setMinWidth(DeviceUtils.dip2px(context,80));
                    holder.v2.setVisibility(View.GONE);
                    holder.tvSupName.setVisibility(View.GONE);
                    holder.tvName.setMaxWidth(DeviceUtils.dip2px(context,230));
                }else if ("大交通".equals(s)) {
                    holder.tvName.setMaxWidth(DeviceUtils.dip2px(context,230));
                    intent.setClass(context, TrafficAccountActivity.class);
                    holder.tvName.setText(bill.sup_name);
                    holder.v2.setVisibility(View.GONE);
                    holder.tvSupName.setVisibility(View.GONE);
                }
                break;
        }

        // True when status is 8 with any oval but 2, or 5 with oval 3; unlike the icon rule,
        // status 3 and 4 give false here.
        intent.putExtra("oval",(8 ==status && 2 != oval) | (5==status && 3==oval));

        // A new listener replaces the old one on each bind, so a recycled row launches the Intent
        // built in this call.
        holder.llButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is reported to the GrowingIO agent before the screen starts.
                VdsAgent.onClick(this, v);
                if (!(context instanceof Context)) {
                    context.startActivity(intent);
                } else {
                    // The screen is started through VdsAgent.startActivity from the GrowingIO SDK.
                    VdsAgent.startActivity(context, intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the row's views, found once when the row is inflated and kept as the row's tag.
     */
    class BillItemViewHolder{
        TextView tvName;
        TextView tvSupName;
        TextView tvTime;
        ImageView ivIcon;
        TextView tv11;
        TextView tv12;
        TextView tv21;
        TextView tv22;
        TextView tv31;
        TextView tv32;
        LinearLayout llButton;
        TextView tvIcon;
        View v1;
        TextView tvXianshou;
        View v2;

    }
}
