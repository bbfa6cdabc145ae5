/*
 * Lists a day's custom accounting entries and mixes two row types, chosen by each item's
 * iszidingyi flag: ordinary entries (view type 1) and an add row (view type 0) with its own footer
 * layout. Every bind builds an Intent to CustomAccountActivity with group id, selected position,
 * date and company id. Ordinary rows add "oval" from status and title2, and add the item id when
 * tapped. The add row opens the same screen without either extra. The fields are public and are
 * read afresh on each bind.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.beldefen.wang.ui.activity.guides.account.CustomAccountActivity;
import com.beldefen.wang.ui.bean.guides.GuideGroupDetailstDayBean;
import com.beldefen.wang.utils.StringUtils;

import java.util.List;

public class GuideGroupDetailscustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public List<GuideGroupDetailstDayBean.ItemBean> list;
    public Activity context;
    public int id;
    public int status;
    public int mSelectedPos;
    public String date;
    public String mCompanyId;

    public String title2;
    public GuideGroupDetailscustomAdapter(List<GuideGroupDetailstDayBean.ItemBean> list,Activity context, int id, int status,int mSelectedPos,String date,String company_id,String title2) {
        this.list = list;
        this.context=context;
        this.id=id;
        this.status=status;
        this.mSelectedPos=mSelectedPos;
        this.date=date;
        this.mCompanyId=company_id;
        this.title2 = title2;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Type 1 gets the entry layout. Every other type, which getItemViewType only ever returns
        // as 0, gets the add-row footer layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_guide_group_details_custom_item, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_guide_group_details_list_foot, parent, false);
            holder = new AddViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add row is itself a list element, flagged by iszidingyi, so this lookup serves both
        // holder kinds.
        final GuideGroupDetailstDayBean.ItemBean itemBean = list.get(position);

        // Built before the type check so both row kinds share the same base extras.
        final Intent intentVisitor = new Intent();
        intentVisitor.putExtra("group_list_id", ""+id);
        intentVisitor. putExtra("mSelectedPos", ""+mSelectedPos);
        intentVisitor.putExtra("date", date);
        intentVisitor.putExtra("company_id", ""+mCompanyId);//机构id
        intentVisitor.setClass(context,CustomAccountActivity.class);

        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            String value = itemBean.currency_symbol;

            itemViewHolder.v1.setVisibility(position==0?View.VISIBLE:View.GONE);

            itemViewHolder.ivType.setImageResource(R.mipmap.customjzs);
            itemViewHolder.tvName.setText(itemBean.item_name);
            // Holders are recycled, so the default status color is reset on every bind.
            itemViewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_505050));

            // && binds tighter than ||, so this reads as ((8 or 5) and title2 "3") or 3 or 4. For
            // example, status 8 with title2 "0" gives "查看", while status 4 with any title2 gives
            // "修改".
            if ((8 == status || 5 == status) && "3".equals(title2)
                    || (3 == status|| 4 == status)
            ) {
                itemViewHolder.tvStatus.setText("修改");
                intentVisitor.putExtra("oval", true);

            }else{
                itemViewHolder.tvStatus.setText("查看");
                intentVisitor.putExtra("oval", false);
            }


            //pay_type 为1时导游现付，否则导游现收
            if ("1".equals(itemBean.pay_type)){
                itemViewHolder.tvPayType.setText("导游现付");
                itemViewHolder.tvPayAmount.setTextColor(Color.parseColor("#ff4558"));
            }else{
                itemViewHolder.tvPayType.setText("导游现收");
                itemViewHolder.tvPayAmount.setTextColor(Color.parseColor("#3fb768"));
            }
                itemViewHolder.tvPayAmount.setText(value + StringUtils.emptyTozero(itemBean.cash));


            //列表点击事件
            itemViewHolder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The id is added at tap time from the item captured when this row was bound.
                    intentVisitor.putExtra("id", itemBean.id);
                    if (!(context instanceof Context)) {
                        context.startActivity(intentVisitor);
                    } else {
                        VdsAgent.startActivity(context, intentVisitor);
                    }
                }
            });


        } else if (holder instanceof AddViewHolder) {
            final AddViewHolder addViewHolder = (AddViewHolder) holder;

            // The add row shows the top divider only when it sits at position 0.
            addViewHolder.v1.setVisibility(position==0?View.VISIBLE:View.GONE);

            addViewHolder.tvAdd.setText("自定义记账");

            // This Intent never receives "id" or "oval", so the target screen opens without an
            // existing entry.
            addViewHolder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!(context instanceof Context)) {
                        context.startActivity(intentVisitor);
                    } else {
                        VdsAgent.startActivity(context, intentVisitor);
                    }
                }
            });
        }



    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return list == null ? 0 : list.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Maps iszidingyi true to 0 (the add row) and false to 1 (an entry). These values must
        // match the check in onCreateViewHolder.
        return list.get(position).iszidingyi?0:1;//iszidingyi，true表示自定义

    }


    /**
     * Holder for the add-entry footer row.
     */
    public static class AddViewHolder extends RecyclerView.ViewHolder {
        public View v1 , v2;
        public LinearLayout ll;

        public TextView tvAdd;
        public AddViewHolder(View view) {
            super(view);
            v1 = view.findViewById(R.id.v1);
            ll = view.findViewById(R.id.ll);

            tvAdd = view.findViewById(R.id.tv_add);
            v2 = view.findViewById(R.id.v2);
        }
    }
    /**
     * Holder for an ordinary entry row. Its views are looked up once, at creation.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivType;
        public TextView tvName;
        public TextView tvStatus;
        public TextView tvPayType;
        public TextView tvPayAmount;

        public View v1 , v2;
        public LinearLayout ll;

        public ItemViewHolder(View view) {
            super(view);
            v1 = view.findViewById(R.id.v1);
            ll = view.findViewById(R.id.ll);
            ivType = view.findViewById(R.id.iv_type);
            tvName = view.findViewById(R.id.tv_name);
            tvStatus = view.findViewById(R.id.tv_status);
            tvPayType = view.findViewById(R.id.tv_pay_type);
            tvPayAmount = view.findViewById(R.id.tv_pay_amount);
            v2 = view.findViewById(R.id.v2);
        }
    }
}
