/*
 * Binds a group's transport bookings into RecyclerView cards showing the supplier, contact,
 * transport type, headcount and allocated amount, plus a payment breakdown once the group status
 * reaches 3. Each card's action label and colour depend on the shared tra_oval flag and the item's
 * is_tally value. Tapping a card opens TrafficAccountActivity for that item. The flag, status and
 * company id come from the constructor and apply to every row. The list is read by position and
 * never changed here.
 */
package com.beldefen.wang.ui.adapter.guides;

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
import com.beldefen.wang.ui.activity.guides.account.TrafficAccountActivity;
import com.beldefen.wang.ui.bean.guides.GuideGroupDetailstDayBean;
import com.beldefen.wang.utils.StringUtils;

import java.util.List;

public class GuideGroupDetailstrafficAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GuideGroupDetailstDayBean.ItemBean> list;
    private Context context;
    /**
     * When true, rows offer an editing action ("记账" or "修改"); when false, every row shows "查看".
     * The flag is also passed to the opened activity as "oval".
     */
    boolean tra_oval;
    /**
     * Group status. At 3 or above the payment breakdown row ll2 is shown, unless the tally branch
     * further down hides it.
     */
    int status;
    public String mCompanyId;

    public GuideGroupDetailstrafficAdapter(List<GuideGroupDetailstDayBean.ItemBean> list, Context context, boolean tra_oval, int status,String mCompanyId) {
        this.list = list;
        this.context = context;
        this.tra_oval = tra_oval;
        this.status = status;
        this.mCompanyId = mCompanyId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's. Later resource lookups and the
        // click intent then use the RecyclerView's context.
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.activity_guide_group_details_car_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final GuideGroupDetailstDayBean.ItemBean itemBean = list.get(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        String currency_symbol = itemBean.currency_symbol;

        // Only the first card shows the top spacer v1. Both branches are needed because recycled
        // holders keep their previous visibility.
        itemViewHolder.v1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        itemViewHolder.ivType.setImageResource(R.mipmap.dajiaotong);
        itemViewHolder.tvName.setText(itemBean.sup_name);
        itemViewHolder.tvDriverName.setText("联系人：" + StringUtils.emptyToWu(itemBean.contact_name));
        itemViewHolder.tvDriverMobile.setText(itemBean.contact_phone);
        itemViewHolder.tvCarNumber.setText("交通类型：" + itemBean.type + " (" + itemBean.back_type + ")");
        // Headcount is adults plus children, each parsed as an int. For example, "2" and "1" give
        // "消费人数：3人".
        itemViewHolder.tvTime.setText("消费人数：" + (StringUtils.stringToint(itemBean.adults) + StringUtils.stringToint(itemBean.children)) + "人");
        itemViewHolder.tvImprestType.setText("调配总额：");
        itemViewHolder.tvImprestAmount.setText(currency_symbol + StringUtils.emptyTozero(itemBean.order_amount));
        itemViewHolder.ll2.setVisibility(status >= 3 ? View.VISIBLE : View.GONE);
        itemViewHolder.tvImprest.setText(currency_symbol + StringUtils.emptyTozero(itemBean.imprest_amount));
        if (itemBean.tally != null) {
            itemViewHolder.tvCashPayment.setText(currency_symbol + StringUtils.emptyTozero(itemBean.tally.cash_payment));
            itemViewHolder.tvSigning.setText(currency_symbol + StringUtils.emptyTozero(itemBean.tally.signing_amount));
            // Over-budget check: imprest plus cash payment plus signing amount is compared with
            // dp_all_price. For example, 100+50+30=180 against 150 shows ivChao and colours the
            // total #ff4558. An equal sum does not count as over.
            if (StringUtils.stringTodouble(itemBean.imprest_amount) + StringUtils.stringTodouble(itemBean.tally.cash_payment) + StringUtils.stringTodouble(itemBean.tally.signing_amount) > StringUtils.stringTodouble(itemBean.dp_all_price)) {
                itemViewHolder.ivChao.setVisibility(View.VISIBLE);
                itemViewHolder.tvPayAllAmount.setTextColor(Color.parseColor("#ff4558"));
            } else {
                itemViewHolder.tvPayAllAmount.setTextColor(Color.parseColor("#ffac47"));
                itemViewHolder.ivChao.setVisibility(View.GONE);
            }
            // The total is a double sum, so it prints with a decimal part. For example, with
            // symbol "¥" the three amounts above give "¥180.0".
            itemViewHolder.tvPayAllAmount.setText(StringUtils.emptyTozero(currency_symbol + (StringUtils.stringTodouble(itemBean.imprest_amount) + StringUtils.stringTodouble(itemBean.tally.cash_payment) + StringUtils.stringTodouble(itemBean.tally.signing_amount))));
        } else {
            // Without a tally record, every amount shows as zero in the neutral colour and the
            // over-budget marker is hidden.
            itemViewHolder.tvCashPayment.setText(currency_symbol + "0");
            itemViewHolder.tvSigningNo.setText("");
            itemViewHolder.tvSigning.setText(currency_symbol + "0");
            itemViewHolder.tvPayAllAmount.setText(currency_symbol + "0");
            itemViewHolder.tvPayAllAmount.setTextColor(Color.parseColor("#ffac47"));
            itemViewHolder.ivChao.setVisibility(View.GONE);
        }
        // This runs after the tally block. For is_tally "0" the total text is replaced by the
        // item's own cash_payment, while the colour and ivChao set above stay as they were.
        if ("0".equals(itemBean.is_tally)){
            itemViewHolder.tvPayType.setText("，导游现付：");
            itemViewHolder.tvPayAllAmount.setText(currency_symbol + StringUtils.emptyTozero(itemBean.cash_payment));
        }else {
            itemViewHolder.tvPayType.setText("，付款总额：");
        }
        // The status text is reset to the default colour first, because only the bookkeeping
        // branch sets a different colour on this recycled view.
        itemViewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_505050));
        if (tra_oval) {
            if ("0".equals(itemBean.is_tally)){
                itemViewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_00c8af));
                itemViewHolder.tvStatus.setText("记账");
                // In editable mode an untallied item hides ll2 even when status is 3 or more,
                // overriding the earlier visibility.
                itemViewHolder.ll2.setVisibility(View.GONE);
            }else {
                itemViewHolder.tvStatus.setText("修改");
            }
        } else {
            itemViewHolder.tvStatus.setText("查看");
        }
        // A new listener is attached on each bind and captures this position's itemBean, so after
        // recycling a click still opens the record now shown.
        itemViewHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(context, TrafficAccountActivity.class);
                intent.putExtra("company_id",mCompanyId);
                intent.putExtra("id", itemBean.id);
                intent.putExtra("oval", tra_oval);
                if (!(context instanceof Context)) {
                    context.startActivity(intent);
                } else {
                    VdsAgent.startActivity(context, intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty adapter instead of a NullPointerException.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up every card view once when the holder is created, so each bind only sets values on
     * the cached fields.
     */
    public static class ItemViewHolder extends  RecyclerView.ViewHolder {
        public View v1;
        public LinearLayout ll;
        public ImageView ivType;
        public TextView tvName;
        public TextView tvStatus;
        public TextView tvDriverName;
        public TextView tvDriverMobile;
        public TextView tvCarNumber;
        public TextView tvTime;
        public LinearLayout ll2;
        public TextView tvImprest;
        public TextView tvImprestType;
        public TextView tvImprestAmount;
        public TextView tvSigningNo;
        public TextView tvCashPayment;
        public TextView tvSigning;
        public TextView tvPayType;
        public TextView tvPayAllAmount;
        public ImageView ivChao;
        public View v2;
        public ItemViewHolder(final View itemView) {
            super(itemView);
            ivChao = (ImageView) itemView.findViewById(R.id.iv_chao);
            tvImprestType = (TextView) itemView.findViewById(R.id.tv_imprest_type);
            tvSigningNo = (TextView) itemView.findViewById(R.id.tv_signing_no);
            v1 = itemView.findViewById(R.id.v1);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
            ivType = (ImageView) itemView.findViewById(R.id.iv_type);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);

            tvDriverName = (TextView) itemView.findViewById(R.id.tv_driver_name);
            tvDriverMobile = (TextView) itemView.findViewById(R.id.tv_driver_mobile);
            tvCarNumber = (TextView) itemView.findViewById(R.id.tv_car_number);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);

            ll2 = (LinearLayout) itemView.findViewById(R.id.ll2);
            tvImprest = (TextView) itemView.findViewById(R.id.tv_imprest);
            tvImprestAmount = (TextView) itemView.findViewById(R.id.tv_imprest_amount);
            tvCashPayment = (TextView) itemView.findViewById(R.id.tv_cash_payment);
            tvSigning = (TextView) itemView.findViewById(R.id.tv_signing);
            tvPayType = (TextView) itemView.findViewById(R.id.tv_pay_type);
            tvPayAllAmount = (TextView) itemView.findViewById(R.id.tv_pay_all_amount);
            v2 = itemView.findViewById(R.id.v2);

        }
    }
}
