/*
 * Renders one card per car-booking item of a guide's group day in a RecyclerView. Each card shows
 * the supplier, driver, vehicle and usage time, and its settlement amounts are prefixed with the
 * item's currency symbol. onBindViewHolder chooses the action label and the colors from the item's
 * is_tally flag, together with the status and title2 values given to the constructor. A click on
 * the card opens GuideCarAccountActivity with an Intent carrying the group, selected position,
 * date, company and item id. It also carries an oval flag telling whether the entry may be edited.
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
import com.beldefen.wang.ui.activity.guides.account.GuideCarAccountActivity;
import com.beldefen.wang.ui.bean.guides.GuideGroupDetailstDayBean;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.StringUtils;

import java.util.List;

public class GuideGroupDetailsCarAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>{
    public List<GuideGroupDetailstDayBean.ItemBean> list;
    public Context context;
    /**
     * Group list id, sent as the string extra group_list_id when a card is clicked.
     */
    private int id;
    /**
     * Status code that, together with title2, decides whether an item can be booked or changed; 3
     * and 4 allow it for every item, while 5 and 8 depend on title2.
     */
    private int status;
    private int mSelectedPos;
    private String date;
    private String mCompanyId;
    /**
     * Compared as a string against "0", "2" and "3" in the status rules of onBindViewHolder.
     */
    private String title2;

    public GuideGroupDetailsCarAdapter(List<GuideGroupDetailstDayBean.ItemBean> list, Context context, int id, int status, int mSelectedPos, String date, String company_id,String title2) {
        this.list = list;
        this.context = context;
        this.id = id;
        this.status = status;
        this.mSelectedPos = mSelectedPos;
        this.date = date;
        this.mCompanyId = company_id;
        this.title2 = title2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's, so the Intent and the color
        // lookups made while binding use the context the list is attached to.
        context=parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.activity_guide_group_details_car_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GuideGroupDetailstDayBean.ItemBean bean = list.get(position);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        String symbol = bean.currency_symbol;//货币符号
            // Only the first card shows the v1 view; visibility is set both ways because holders
            // are reused for other positions.
            viewHolder.v1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            viewHolder.ivType.setImageResource(R.mipmap.car);
            viewHolder.tvName.setText(bean.supplier_name);
            viewHolder.tvDriverName.setText("司机：" + StringUtils.emptyToWu(bean.driver_name));
            viewHolder.tvDriverMobile.setText(bean.driver_mobile);
            viewHolder.tvCarNumber.setText("车辆：" + bean.seat_count + "座，" + bean.car_number);
            viewHolder.tvTime.setText("用车时间：" + DateUtil.formatDate("MM.dd HH:mm", bean.start_at) + "  - " + DateUtil.formatDate("MM.dd HH:mm", bean.end_at));
            // Each amount is passed through emptyTozero. tvPayAllAmount first gets the guide cash
            // payment and is overwritten with pay_all_amount only for tallied items below.
            viewHolder.tvImprestAmount.setText(symbol + StringUtils.emptyTozero(bean.dp_all_price));
            viewHolder.tvPayAllAmount.setText(symbol + StringUtils.emptyTozero(bean.dp_cash_payment));
            viewHolder.tvImprest.setText(symbol + StringUtils.emptyTozero(bean.imprest_amount));
            viewHolder.tvCashPayment.setText(symbol + StringUtils.emptyTozero(bean.cash_payment));
            viewHolder.tvSigning.setText(symbol + StringUtils.emptyTozero(bean.signing_amount));
            // Resets the status color on every bind, since a recycled holder may still carry the
            // highlight set for a bookable item; tallied items keep this color.
            viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_505050));
            viewHolder.tvPayType.setText("，导游现付：");
            final Intent intent = new Intent();
        // The group id and the position are turned into strings by concatenation, so they travel
        // as string extras, not ints.
        intent.putExtra("group_list_id",""+id);
        intent.putExtra("mSelectedPos",""+mSelectedPos);
        intent.putExtra("date",date);
        intent.putExtra("company_id",mCompanyId);
        intent.putExtra("id", bean.id);
        intent.setClass(context, GuideCarAccountActivity.class);
        //代表不同的状态
            if ("0".equals(bean.is_tally)) {   //未记账
               // For untallied items, the 记账 label, the highlight color and oval true are given
               // when status is 8 and title2 is not "2", when status is 5 and title2 is "3" or
               // "0", or when status is 3 or 4. For example, status 5 with title2 "2" falls
               // through to 查看 with oval false.
               if(8 == status && !"2".equals(title2)){
                   viewHolder.tvStatus.setText("记账");
                   viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_00c8af));
                   intent.putExtra("oval",true);
               }else if(5 == status && ("3".equals(title2)||"0".equals(title2))){
                   viewHolder.tvStatus.setText("记账");
                   viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_00c8af));
                   intent.putExtra("oval",true);
               }else if(3 == status || 4 == status){
                   viewHolder.tvStatus.setText("记账");
                   viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_00c8af));
                   intent.putExtra("oval",true);
               }else{
                   viewHolder.tvStatus.setText("查看");
                   intent.putExtra("oval", false);
               }
                // Untallied items hide the second amount row and the over-payment icon, and they
                // reset the amount color that a recycled tallied card may have turned red.
                viewHolder.ll2.setVisibility(View.GONE);
                viewHolder.ivChao.setVisibility(View.GONE);
                viewHolder.tvPayAllAmount.setTextColor(Color.parseColor("#ffac47"));
            }else{
                // Because && binds tighter than ||, this reads as (8 and title2 not "2") or 3 or
                // 4, or (5 and title2 "3"). Unlike the untallied case, status 5 with title2 "0"
                // gives 查看 here.
                if((8 == status && !"2".equals(title2) || 3 == status || 4 == status) || (5 == status && "3".equals(title2))){
                    viewHolder.tvStatus.setText("修改");
                    intent.putExtra("oval", true);
                }else{
                    viewHolder.tvStatus.setText("查看");
                    intent.putExtra("oval", false);
                }
                viewHolder.ll2.setVisibility(View.VISIBLE);
                viewHolder.tvPayType.setText("，付款总额：");
                // Marks over-payment when the total paid exceeds the settlement total: 1200
                // against 1000 shows the icon and red text, while 1000 against 1000 stays orange.
                if(StringUtils.stringTodouble(bean.pay_all_amount) > StringUtils.stringTodouble(bean.dp_all_price)){//如果付款总额大于结算总额
                    viewHolder.ivChao.setVisibility(View.VISIBLE);
                    viewHolder.tvPayAllAmount.setTextColor(Color.parseColor("#ff4558"));
                }else{
                    viewHolder.tvPayAllAmount.setTextColor(Color.parseColor("#ffac47"));
                    viewHolder.ivChao.setVisibility(View.GONE);
                }
                viewHolder.tvPayAllAmount.setText(symbol + StringUtils.emptyTozero(bean.pay_all_amount));
            }

        viewHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // For any non-null context the instanceof test is true, so the activity is started
                // through VdsAgent.startActivity.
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
        // A null list yields zero cards rather than an exception.
        return list == null ? 0 : list.size();
    }

    /**
     * Holds references to the card's child views, found once when the view is created so that
     * binding avoids repeated findViewById calls.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivChao;
        public TextView tvImprestType;
        public View v1;
        public LinearLayout ll;
        public ImageView ivType;
        public TextView tvName;
        public TextView tvStatus;
        public TextView tvDriverName;
        public TextView tvCarNumber;
        public TextView tvTime;
        public LinearLayout ll2;
        public TextView tvImprest;
        public TextView tvCashPayment;
        public TextView tvSigning;
        public TextView tvImprestAmount;
        public TextView tvPayType;
        public TextView tvPayAllAmount;
        public View v2;
        public TextView tvSigningNo;
        public TextView tvDriverMobile;

        public ItemViewHolder(View view) {
            super(view);
            ivChao = (ImageView) view.findViewById(R.id.iv_chao);
            tvImprestType = (TextView) view.findViewById(R.id.tv_imprest_type);
            v1 = (View) view.findViewById(R.id.v1);
            ll = (LinearLayout) view.findViewById(R.id.ll);
            ivType = (ImageView) view.findViewById(R.id.iv_type);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
            tvDriverName = (TextView) view.findViewById(R.id.tv_driver_name);
            tvDriverMobile = (TextView) view.findViewById(R.id.tv_driver_mobile);
            tvCarNumber = (TextView) view.findViewById(R.id.tv_car_number);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            ll2 = (LinearLayout) view.findViewById(R.id.ll2);
            tvImprest = (TextView) view.findViewById(R.id.tv_imprest);
            tvCashPayment = (TextView) view.findViewById(R.id.tv_cash_payment);
            tvSigning = (TextView) view.findViewById(R.id.tv_signing);
            tvImprestAmount = (TextView) view.findViewById(R.id.tv_imprest_amount);
            tvPayType = (TextView) view.findViewById(R.id.tv_pay_type);
            tvPayAllAmount = (TextView) view.findViewById(R.id.tv_pay_all_amount);
            v2 = (View) view.findViewById(R.id.v2);
            tvSigningNo = (TextView) view.findViewById(R.id.tv_signing_no);
        }
    }
}
