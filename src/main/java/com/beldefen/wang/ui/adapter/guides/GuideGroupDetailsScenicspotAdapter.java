/*
 * Binds a day's restaurant entries for a guide's group into a RecyclerView. Entries with
 * iszidingyi set become an add-restaurant footer and all others become restaurant rows.
 * getItemViewType maps that flag to a view type, onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder fills the holder from the ItemBean at that position. The
 * constructor's id, mSelectedPos, date and company id go out as string extras in every intent this
 * adapter builds, while status and title2 only choose a row's action label and its oval extra.
 * Tapping a row or any line of its nested list opens an account screen, and tapping the footer
 * opens ResourceListActivity.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.app.Activity;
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
import com.beldefen.wang.ui.activity.guides.account.GuideMealAccountActivity;
import com.beldefen.wang.ui.activity.guides.account.GuideMealAddAccountActivity;
import com.beldefen.wang.ui.bean.guides.GuideGroupDetailstDayBean;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.widget.NoScrollListView;

import java.util.List;

public class GuideGroupDetailsScenicspotAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Inflates layouts, resolves colours and serves as the context for every intent started from a
     * row or the footer.
     */
    private Activity context;
    private List<GuideGroupDetailstDayBean.ItemBean> list;
    /**
     * Read together with status in onBindViewHolder to decide whether a row offers 记账, 修改 or only
     * 查看.
     */
    private String title2;
    private int status;
    private int mSelectedPos;
    /**
     * id and mSelectedPos are sent as strings, through + "", under group_list_id and mSelectedPos.
     */
    private int id;
    private String date;
    private String mCompanyId;

    /**
     * Only references are stored and the list is not copied, so later changes to it appear once
     * the caller notifies the adapter.
     */
    public GuideGroupDetailsScenicspotAdapter(List<GuideGroupDetailstDayBean.ItemBean> list, Activity context, int id, int status, int mSelectedPos, String date, String mCompanyId, String title2) {
        this.list = list;
        this.context = context;
        this.id = id;
        this.status = status;
        this.mSelectedPos = mSelectedPos;
        this.date = date;
        this.mCompanyId = mCompanyId;
        this.title2 = title2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View type 1 is a restaurant row; any other value, which is 0 from getItemViewType, gets
        // the footer layout with the add button.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_guide_group_details_hotel_item, parent, false);
            holder = new GuideGroupDetailsScenicspotAdapter.ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_guide_group_details_list_foot, parent, false);
            holder = new GuideGroupDetailsScenicspotAdapter.AddViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The bean is fetched before the holder type is checked; the footer branch does not read
        // it.
        final GuideGroupDetailstDayBean.ItemBean bean = (GuideGroupDetailstDayBean.ItemBean) list.get(position);
        if (holder instanceof GuideGroupDetailsScenicspotAdapter.ItemViewHolder) {
            GuideGroupDetailsScenicspotAdapter.ItemViewHolder holder2 = (GuideGroupDetailsScenicspotAdapter.ItemViewHolder) holder;

            // Prefixed to every amount shown on the row.
            final String currency_symbol = bean.currency_symbol;

            // v1 is shown only on the first row.
            holder2.v1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            holder2.ivType.setImageResource(R.mipmap.guide_account_meal);
            holder2.tvName.setText(bean.name);
            holder2.tvContactName.setText("接待人: " + StringUtils.emptyToWu(bean.contact_name));
            holder2.tvContactPhone.setText(bean.contact_phone);
            holder2.tvAddress.setText("地址: " + StringUtils.emptyToWu(bean.address));
            // type 1/2/3：早餐/午餐/晚餐
            holder2.ivCan.setVisibility(View.VISIBLE);
            if ("1".equals(bean.created_from) && "1".equals(bean.type)) {
                holder2.ivCan.setImageResource(R.mipmap.zaocan);
            } else if ("1".equals(bean.created_from) && "2".equals(bean.type)) {
                holder2.ivCan.setImageResource(R.mipmap.wucan);
            } else if ("1".equals(bean.created_from) && "3".equals(bean.type)) {
                holder2.ivCan.setImageResource(R.mipmap.wancan);
            } else {
                holder2.ivCan.setVisibility(View.GONE);
            }
            holder2.tvImprestAmount.setText(currency_symbol + StringUtils.emptyTozero(bean.dp_all_price));
            // The imprest label and amount appear only for entries with created_from "1".
            holder2.tvImprestType.setVisibility("1".equals(bean.created_from) ? View.VISIBLE : View.GONE);
            holder2.tvImprestAmount.setVisibility("1".equals(bean.created_from) ? View.VISIBLE : View.GONE);
            // These values suit the untallied case; the tallied branch below replaces this text
            // and may change its colour and ivChao.
            holder2.tvPayAllAmount.setText(currency_symbol + StringUtils.emptyTozero(bean.dp_cash_payment));
            holder2.tvPayAllAmount.setTextColor(Color.parseColor("#ffac47"));
            holder2.ivChao.setVisibility(View.GONE);
            holder2.tvImprest.setText(currency_symbol + StringUtils.emptyTozero(bean.imprest_amount));
            holder2.tvCashPayment.setText(currency_symbol + StringUtils.emptyTozero(bean.cash_payment));
            // An empty signing number shows the 无签单号 placeholder; otherwise the number is followed
            // by a comma and a space.
            holder2.tvSigningNo.setText(TextUtils.isEmpty(bean.signing_no) ? "无签单号，" : bean.signing_no + ", ");
            holder2.tvSigning.setText(currency_symbol + StringUtils.emptyTozero(bean.signing_amount));

            // Reset on every bind so a recycled holder does not keep the highlight colour from an
            // earlier entry.
            holder2.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_505050));
            // The leading comma appears only when created_from is "1", which is also the only case
            // in which the imprest label and amount are visible.
            holder2.tvPayType.setText("1".equals(bean.created_from) ? "，导游现付：" : "导游现付：");

            // Built once per bind and captured by both the row listener and the nested-list
            // listener, so both open the same screen with the same extras.
            final Intent intent = new Intent();
            intent.putExtra("group_list_id", id + "");
            intent.putExtra("mSelectedPos", mSelectedPos + "");
            intent.putExtra("date", date);
            intent.putExtra("company_id", mCompanyId + "");
            intent.putExtra("id", bean.id);

            // created_from "1" opens GuideMealAccountActivity; any other value, including null,
            // opens GuideMealAddAccountActivity.
            intent.setClass(context, "1".equals(bean.created_from) ?
                    GuideMealAccountActivity.class : GuideMealAddAccountActivity.class);
            intent.putExtra("mType", "5");

            // When is_tally is "0", the row offers 记账 or 查看 and shows the nested list; any other
            // value offers 修改 or 查看 and shows the ll2 block.
            if ("0".equals(bean.is_tally)) {
                // Because && binds tighter than ||, the second test reads (status 5 and title2 "3"
                // or "0") or status 3 or status 4. For example, status 5 with title2 "0" gets 记账
                // here but only 查看 in the tallied branch.
                if (status == 8 && !"2".equals(title2)) {
                    holder2.tvStatus.setText("记账");
                    holder2.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_00c8af));
                    intent.putExtra("oval", true);
                } else if (5 == status && ("3".equals(title2) || "0".equals(title2))
                        || 3 == status || 4 == status) {
                    holder2.tvStatus.setText("记账");

                    holder2.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_00c8af));
                    intent.putExtra("oval", true);
                } else {
                    //查看
                    holder2.tvStatus.setText("查看");
                    intent.putExtra("oval", false);
                }
                // Hidden when lists is null or empty, but an adapter is attached either way.
                holder2.listView.setVisibility(bean.lists != null && bean.lists.size() > 0 ? View.VISIBLE : View.GONE);
                holder2.listView.setAdapter(new GudieGroupitemListAdapter(context, currency_symbol, bean.lists, "用餐"));
                // Every nested line starts the row's intent, whatever position is tapped.
                holder2.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        VdsAgent.startActivity(context, intent);
                    }
                });
                holder2.ll2.setVisibility(View.GONE);
            } else {
                // Allows 修改 for status 8 with title2 other than "2", for status 3 or 4, or for
                // status 5 with title2 "3". Here title2 "0" does not qualify.
                if (status == 8 && !"2".equals(title2)
                        || 3 == status || 4 == status
                        || 5 == status && "3".equals(title2)) {
                    holder2.tvStatus.setText("修改");
                    intent.putExtra("oval", true);
                } else {
                    //查看
                    holder2.tvStatus.setText("查看");
                    intent.putExtra("oval", false);
                }

                holder2.listView.setVisibility(View.GONE);
                holder2.ll2.setVisibility(View.VISIBLE);

                // The tallied row relabels the amount as the payment total and shows
                // pay_all_amount in place of dp_cash_payment.
                holder2.tvPayType.setText("1".equals(bean.created_from) ? "，付款总额：" : "付款总额：");
                // Red with ivChao marks a pay_all_amount above dp_all_price, both parsed by
                // StringUtils.stringTodouble, and applies only to created_from "1". For example,
                // 120 against 100 turns red, while 100 against 100 stays orange.
                if (StringUtils.stringTodouble(bean.pay_all_amount) > StringUtils.stringTodouble(bean.dp_all_price)
                        && "1".equals(bean.created_from)) {
                    holder2.ivChao.setVisibility(View.VISIBLE);
                    holder2.tvPayAllAmount.setTextColor(Color.parseColor("#ff4558"));
                } else {
                    holder2.tvPayAllAmount.setTextColor(Color.parseColor("#ffac47"));
                    holder2.ivChao.setVisibility(View.GONE);
                }
                holder2.tvPayAllAmount.setText(currency_symbol + StringUtils.emptyTozero(bean.pay_all_amount));
            }

            // Replaced on every bind so a recycled holder always starts the intent of its current
            // entry.
            holder2.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    VdsAgent.startActivity(context, intent);
                }
            });
        } else if (holder instanceof GuideGroupDetailsScenicspotAdapter.AddViewHolder) {
            GuideGroupDetailsScenicspotAdapter.AddViewHolder holder2 = (GuideGroupDetailsScenicspotAdapter.AddViewHolder) holder;

            holder2.v1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            holder2.tvAdd.setText("添加餐厅");
            holder2.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Built at click time with the same group extras and mType "5" but without an
                    // entry id or an oval flag.
                    Intent intent = new Intent();
                    intent.putExtra("group_list_id", id + "");
                    intent.putExtra("mSelectedPos", mSelectedPos + "");
                    intent.putExtra("date", date);
                    intent.putExtra("company_id", mCompanyId + "");
                    intent.putExtra("mType", "5");
                    intent.setClass(context, ResourceListActivity.class);
                    VdsAgent.startActivity(context, intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView requests no positions and getItemViewType
        // is not reached with a null list.
        return (list == null) ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // true gives 0, the footer, and false gives 1, a restaurant row, matching the branches in
        // onCreateViewHolder.
        return (list.get(position).iszidingyi ? 0 : 1);
    }

    /**
     * Holds the add-restaurant footer; v2 is looked up but not changed by this adapter.
     */
    public static class AddViewHolder extends RecyclerView.ViewHolder {
        public View v1;
        public LinearLayout ll;
        public TextView tvAdd;
        public View v2;

        public AddViewHolder(View view) {
            super(view);
            v1 = view.findViewById(R.id.v1);
            ll = view.findViewById(R.id.ll);
            tvAdd = view.findViewById(R.id.tv_add);
            v2 = view.findViewById(R.id.v2);
        }
    }

    /**
     * Looks up the restaurant row's views once, so that onBindViewHolder only sets content and
     * visibility.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public View v1;
        public LinearLayout ll;
        public ImageView ivType;
        public TextView tvName;
        public TextView tvStatus;
        public TextView tvAddress;
        public TextView tvContactName;
        public TextView tvContactPhone;
        public View v2;
        public LinearLayout ll2;
        public ImageView ivChao;
        public TextView tvImprestType;
        public TextView tvImprestAmount;
        public TextView tvPayAllAmount;
        public TextView tvImprest;
        public TextView tvCashPayment;
        public TextView tvSigning;
        public TextView tvPayType;
        public NoScrollListView listView;
        public TextView tvSigningNo;
        public ImageView ivCan;

        public ItemViewHolder(View view) {
            super(view);
            ivChao = view.findViewById(R.id.iv_chao);
            tvImprestType = view.findViewById(R.id.tv_imprest_type);
            tvSigningNo = view.findViewById(R.id.tv_signing_no);

            ll2 = view.findViewById(R.id.ll2);
            tvPayType = view.findViewById(R.id.tv_pay_type);
            tvImprest = view.findViewById(R.id.tv_imprest);
            tvCashPayment = view.findViewById(R.id.tv_cash_payment);
            tvSigning = view.findViewById(R.id.tv_signing);
            ivType = view.findViewById(R.id.iv_type);
            ivCan = view.findViewById(R.id.iv_can);
            tvName = view.findViewById(R.id.tv_name);
            tvStatus = view.findViewById(R.id.tv_status);
            tvAddress = view.findViewById(R.id.tv_address);
            tvContactName = view.findViewById(R.id.tv_contact_name);
            tvContactPhone = view.findViewById(R.id.tv_contact_phone);
            listView = view.findViewById(R.id.list_view);
            tvImprestAmount = view.findViewById(R.id.tv_imprest_amount);
            tvPayAllAmount = view.findViewById(R.id.tv_pay_all_amount);

            v1 = view.findViewById(R.id.v1);
            ll = view.findViewById(R.id.ll);
            v2 = view.findViewById(R.id.v2);
        }
    }
}
