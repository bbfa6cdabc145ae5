/*
 * Shows one day's entries in a RecyclerView, drawing each item as either a detailed record row or
 * an "add" footer row, depending on the item's iszidingyi flag. A record row shows contact details
 * and money figures, each prefixed with the item's currency symbol. Its tap target is an Intent
 * carrying the group id, selected position, date, company id and item id; created_from picks which
 * of two account screens it opens. The status code and title2 passed to the constructor decide
 * whether a row reads as editable, and the footer opens ResourceListActivity with the same group
 * context.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.guides.ResourceListActivity;
import com.beldefen.wang.ui.activity.guides.account.GuideTicketAccountActivity;
import com.beldefen.wang.ui.activity.guides.account.GuideTicketAddAccountActivity;
import com.beldefen.wang.ui.bean.guides.GuideGroupDetailstDayBean;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.widget.NoScrollListView;

import java.util.List;

public class GuideGroupDetailsRestaurantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for items whose iszidingyi is true; any view type other than TYPE_ENTRIES is
     * inflated as the footer layout.
     */
    private final static int TYPE_CUSTOM=0;//自定义
    /**
     * View type for items whose iszidingyi is false; these get the full record row.
     */
    private final static int TYPE_ENTRIES=1;//条目

    /**
     * Read at bind time through list.get, so it must cover every position up to getItemCount; a
     * null list yields zero rows, so no bind happens.
     */
    private List<GuideGroupDetailstDayBean.ItemBean> list;
    private Activity context;

    /**
     * Sent to both target screens as the "group_list_id" string extra, built by concatenation (12
     * becomes "12").
     */
    private int id;
    private int mSelectedPos;
    private String date;
    private String mCompanyId;
    /**
     * Combined with title2 in onBindViewHolder to decide the row's action label and the "oval"
     * flag; only the values 3, 4, 5 and 8 are tested.
     */
    private int status;
    /**
     * Compared only against "0", "2" and "3"; a null value matches none of them.
     */
    private String title2;

    /**
     * Stores the arguments as given; all rows share these values and read them on every bind or
     * click.
     */
    public GuideGroupDetailsRestaurantAdapter(List<GuideGroupDetailstDayBean.ItemBean> list, Activity context, int id, int status, int mSelectedPos,
            String date, String mCompanyId, String title2){
        this.list=list;
        this.context=context;
        this.id=id;
        this.status=status;
        this.mSelectedPos=mSelectedPos;
        this.date=date;
        this.mCompanyId=mCompanyId;
        this.title2 = title2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ENTRIES) {
            View view= LayoutInflater.from(context).inflate(R.layout.activity_guide_group_details_hotel_item, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view= LayoutInflater.from(context).inflate(R.layout.activity_guide_group_details_list_foot, parent, false);
            return new AddViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched for both row types, although the footer branch never reads it.
        final GuideGroupDetailstDayBean.ItemBean itemBean=list.get(position);
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
            String currency_symbol = itemBean.currency_symbol;
            // The v1 view is shown only in the row at position 0.
            itemViewHolder.v1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            itemViewHolder.ivType.setImageResource(R.mipmap.guide_account_titck);
            itemViewHolder.tvName.setText(itemBean.name);
            itemViewHolder.tvContactName.setText("接待人: " + StringUtils.emptyToWu(itemBean.contact_name));
            itemViewHolder.tvContactPhone.setText(itemBean.contact_phone);
            itemViewHolder.tvAddress.setText("地址: " + StringUtils.emptyToWu(itemBean.address));
            // Plain string concatenation, so a null currency_symbol prints as "null" in front of
            // the amount.
            itemViewHolder.tvImprestAmount.setText(currency_symbol + StringUtils.emptyTozero(itemBean.dp_all_price));
            //备用金
            itemViewHolder.tvImprestType.setVisibility("1".equals(itemBean.created_from) ? View.VISIBLE : View.GONE);
            // The imprest label and amount both appear only when created_from is "1".
            itemViewHolder.tvImprestAmount.setVisibility("1".equals(itemBean.created_from) ? View.VISIBLE : View.GONE);

            itemViewHolder.tvPayAllAmount.setText(currency_symbol + StringUtils.emptyTozero(itemBean.dp_cash_payment));
            itemViewHolder.tvImprest.setText(currency_symbol + StringUtils.emptyTozero(itemBean.imprest_amount));
            itemViewHolder.tvCashPayment.setText(currency_symbol + StringUtils.emptyTozero(itemBean.cash_payment));
            // The trailing comma joins the signing number to the signing amount that follows it.
            itemViewHolder.tvSigningNo.setText(TextUtils.isEmpty(itemBean.signing_no) ? "无签单号，" : itemBean.signing_no + ", ");
            itemViewHolder.tvSigning.setText(currency_symbol + StringUtils.emptyTozero(itemBean.signing_amount));
            // Reset to grey on every bind because holders are recycled; the editable branches
            // below then switch the colour to teal.
            itemViewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_505050));
            // The leading comma is needed only when the imprest amount is visible, which is also
            // the created_from "1" case.
            itemViewHolder.tvPayType.setText("1".equals(itemBean.created_from) ? "，导游现付：" : "导游现付：");

            // Built once per bind and declared final so both click listeners below can capture it;
            // each bind replaces it with one for the current item.
            final Intent intent = new Intent();
            intent.putExtra("group_list_id", "" + id);
            intent.putExtra("mSelectedPos", "" + mSelectedPos);
            intent.putExtra("date", date);
            // Concatenation turns a null mCompanyId into the string "null" rather than a missing
            // extra.
            intent.putExtra("company_id", "" + mCompanyId);
            intent.putExtra("id", itemBean.id);
            // created_from "1" opens GuideTicketAccountActivity, and any other value, null
            // included, opens GuideTicketAddAccountActivity.
            intent.setClass(context, "1".equals(itemBean.created_from) ? GuideTicketAccountActivity.class : GuideTicketAddAccountActivity.class);
            intent.putExtra("mType", "3");
            //0是未记账
            if ("0".equals(itemBean.is_tally)) {
                boolean oval;
                // Worked cases: status 8 with title2 "0" gives "记账" and oval true; status 5 with
                // title2 "3" or "0" does too; status 3 or 4 does regardless of title2; status 5
                // with title2 "2" falls through to "查看" and oval false.
                if (8 == status && !"2".equals(title2)) {
                    itemViewHolder.tvStatus.setText("记账");
                    itemViewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_00c8af));
                    oval = true;
                } else if ((5 == status && ("3".equals(title2) || "0".equals(title2))) ||
                        3 == status || 4 == status) {
                    itemViewHolder.tvStatus.setText("记账");
                    itemViewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_00c8af));
                    oval = true;
                } else {
                    itemViewHolder.tvStatus.setText("查看");
                    oval = false;
                }
                // Records the decision above as a boolean extra on the shared intent.
                intent.putExtra("oval", oval);
                // The nested list is hidden when lists is null or empty, but an adapter is still
                // attached on the next line.
                itemViewHolder.listView.setVisibility(itemBean.lists == null || itemBean.lists.size() <= 0 ? View.GONE : View.VISIBLE);
                // A new adapter is created on each bind, so a recycled holder never shows the
                // previous item's entries.
                itemViewHolder.listView.setAdapter(new GudieGroupitemListAdapter(context, currency_symbol, itemBean.lists,"景点"));
                // Any entry in the nested list launches the same intent as the row itself; the
                // tapped position is ignored.
                itemViewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                        VdsAgent.onItemClick(this, parent, view, position1, id);
                        if(context instanceof Context){
                            VdsAgent.startActivity(context, intent);
                        }else{
                            context.startActivity(intent);
                        }
                    }
                });
                // Unaccounted rows hide the second block and the over-limit icon, and use orange
                // for the amount that shows dp_cash_payment.
                itemViewHolder.ll2.setVisibility(View.GONE);
                itemViewHolder.ivChao.setVisibility(View.GONE);
                itemViewHolder.tvPayAllAmount.setTextColor(Color.parseColor("#ffac47"));
            } else {
                // Accounted rows never show the nested list.
                itemViewHolder.listView.setVisibility(View.GONE);
                boolean oval = true;
                // The rules differ from the unaccounted branch: here status 5 counts as editable
                // only with title2 "3", so status 5 with title2 "0" shows "查看" and oval false.
                if (8 == status && !"2".equals(title2)) {
                    itemViewHolder.tvStatus.setText("修改");
                    oval = true;
                } else if (3 == status || 4 == status || (5 == status && "3".equals(title2))) {
                    itemViewHolder.tvStatus.setText("修改");
                    oval = true;
                } else {
                    itemViewHolder.tvStatus.setText("查看");
                    oval = false;
                }
                intent.putExtra("oval", oval);

                itemViewHolder.ll2.setVisibility(View.VISIBLE);
                itemViewHolder.tvPayType.setText("1".equals(itemBean.created_from) ? "，付款总额：" : "付款总额：");
                // The over-limit mark applies only when created_from is "1"; e.g. pay_all_amount
                // "120" against dp_all_price "100" turns the amount red and shows the icon, while
                // "100" against "100" stays orange.
                if (StringUtils.stringTodouble(itemBean.pay_all_amount) > StringUtils.stringTodouble(itemBean.dp_all_price) && "1".equals(itemBean.created_from)) {
                    itemViewHolder.ivChao.setVisibility(View.VISIBLE);
                    itemViewHolder.tvPayAllAmount.setTextColor(Color.parseColor("#ff4558"));
                } else {
                    itemViewHolder.tvPayAllAmount.setTextColor(Color.parseColor("#ffac47"));
                    itemViewHolder.ivChao.setVisibility(View.GONE);
                }
                // Replaces the dp_cash_payment text set earlier, so accounted rows show the total
                // paid instead.
                itemViewHolder.tvPayAllAmount.setText(currency_symbol + StringUtils.emptyTozero(itemBean.pay_all_amount));
            }

            // The listener is set on every bind so that a recycled holder opens the current item's
            // intent, not a stale one.
            itemViewHolder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(context instanceof Context){
                        VdsAgent.startActivity(context, intent);
                    }else{
                        context.startActivity(intent);
                    }
                }
            });
        } else if (holder instanceof AddViewHolder) {
            // Footer row: it carries no item data, only the group context.
            AddViewHolder addViewHolder = (AddViewHolder) holder;
            addViewHolder.v1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            // The footer label is fixed.
            addViewHolder.tvAdd.setText("添加景点");
            addViewHolder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Built at click time, so it reads the adapter's fields as they are then;
                    // unlike the row intent it carries no item "id" and no "oval" extra.
                    Intent intent = new Intent();
                    intent.putExtra("group_list_id", "" + id);
                    intent.putExtra("mSelectedPos", "" + mSelectedPos);
                    intent.putExtra("date", date);
                    intent.putExtra("company_id", "" + mCompanyId);
                    intent.putExtra("mType", "3");
                    intent.setClass(context, ResourceListActivity.class);
                    if (context instanceof Context) {
                        VdsAgent.startActivity(context, intent);
                    } else {
                        context.startActivity(intent);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which keeps getItemViewType and onBindViewHolder from being
        // called on it.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Throws if the list is shorter than the position, so it relies on getItemCount matching
        // the list.
        GuideGroupDetailstDayBean.ItemBean itemBean=list.get(position);
        if(!itemBean.iszidingyi){
            return TYPE_ENTRIES;
        }else{
            return TYPE_CUSTOM;
        }
    }

    /**
     * Holds every view of a record row, looked up once per holder so that binding does no lookups.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPayAllAmount;
        public TextView tvImprest;
        public TextView tvCashPayment;
        public TextView tvStatus;
        public TextView tvName;
        public TextView tvSigning;
        public TextView tvSigningNo;
        public View v1,v2;
        public TextView tvAddress;
        public LinearLayout ll;
        public TextView tvContactName;
        public NoScrollListView listView;
        public ImageView ivChao;
        public ImageView ivType;
        public LinearLayout ll2;
        public TextView tvImprestType;
        public TextView tvImprestAmount;
        public TextView tvPayType;
        public TextView tvContactPhone;

        public ItemViewHolder(View view) {
            super(view);
            ivChao = (ImageView) view.findViewById(R.id.iv_chao);
            tvImprestType = (TextView) view.findViewById(R.id.tv_imprest_type);
            tvSigningNo = (TextView) view.findViewById(R.id.tv_signing_no);
            ll2 = (LinearLayout) view.findViewById(R.id.ll2);
            tvPayType = (TextView) view.findViewById(R.id.tv_pay_type);
            tvImprest = (TextView) view.findViewById(R.id.tv_imprest);
            tvCashPayment = (TextView) view.findViewById(R.id.tv_cash_payment);
            tvSigning = (TextView) view.findViewById(R.id.tv_signing);
            ivType = (ImageView) view.findViewById(R.id.iv_type);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
            tvAddress = (TextView) view.findViewById(R.id.tv_address);
            tvContactName = (TextView) view.findViewById(R.id.tv_contact_name);
            tvContactPhone = (TextView) view.findViewById(R.id.tv_contact_phone);
            listView = (NoScrollListView) view.findViewById(R.id.list_view);
            tvImprestAmount = (TextView) view.findViewById(R.id.tv_imprest_amount);
            tvPayAllAmount = (TextView) view.findViewById(R.id.tv_pay_all_amount);
            v1 = view.findViewById(R.id.v1);
            ll = (LinearLayout) view.findViewById(R.id.ll);
            v2 = view.findViewById(R.id.v2);
        }
    }

    /**
     * Holds the footer views; v1 and ll use the same ids as in the record row layout.
     */
    public static class AddViewHolder extends RecyclerView.ViewHolder {
        public View v1,v2;
        public LinearLayout ll;
        public TextView tvAdd;

        public AddViewHolder(View view) {
            super(view);
            v1 = view.findViewById(R.id.v1);
            ll = (LinearLayout) view.findViewById(R.id.ll);
            tvAdd = (TextView) view.findViewById(R.id.tv_add);
            v2 = view.findViewById(R.id.v2);
        }
    }
}
