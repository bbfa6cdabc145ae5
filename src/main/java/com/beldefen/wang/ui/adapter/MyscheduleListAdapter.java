/*
 * Shows schedule entries in a RecyclerView, where each DayListBean picks its row layout through
 * its belongto value. getItemViewType returns that value, and onCreateViewHolder builds an
 * Item1ViewHolder for 1 and an Item2ViewHolder for any other value. onBindViewHolder then
 * dispatches on the holder's class to fill either group fields or trip fields. In both layouts v1
 * is shown only on the last row, and each row's click is reported to VdsAgent. Type-1 rows also
 * open GuideGroupDetailsActivity when clicked.
 */
package com.beldefen.wang.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.guides.GuideGroupDetailsActivity;
import com.beldefen.wang.ui.bean.MyscheduleBean;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.StringUtils;

import java.util.List;

public class MyscheduleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;


    /**
     * Held by reference; a null list counts as zero rows.
     */
    List<MyscheduleBean.DayListBean> list;


    public MyscheduleListAdapter(Context context, List<MyscheduleBean.DayListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The raw belongto value becomes the view type, so every value other than 1 shares the Item2
     * layout. For example, 0 and 2 both produce an Item2ViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        MyscheduleBean.DayListBean dayListBean = list.get(position);
        return dayListBean.belongto;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Inflating against parent with attachToRoot false keeps the XML layout params and
            // leaves attaching the view to RecyclerView.
            View view = LayoutInflater.from(context).inflate(R.layout.view_frequan_adapter, parent, false);
            return new Item1ViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent, false);
        return new Item2ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Final so the click listener can capture this row's bean. The listener is set again on
        // every bind, so a recycled holder never opens the previous row's group.
        final MyscheduleBean.DayListBean dayListBean = list.get(position);
        if (holder instanceof Item1ViewHolder) {

            ((Item1ViewHolder) holder).ll.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent bonusIntent = new Intent(context, GuideGroupDetailsActivity.class);
                    // group_id is converted with StringUtils.stringToint before being sent as
                    // "id"; company_id is passed unchanged.
                    bonusIntent.putExtra("id", StringUtils.stringToint(dayListBean.group_id));
                    bonusIntent.putExtra("company_id", dayListBean.company_id);
                    if (!(context instanceof Context)) {
                        context.startActivity(bonusIntent);
                    } else {
                        VdsAgent.startActivity(context, bonusIntent);
                    }
                }
            });


            ((Item1ViewHolder) holder).tvName.setText(dayListBean.group_name);
            ((Item1ViewHolder) holder).tvCompanyName.setText(dayListBean.company_name);

            // Both ends use a month.day pattern and are joined with a hyphen, so the row reads as
            // two short dates around a dash.
            String startTime = DateUtil.formatDate("MM.dd", dayListBean.begintime);
            String endTime = DateUtil.formatDate("MM.dd", dayListBean.endtime);
            ((Item1ViewHolder) holder).tvTime.setText(startTime + "-" + endTime);
            // Only the last row shows v1. Other rows hide it with GONE, so it takes no space.
            if (position == getItemCount() - 1) {

                ((Item1ViewHolder) holder).v1.setVisibility(View.VISIBLE);
            } else {
                ((Item1ViewHolder) holder).v1.setVisibility(View.GONE);
            }

        } else if (holder instanceof Item2ViewHolder) {
            ((Item2ViewHolder) holder).ll.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // This listener only forwards the click to VdsAgent.
                    VdsAgent.onClick(this, v);
                }
            });


            ((Item2ViewHolder) holder).tvBegintime.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm", Long.valueOf(dayListBean.begintime).longValue()));

            ((Item2ViewHolder) holder).tvCusContactMobile.setText(dayListBean.company_name);


            ((Item2ViewHolder) holder).startAddress1.setText(dayListBean.begincity);
            ((Item2ViewHolder) holder).startAddress.setText(dayListBean.start_address);


            ((Item2ViewHolder) holder).endAddress1.setText(dayListBean.endcity);
            ((Item2ViewHolder) holder).endAddress.setText(dayListBean.end_address);


            // The same last-row rule as in the type-1 branch. Binding this row parses begintime
            // with Long.valueOf, which throws NumberFormatException if begintime is not numeric.
            if (position == getItemCount() - 1) {

                ((Item2ViewHolder) holder).v1.setVisibility(View.VISIBLE);
            } else {
                ((Item2ViewHolder) holder).v1.setVisibility(View.GONE);
            }


        }


    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    /**
     * Views for rows whose belongto is 1: group name, company name, date range, the clickable ll
     * and v1.
     */
    public static class Item1ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        TextView tvTime;

        TextView tvCompanyName;
        View v1;
        View ll;

        public Item1ViewHolder(View itemView) {
            super(itemView);
            v1 = itemView.findViewById(R.id.v1);
            ll = itemView.findViewById(R.id.ll);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvCompanyName = (TextView) itemView.findViewById(R.id.tv_company_name);

        }
    }

    /**
     * Views for every other belongto value: start time, company name (shown in
     * tvCusContactMobile), start and end city with address, plus ll and v1.
     */
    public static class Item2ViewHolder extends RecyclerView.ViewHolder {
        TextView tvBegintime;
        TextView tvCusContactMobile;


        TextView startAddress1, startAddress, endAddress1, endAddress;
        View v1;
        View ll;

        public Item2ViewHolder(View itemView) {
            super(itemView);
            v1 = itemView.findViewById(R.id.v1);
            ll = itemView.findViewById(R.id.ll);
            tvBegintime = (TextView) itemView.findViewById(R.id.tv_begintime);
            tvCusContactMobile = (TextView) itemView.findViewById(R.id.tv_cus_contact_mobile);


            startAddress1 = (TextView) itemView.findViewById(R.id.startAddress1);
            startAddress = (TextView) itemView.findViewById(R.id.startAddress);
            endAddress1 = (TextView) itemView.findViewById(R.id.endAddress1);
            endAddress = (TextView) itemView.findViewById(R.id.endAddress);


        }
    }
}
