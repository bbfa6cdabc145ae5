/*
 * Binds a list of day item beans to a RecyclerView, showing each item whose iszidingyi flag is
 * false as a hotel card and each flagged item as an "add hotel" footer. For a hotel card, the
 * item's tally flag, the group status and title2 decide the status label and the "oval" extra on
 * an Intent. That Intent opens one of two account screens. Tapping the card, or a row of its
 * nested list while the item is untallied, launches it. The footer instead opens
 * ResourceListActivity with the same group, position, date, company and type extras.
 * getItemViewType and onCreateViewHolder must agree: type 1 inflates the hotel layout and any
 * other type inflates the footer.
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
import com.beldefen.wang.ui.activity.guides.account.GuideHotelAccountActivity;
import com.beldefen.wang.ui.activity.guides.account.GuideHotelAddAccountActivity;
import com.beldefen.wang.ui.bean.guides.GuideGroupDetailstDayBean;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.widget.NoScrollListView;

import java.util.List;

public class GuideGroupDetailsHotelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each element becomes one row, and its iszidingyi flag picks the row type. The reference is
     * kept as given, so changes to it show after a notify call.
     */
    private List<GuideGroupDetailstDayBean.ItemBean> list;
    private Activity context;
    /**
     * Group id, sent to every launched screen as the text extra "group_list_id".
     */
    private int id;
    /**
     * Group status, compared with 3, 4, 5 and 8 to decide whether a card opens in editable mode.
     */
    private int status;
    private int mSelectedPos;
    private String date;
    /**
     * Sent as company_id via concatenation, so a null id arrives as the text "null".
     */
    private String mCompanyId;
    /**
     * Compared with "0", "2" and "3" together with status when choosing the label and the oval
     * extra.
     */
    private String title2;

    public GuideGroupDetailsHotelAdapter(List<GuideGroupDetailstDayBean.ItemBean> list, Activity context,
                                         int g_id, int g_status, int position, String d, String companyId, String t) {
        this.list = list;
        this.context = context;
        this.id = g_id;
        this.status = g_status;
        this.mSelectedPos = position;
        this.date = d;
        this.mCompanyId = companyId;
        this.title2 = t;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType returns 1 for unflagged beans, so those get the hotel card and flagged
        // beans get the footer.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_guide_group_details_hotel_item, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_guide_group_details_list_foot, parent, false);
            holder = new AddViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final GuideGroupDetailstDayBean.ItemBean bean = list.get(position);
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder holder2 = (ItemViewHolder) holder;
            // Prefixed to every amount shown on the card, so all amounts share the item's currency
            // symbol.
            final String contry = bean.currency_symbol;
            // Only the first row shows v1.
            holder2.v1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            holder2.ivType.setImageResource(R.mipmap.guide_account_hotel);
            holder2.tvName.setText(bean.name);
            holder2.tvContactName.setText("接待人: " + StringUtils.emptyToWu(bean.contact_name));
            holder2.tvContactPhone.setText(bean.contact_phone);
            holder2.tvAddress.setText("地址: " + StringUtils.emptyToWu(bean.address));
            holder2.tvImprestAmount.setText(contry + StringUtils.emptyTozero(bean.dp_all_price));
            // A created_from of "1" shows the imprest amount, selects GuideHotelAccountActivity,
            // and adds a leading comma to the pay type label.
            holder2.tvImprestType.setVisibility("1".equals(bean.created_from) ? View.VISIBLE : View.GONE);
            holder2.tvImprestAmount.setVisibility("1".equals(bean.created_from) ? View.VISIBLE : View.GONE);
            holder2.tvPayAllAmount.setText(contry + StringUtils.emptyTozero(bean.dp_cash_payment));
            holder2.tvImprest.setText(contry + StringUtils.emptyTozero(bean.imprest_amount));
            holder2.tvCashPayment.setText(contry + StringUtils.emptyTozero(bean.cash_payment));
            holder2.tvSigningNo.setText(TextUtils.isEmpty(bean.signing_no) ? "无签单号，" : bean.signing_no + ", ");
            holder2.tvSigning.setText(contry + StringUtils.emptyTozero(bean.signing_amount));
            // Resets the label colour to grey on every bind. Recycled holders can carry the green
            // from an earlier bind, and only untallied editable rows set green again.
            holder2.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_505050));
            holder2.tvPayType.setText("1".equals(bean.created_from) ? "，导游现付：" : "导游现付：");
            // Built once per bind and captured by both click listeners, so the card and nested
            // list rows open the same screen with the same extras.
            final Intent intent = new Intent();
            intent.putExtra("group_list_id", id + "");
            intent.putExtra("mSelectedPos", mSelectedPos + "");
            intent.putExtra("date", date);
            intent.putExtra("mType", "2");
            intent.putExtra("company_id", mCompanyId + "");
            intent.putExtra("id", bean.id);
            intent.setClass(context, "1".equals(bean.created_from) ? GuideHotelAccountActivity.class : GuideHotelAddAccountActivity.class);
            if ("0".equals(bean.is_tally)) { //是否记账 0未记账 1已记账
                // Untallied items are editable in three cases: status 8 with title2 other than
                // "2", status 5 with title2 "3" or "0", or status 3 or 4. For example, status 5
                // with title2 "0" gives a green "记账" and oval true, while status 5 with title2 "2"
                // gives "查看" and oval false.
                if (status == 8 && !"2".equals(title2)) {
                    intent.putExtra("oval", true);
                    holder2.tvStatus.setText("记账");
                    holder2.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_00c8af));
                } else {
                    // Uses the non-short-circuit | on booleans, so every operand is evaluated.
                    // None has side effects, so the result matches ||.
                    if ((status == 5 && ("3".equals(title2) || "0".equals(title2))) | status == 3 | status == 4) {
                        intent.putExtra("oval", true);
                        holder2.tvStatus.setText("记账");
                        holder2.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_00c8af));
                    } else {
                        intent.putExtra("oval", false);
                        holder2.tvStatus.setText("查看");
                    }
                }
                // The nested list is visible only when lists is non-null and non-empty, but an
                // adapter is attached either way.
                holder2.listView.setVisibility(bean.lists != null && bean.lists.size() > 0 ? View.VISIBLE : View.GONE);
                holder2.listView.setAdapter(new GudieGroupitemListAdapter(context, contry, bean.lists, "酒店"));
                // Any nested row opens the card's Intent; the clicked index is ignored.
                holder2.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        VdsAgent.onItemClick(this, adapterView, view, i, l);
                        if (!(context instanceof Context)) {
                            context.startActivity(intent);
                        } else {
                            VdsAgent.startActivity((Context) context, intent);
                        }
                    }
                });
                // Hides the after-tally section and the overspend marker and restores the orange
                // amount colour, undoing a tallied bind left on a recycled holder.
                holder2.ll2.setVisibility(View.GONE);
                holder2.tvPayAllAmount.setTextColor(Color.parseColor("#ffac47"));
                holder2.ivChao.setVisibility(View.GONE);
            } else {
                // Tallied items use a narrower rule: status 5 counts only with title2 "3", not
                // "0". Editable items read "修改" and keep the grey colour set above.
                if ((status == 8 && !"2".equals(title2)) | status == 3 | status == 4 | (status == 5 && "3".equals(title2))) {
                    holder2.tvStatus.setText("修改");
                    intent.putExtra("oval", true);
                } else {
                    intent.putExtra("oval", false);
                    holder2.tvStatus.setText("查看");
                }
                holder2.listView.setVisibility(View.GONE);

                //记账后
                holder2.ll2.setVisibility(View.VISIBLE);
                holder2.tvPayType.setText("1".equals(bean.created_from) ? "，付款总额：" : "付款总额：");
                // Marks overspend only for created_from "1". For example, pay_all_amount 1200
                // against dp_all_price 1000 turns the amount red and shows ivChao, while 800 keeps
                // it orange.
                if (StringUtils.stringTodouble(bean.pay_all_amount) > StringUtils.stringTodouble(bean.dp_all_price) && "1".equals(bean.created_from)) {
                    holder2.ivChao.setVisibility(View.VISIBLE);
                    holder2.tvPayAllAmount.setTextColor(Color.parseColor("#ff4558"));
                } else {
                    holder2.tvPayAllAmount.setTextColor(Color.parseColor("#ffac47"));
                    holder2.ivChao.setVisibility(View.GONE);
                }
                // Replaces the dp_cash_payment text set earlier, so tallied cards show the total
                // actually paid.
                holder2.tvPayAllAmount.setText(contry + StringUtils.emptyTozero(bean.pay_all_amount));
            }
            // Tapping the whole card launches the same Intent in every status; oval tells the
            // target screen whether editing is allowed.
            holder2.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (!(context instanceof Context)) {
                        context.startActivity(intent);
                    } else {
                        VdsAgent.startActivity((Context) context, intent);
                    }
                }
            });
        } else if (holder instanceof AddViewHolder) {
            final AddViewHolder holder2 = (AddViewHolder) holder;
            holder2.v1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            // The footer needs no bean data; it only labels the button and wires the click.
            holder2.tvAdd.setText("添加酒店");
            holder2.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // A new Intent is built on each click. It carries no "id" or "oval" extra,
                    // because it starts adding a resource rather than opening an existing one.
                    Intent intent = new Intent();
                    intent.putExtra("group_list_id", id + "");
                    intent.putExtra("mSelectedPos", mSelectedPos + "");
                    intent.putExtra("date", date);
                    intent.putExtra("company_id", mCompanyId + "");
                    intent.putExtra("mType", "2");
                    intent.setClass(context, ResourceListActivity.class);
                    if (!(context instanceof Context)) {
                        context.startActivity(intent);
                    } else {
                        VdsAgent.startActivity((Context) context, intent);
                    }
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The flag decides the type per position and must match the viewType check in
        // onCreateViewHolder.
        return list.get(position).iszidingyi ? 0 : 1;
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows, so no bind or type lookup runs.
        return list == null ? 0 : list.size();
    }

    /**
     * Holds the hotel card views, looked up once per holder so that rebinding only sets values.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivChao;
        public TextView tvImprestType;
        public TextView tvPayType;
        public ImageView ivType;
        public TextView tvName;
        public TextView tvStatus;
        public TextView tvAddress;
        public TextView tvContactName;
        public TextView tvContactPhone, tvPayAllAmount,
                tvImprest, tvCashPayment, tvSigningNo, tvSigning, tvImprestAmount;

        public View v1;
        public LinearLayout ll;
        public LinearLayout ll2;
        public View v2;
        public NoScrollListView listView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivChao = (ImageView) itemView.findViewById(R.id.iv_chao);
            tvImprestType = (TextView) itemView.findViewById(R.id.tv_imprest_type);
            ll2 = (LinearLayout) itemView.findViewById(R.id.ll2);
            tvPayType = (TextView) itemView.findViewById(R.id.tv_pay_type);
            ivType = (ImageView) itemView.findViewById(R.id.iv_type);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            tvContactName = (TextView) itemView.findViewById(R.id.tv_contact_name);
            tvContactPhone = (TextView) itemView.findViewById(R.id.tv_contact_phone);
            listView = (NoScrollListView) itemView.findViewById(R.id.list_view);
            tvImprestAmount = (TextView) itemView.findViewById(R.id.tv_imprest_amount);
            tvPayAllAmount = (TextView) itemView.findViewById(R.id.tv_pay_all_amount);
            tvImprest = (TextView) itemView.findViewById(R.id.tv_imprest);
            tvCashPayment = (TextView) itemView.findViewById(R.id.tv_cash_payment);
            tvSigning = (TextView) itemView.findViewById(R.id.tv_signing);
            tvSigningNo = (TextView) itemView.findViewById(R.id.tv_signing_no);
            v1 = itemView.findViewById(R.id.v1);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
            v2 = itemView.findViewById(R.id.v2);
        }
    }

    /**
     * Holds the footer views: the add label, the clickable row and the spacer views v1 and v2.
     */
    public static class AddViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAdd;
        public View v1;
        public LinearLayout ll;
        public View v2;

        public AddViewHolder(View itemView) {
            super(itemView);
            v1 = itemView.findViewById(R.id.v1);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
            tvAdd = (TextView) itemView.findViewById(R.id.tv_add);
            v2 = itemView.findViewById(R.id.v2);
        }
    }
}
