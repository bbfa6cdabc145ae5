/*
 * Binds a day's shopping-stop entries for a guide's group into a RecyclerView, where entries with
 * iszidingyi set become an add-shop footer and all others become shop rows. getItemViewType picks
 * the view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the
 * holder from the ItemBean at that position. The group id, selected position, date and company id
 * are forwarded in every intent with mType "6". status and title2 only decide a row's action label
 * and its oval extra.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.guides.ResourceListActivity;
import com.beldefen.wang.ui.activity.guides.account.GuideShoppingAccountActivity;
import com.beldefen.wang.ui.activity.guides.account.GuideShoppingAddAccountActivity;
import com.beldefen.wang.ui.bean.guides.GuideGroupDetailstDayBean;
import com.beldefen.wang.utils.StringUtils;

import java.util.List;

public class GuideGroupDetailsShopAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The row intents read these fields at bind time and the footer reads them at click time, so a
     * change made in between reaches the footer at once but reaches rows only after a rebind.
     */
    public Activity context;
    public List<GuideGroupDetailstDayBean.ItemBean> list;
    public String title2;
    public int status;
    public int mSelectedPos;
    public int id;
    public String date;
    public String mCompanyId;

    /**
     * Stores references only; the list is not copied.
     */
    public GuideGroupDetailsShopAdapter(List<GuideGroupDetailstDayBean.ItemBean> list, Activity context, int id, int status, int mSelectedPos, String date, String mCompanyId, String title2) {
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
        // View type 1 is a shop row; any other value, which is 0 from getItemViewType, gets the
        // footer layout with the add button.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_guide_group_details_shop_item, parent, false);
            holder = new GuideGroupDetailsShopAdapter.ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_guide_group_details_list_foot, parent, false);
            holder = new GuideGroupDetailsShopAdapter.AddViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final GuideGroupDetailstDayBean.ItemBean bean = (GuideGroupDetailstDayBean.ItemBean) list.get(position);
        if (holder instanceof GuideGroupDetailsShopAdapter.ItemViewHolder) {
            GuideGroupDetailsShopAdapter.ItemViewHolder holder2 = (GuideGroupDetailsShopAdapter.ItemViewHolder) holder;

            final String currency_symbol = bean.currency_symbol;

            // v1 is shown only on the first row.
            holder2.v1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            holder2.ivType.setImageResource(R.mipmap.market_type);
            holder2.tvName.setText(bean.name);
            holder2.tvContactName.setText("联系人: " + StringUtils.emptyToWu(bean.contact_name));
            holder2.tvContactPhone.setText(bean.contact_phone);
            holder2.tvAddress.setText("地址: " + StringUtils.emptyToWu(bean.address));
            // Reads the rebate, then "%，", then the fee, then "/人". The untallied case uses
            // dp_guide_rebate and dp_guide_fee, and the tallied branch overwrites the line with
            // guide_rebate and guide_fee.
            holder2.tvTicheng.setText("导游提成：" + StringUtils.emptyTozero(bean.dp_guide_rebate) + "%，" + StringUtils.emptyTozero(bean.dp_guide_fee) + "/人");
            // Set as is, without the emptyTozero handling that the amounts receive.
            holder2.tvAdult.setText(bean.adult);
            holder2.tvTotalAmount.setText(currency_symbol + StringUtils.emptyTozero(bean.total_amount));
            holder2.tvTichengAmount.setText(currency_symbol + StringUtils.emptyTozero(bean.ticheng));

            // Reset on every bind so a recycled holder does not keep the highlight colour from an
            // earlier entry.
            holder2.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_505050));

            // Built once per bind and captured by the row listener, so a tap opens the screen for
            // the entry bound at that moment.
            final Intent intent = new Intent();
            intent.putExtra("group_list_id", id + "");
            intent.putExtra("mSelectedPos", mSelectedPos + "");
            intent.putExtra("date", date);
            intent.putExtra("company_id", mCompanyId + "");
            intent.putExtra("id", bean.id);

            // created_from "1" opens GuideShoppingAccountActivity; any other value, including
            // null, opens GuideShoppingAddAccountActivity.
            intent.setClass(context, "1".equals(bean.created_from) ?
                    GuideShoppingAccountActivity.class : GuideShoppingAddAccountActivity.class);
            // The footer intent carries the same mType, so both entry points send "6".
            intent.putExtra("mType", "6");

            // When is_tally is "0", the row offers 记账 or 查看 and hides ll2; any other value offers
            // 修改 or 查看 and shows ll2.
            if ("0".equals(bean.is_tally)) {
                // Because && binds tighter than ||, the second test reads (status 5 and title2 "3"
                // or "0") or status 3 or status 4. For example, status 4 gets 记账 for any title2.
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
                holder2.ll2.setVisibility(View.GONE);
            } else {
                // Allows 修改 for status 8 with title2 other than "2", for status 3 or 4, or for
                // status 5 with title2 "3". Here title2 "0" does not qualify, unlike in the
                // untallied branch.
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

                holder2.ll2.setVisibility(View.VISIBLE);

                // Replaces the dp_ rebate and fee set above with the tallied values.
                holder2.tvTicheng.setText("导游提成：" + StringUtils.emptyTozero(bean.guide_rebate) + "%，" + StringUtils.emptyTozero(bean.guide_fee) + "/人");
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
        } else if (holder instanceof GuideGroupDetailsShopAdapter.AddViewHolder) {
            GuideGroupDetailsShopAdapter.AddViewHolder holder2 = (GuideGroupDetailsShopAdapter.AddViewHolder) holder;

            holder2.v1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            holder2.tvAdd.setText("添加购物店");
            holder2.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Built at click time with the group extras and mType "6" but without an entry
                    // id or an oval flag.
                    Intent intent = new Intent();
                    intent.putExtra("group_list_id", id + "");
                    intent.putExtra("mSelectedPos", mSelectedPos + "");
                    intent.putExtra("date", date);
                    intent.putExtra("company_id", mCompanyId + "");
                    intent.putExtra("mType", "6");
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
        // true gives 0, the footer, and false gives 1, a shop row, matching onCreateViewHolder.
        return (list.get(position).iszidingyi ? 0 : 1);
    }

    /**
     * Holds the add-shop footer; v2 is looked up but not changed by this adapter.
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
     * Looks up the shop row's views once, so that onBindViewHolder only sets text, colour and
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
        public TextView tvTicheng;
        public TextView tvAdult;
        public TextView tvTotalAmount;
        public TextView tvTichengAmount;
        public View v2;
        public LinearLayout ll2;

        public ItemViewHolder(View view) {
            super(view);
            ll2 = view.findViewById(R.id.ll2);
            ivType = view.findViewById(R.id.iv_type);
            tvName = view.findViewById(R.id.tv_name);
            tvStatus = view.findViewById(R.id.tv_status);
            tvAddress = view.findViewById(R.id.tv_address);
            tvContactName = view.findViewById(R.id.tv_contact_name);
            tvContactPhone = view.findViewById(R.id.tv_contact_phone);
            tvTicheng = view.findViewById(R.id.tv_ticheng);
            tvAdult = view.findViewById(R.id.tv_adult);
            tvTotalAmount = view.findViewById(R.id.tv_total_amount);
            tvTichengAmount = view.findViewById(R.id.tv_ticheng_amount);

            v1 = view.findViewById(R.id.v1);
            ll = view.findViewById(R.id.ll);
            v2 = view.findViewById(R.id.v2);
        }
    }
}
