/*
 * Binds each item of a day's list into one shared card layout, showing the tourist contact, adult
 * and child counts, and the cash the guide should collect against the cash already collected. The
 * constructor fixes the list, group id, order_oval flag, status code and company id.
 * onBindViewHolder reads these for every row. Each bind builds an Intent to OrderAccountActivity
 * carrying company_id, group_list_id, the item id and an "oval" flag, and the row's click listener
 * starts it. The row label ("记账", "修改" or "查看") comes from order_oval together with the item's
 * is_tally.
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
import com.beldefen.wang.ui.activity.guides.account.OrderAccountActivity;
import com.beldefen.wang.ui.bean.guides.GuideGroupDetailstDayBean;
import com.beldefen.wang.utils.StringUtils;

import java.util.List;

public class GuideGroupDetailsTuanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<GuideGroupDetailstDayBean.ItemBean> list;
    private Context context;
    /**
     * Group list id, sent to the next screen as the string extra "group_list_id".
     */
    private int id;
    /**
     * When true, rows open the account screen for recording or editing with "oval" true. When
     * false, every row reads "查看" and sends "oval" false.
     */
    private boolean order_oval;


    private String mCompanyId;

    /**
     * Compared only against 3. For example, status 2 hides the already-collected fields and status
     * 3 shows them.
     */
    private int status;
    public GuideGroupDetailsTuanAdapter(List<GuideGroupDetailstDayBean.ItemBean> list, Context context, int id, boolean order_oval, int status,String company_id) {
        this.list = list;
        this.context = context;
        this.order_oval = order_oval;
        this.mCompanyId=company_id;
        this.status=status;
        this.id=id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
          // Replaces the context given to the constructor with the RecyclerView's own. Later
          // resource lookups and the click Intent use this one.
          context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.activity_guide_group_details_car_item, parent, false);
        return new ItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        GuideGroupDetailstDayBean.ItemBean itemBean = list.get(position);
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        // The top divider appears only on the first row.
        itemViewHolder.v1.setVisibility(position==0?View.VISIBLE:View.GONE);

        // The layout is shared with other row kinds, so the time line and the ll2 block are hidden
        // for this kind.
        itemViewHolder.tvTime.setVisibility(View.GONE);
        itemViewHolder.ll2.setVisibility(View.GONE);

        itemViewHolder.ivType.setImageResource(R.mipmap.tuanfei);
        itemViewHolder.tvName.setText(itemBean.name);
        itemViewHolder.tvDriverName.setText("游客联系人："+ StringUtils.emptyToWu(itemBean.tourist_name));
        itemViewHolder.tvDriverMobile.setText(itemBean.tourist_mobile);


        itemViewHolder.tvCarNumber.setText("成团人数："+"成人 "+itemBean.adults+"，儿童 "+itemBean.children);

        // Holders are recycled, so the default status color is restored on every bind. Only the
        // unrecorded branch below overrides it.
        itemViewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_505050));

            itemViewHolder.tvImprestType.setText("导游应现收：");
            itemViewHolder.tvImprestAmount.setText("¥" + StringUtils.emptyTozero(itemBean.should_received_cash));
            // Shows the collected-cash label and amount from status 3 upward. The unrecorded
            // branch below can still hide them.
            itemViewHolder.tvPayType.setVisibility(status >= 3 ? View.VISIBLE : View.GONE);
            itemViewHolder.tvPayAllAmount.setVisibility(status >= 3 ? View.VISIBLE : View.GONE);
            itemViewHolder.tvPayType.setText("，" + "导游已现收：");

            // Both branches set the marker and the color, so a recycled holder never keeps the
            // previous row's state. For example, received "120" against should-receive "100" shows
            // ivChao and the red color. Equal values take the else branch.
            if (StringUtils.stringTodouble(itemBean.received_cash)> StringUtils.stringTodouble(itemBean.should_received_cash)){
                itemViewHolder.ivChao.setVisibility(View.VISIBLE);
                itemViewHolder.tvPayAllAmount.setTextColor(Color.parseColor("#ff4558"));//超出应收时红色
            }else{
                itemViewHolder.tvPayAllAmount.setTextColor(Color.parseColor("#ffac47"));
                itemViewHolder.ivChao.setVisibility(View.GONE);
            }
            itemViewHolder.tvPayAllAmount.setText("¥" + StringUtils.emptyTozero(itemBean.received_cash));



        // A fresh Intent is built on each bind and captured by the listener, so a tap always
        // carries the id of the item currently bound to that holder.
        final Intent intentVisitor = new Intent(context, OrderAccountActivity.class);
        intentVisitor.putExtra("company_id", mCompanyId);//机构id
        intentVisitor.putExtra("group_list_id", ""+id);
        intentVisitor.putExtra("id", StringUtils.emptyTozero(itemBean.id));
        if (order_oval) {//是记账，还是修改
           // An is_tally of "0" means nothing has been recorded yet. The collected amount is then
           // hidden even when status is 3 or more. Any other value, null included, is treated as
           // recorded.
           if ("0".equals(itemBean.is_tally)){
               itemViewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_00c8af));
                itemViewHolder.tvStatus.setText("记账");
                itemViewHolder.tvPayType.setVisibility(View.GONE);
               itemViewHolder.tvPayAllAmount.setVisibility(View.GONE);
               intentVisitor.putExtra("oval", true);
            }else{
                itemViewHolder.tvStatus.setText("修改");
                intentVisitor.putExtra("oval", true);
           }
        }else{
            itemViewHolder.tvStatus.setText("查看");
            intentVisitor.putExtra("oval", false);
        }


        //列表点击事件
        itemViewHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The click is first passed to VdsAgent, and then the row's Intent is started from
                // the context.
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
        // A null list yields zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up every view once when the holder is created, so binding never calls findViewById.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivType;
        public TextView tvName;
        public TextView tvStatus;

        public TextView tvDriverName;
        public TextView tvDriverMobile;

        public TextView tvCarNumber;//人数

        public TextView tvTime;

        public LinearLayout ll2;
        public TextView tvImprest;
        public TextView tvImprestAmount;
        public TextView tvPayType;
        public TextView tvPayAllAmount;

        public TextView tvCashPayment;
        public TextView tvSigning;

        public ImageView ivChao;

        public View v1, v2;
        public LinearLayout ll;

        public TextView tvImprestType;

        public ItemViewHolder(View view) {
            super(view);
            ivChao = view.findViewById(R.id.iv_chao);
            tvImprestType = view.findViewById(R.id.tv_imprest_type);

            v1 = view.findViewById(R.id.v1);
            ll = view.findViewById(R.id.ll);
            ivType = view.findViewById(R.id.iv_type);
            tvName = view.findViewById(R.id.tv_name);
            tvStatus = view.findViewById(R.id.tv_status);

            tvDriverName = view.findViewById(R.id.tv_driver_name);
            tvDriverMobile = view.findViewById(R.id.tv_driver_mobile);
            tvCarNumber = view.findViewById(R.id.tv_car_number);
            tvTime = view.findViewById(R.id.tv_time);

            ll2 = view.findViewById(R.id.ll2);

            tvImprest = view.findViewById(R.id.tv_imprest);
            tvCashPayment = view.findViewById(R.id.tv_cash_payment);
            tvSigning = view.findViewById(R.id.tv_signing);
            tvImprestAmount = view.findViewById(R.id.tv_imprest_amount);
            tvPayType = view.findViewById(R.id.tv_pay_type);
            tvPayAllAmount = view.findViewById(R.id.tv_pay_all_amount);
            v2 = view.findViewById(R.id.v2);
        }
    }


}
