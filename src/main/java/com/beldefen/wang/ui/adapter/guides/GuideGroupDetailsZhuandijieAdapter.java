/*
 * Renders each item as a card showing the receiver contact, the address and several amounts
 * prefixed with the item's currency_symbol, and sends taps to GuideChangeActivity. The constructor
 * captures the group id, status, selected position, date, company id and title2. onBindViewHolder
 * combines status and title2 with the item's is_tally to choose the label and the "oval" extra.
 * Unrecorded rows hide the ll2 payment block. Recorded rows show it, with the payment total in red
 * and the ivChao marker when it exceeds dp_all_price.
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
import com.beldefen.wang.ui.activity.guides.account.GuideChangeActivity;
import com.beldefen.wang.ui.bean.guides.GuideGroupDetailstDayBean;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.widget.NoScrollListView;

import java.util.List;

public class GuideGroupDetailsZhuandijieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<GuideGroupDetailstDayBean.ItemBean> list;
    /**
     * Serves as both the inflater source and the Intent's starting context.
     */
    private Activity context;
    private int id;
    private int status;
    /**
     * Passed through unchanged, together with date, as the string extra "mSelectedPos".
     */
    private int mSelectedPos;
    private String date;
    private String mCompanyId;

    /**
     * Read only in the label decision, where it is compared with "0", "2" and "3".
     */
    private String title2;
    public GuideGroupDetailsZhuandijieAdapter(List<GuideGroupDetailstDayBean.ItemBean> list, Activity context, int id, int status,int mSelectedPos,String date,String company_id,String title2) {
        this.list = list;
        this.context = context;
        this.id=id;
        this.status=status;
        this.mSelectedPos=mSelectedPos;
        this.date=date;
        this.mCompanyId=company_id;
        this.title2=title2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_guide_group_details_hotel_item, parent, false);
        return new ItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        GuideGroupDetailstDayBean.ItemBean itemBean = list.get(position);
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        // Currency prefix used for every amount on the card. Each card uses its own item's symbol.
        String value = itemBean.currency_symbol;


        itemViewHolder.v1.setVisibility(position==0?View.VISIBLE:View.GONE);

        itemViewHolder.ivType.setImageResource(R.mipmap.guide_account_titck);

        itemViewHolder.tvName.setText(itemBean.name);
        itemViewHolder.tvContactName.setText("接待人: "+ StringUtils.emptyToWu(itemBean.contact_name));//接待人
        itemViewHolder.tvContactPhone.setText(itemBean.contact_phone);
        itemViewHolder.tvAddress.setText("地址: "+ StringUtils.emptyToWu(itemBean.address));

            itemViewHolder.tvImprestAmount.setText(value + StringUtils.emptyTozero(itemBean.dp_all_price));


            //付款金额：
            itemViewHolder.tvPayAllAmount.setText(value + StringUtils.emptyTozero(itemBean.dp_cash_payment));



        itemViewHolder.tvImprest.setText(value + StringUtils.emptyTozero(itemBean.imprest_amount));
        itemViewHolder.tvCashPayment.setText(value + StringUtils.emptyTozero(itemBean.cash_payment));
        itemViewHolder.tvSigning.setText(value + StringUtils.emptyTozero(itemBean.signing_amount));

        // Holders are recycled, so the default color is restored here. Only the unrecorded
        // editable case sets the other color.
        itemViewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_505050));

        // Recorded rows replace this label with "，付款总额：" further down.
        itemViewHolder.tvPayType.setText("，"+"导游现付：");
        // The list inside the shared layout is never used by this row kind, so it is always
        // hidden.
        itemViewHolder.listView.setVisibility(View.GONE);


        // The extras common to both branches are set before branching. Each branch then adds only
        // "oval".
        final Intent intentVisitor = new Intent();
        intentVisitor.putExtra("group_list_id", ""+id);
        intentVisitor.putExtra("mSelectedPos", ""+mSelectedPos);
        intentVisitor.putExtra("date", date);
        intentVisitor.putExtra("company_id", ""+mCompanyId);//机构id
        intentVisitor.putExtra("id", itemBean.id);

        intentVisitor.setClass(context, GuideChangeActivity.class);




        // Unrecorded rows: status 8 with title2 other than "2", or status 3 or 4 with any title2,
        // or status 5 with title2 "3" or "0", gives "记账" and "oval" true. For example, status 5
        // with title2 "0" gives "记账", while status 6 gives "查看".
        if ("0".equals(itemBean.is_tally)){
            if ((8 == status && !"2".equals(title2))
                    || ((3 == status || 4 == status )|| (5 == status && ("3".equals(title2)||"0".equals(title2))))
            ) {
                itemViewHolder.tvStatus.setText("记账");
                itemViewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_00c8af));
                intentVisitor.putExtra("oval", true);
            }else{
                itemViewHolder.tvStatus.setText("查看");
                intentVisitor.putExtra("oval", false);
            }

            // Hides the payment block and the marker, and resets the amount color, clearing
            // anything a recycled holder showed for a recorded row.
            itemViewHolder.ll2.setVisibility(View.GONE);
            itemViewHolder.ivChao.setVisibility(View.GONE);
            itemViewHolder.tvPayAllAmount.setTextColor(Color.parseColor("#ffac47"));


        }else{


            // Same rule as above, except that status 5 now qualifies only with title2 "3". So
            // status 5 with title2 "0" reads "修改" before recording... rather, once recorded that
            // case reads "查看".
            if ((8 == status && !"2".equals(title2))
                    || ((3 == status || 4 == status )||(5 == status && "3".equals(title2)))
            ) {
                itemViewHolder.tvStatus.setText("修改");
                intentVisitor.putExtra("oval", true);
            }else{
                itemViewHolder.tvStatus.setText("查看");
                intentVisitor.putExtra("oval", false);
            }

            itemViewHolder.ll2.setVisibility(View.VISIBLE);
            itemViewHolder.tvPayType.setText("，" + "付款总额：");

            // For example, pay_all_amount "500" against dp_all_price "400" shows ivChao and the
            // red color. Equal or lower values take the else branch.
            if (StringUtils.stringTodouble(itemBean.pay_all_amount)>StringUtils.stringTodouble(itemBean.dp_all_price)){
                itemViewHolder.ivChao.setVisibility(View.VISIBLE);
                itemViewHolder.tvPayAllAmount.setTextColor(Color.parseColor("#ff4558"));//超出时红色
            }else{
                itemViewHolder.tvPayAllAmount.setTextColor(Color.parseColor("#ffac47"));
                itemViewHolder.ivChao.setVisibility(View.GONE);
            }
            // Replaces the dp_cash_payment text set earlier, so recorded rows show the payment
            // total.
            itemViewHolder.tvPayAllAmount.setText(value + StringUtils.emptyTozero(itemBean.pay_all_amount));

        }

        //列表点击事件
        itemViewHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is first passed to VdsAgent, and then the row's prepared Intent is
                // started.
                VdsAgent.onClick(this, v);
                if (!(context instanceof Context)) {
                    context.startActivity(intentVisitor);
                } else {
                    VdsAgent.startActivity(context, intentVisitor);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return list == null ? 0 : list.size();
    }

    /**
     * Caches every view of the shared card once, at creation.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSigningNo;

        public ImageView ivType;
        public TextView tvName;
        public TextView tvStatus;

        public TextView tvContactName;//接待人
        public TextView tvContactPhone;
        public TextView tvAddress;//地址

        public LinearLayout ll2;
        public TextView tvPayType;
        public TextView tvImprest;
        public TextView tvCashPayment;
        public TextView tvSigning;
        public TextView tvImprestAmount;
        public TextView tvPayAllAmount;

        public View v1, v2;
        public LinearLayout ll;

        public ImageView ivChao;
        public NoScrollListView listView;

        public ItemViewHolder(View view) {
            super(view);
            ivChao = view.findViewById(R.id.iv_chao);

            tvSigningNo = view.findViewById(R.id.tv_signing_no);
            ll2 = view.findViewById(R.id.ll2);
            tvPayType = view.findViewById(R.id.tv_pay_type);
            tvImprest = view.findViewById(R.id.tv_imprest);
            tvCashPayment = view.findViewById(R.id.tv_cash_payment);
            tvSigning = view.findViewById(R.id.tv_signing);

            v1 = view.findViewById(R.id.v1);
            ll = view.findViewById(R.id.ll);
            ivType = view.findViewById(R.id.iv_type);
            tvName = view.findViewById(R.id.tv_name);
            tvStatus = view.findViewById(R.id.tv_status);
            tvContactName = view.findViewById(R.id.tv_contact_name);
            tvContactPhone = view.findViewById(R.id.tv_contact_phone);
            tvAddress = view.findViewById(R.id.tv_address);

            tvImprestAmount = view.findViewById(R.id.tv_imprest_amount);
            tvPayAllAmount = view.findViewById(R.id.tv_pay_all_amount);
            listView = view.findViewById(R.id.list_view);
            v2 = view.findViewById(R.id.v2);
        }
    }
}
