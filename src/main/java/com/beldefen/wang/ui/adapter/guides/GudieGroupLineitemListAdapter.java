/*
 * Lists the orders under one line, each row showing the order number and head count and opening
 * GuideVisitorDetailActivity when tapped. The company and group ids come from the constructor, as
 * GudieGroupLineListAdapter passes them down, and go into every launch Intent together with the
 * tapped order's id and number.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.guides.GuideVisitorDetailActivity;
import com.beldefen.wang.ui.bean.guides.GuideLine;

import java.util.List;

public class GudieGroupLineitemListAdapter extends BaseAdapter{
    private Context context;
    List<GuideLine.ListBean> list;
    private String mCompanyId;
    private String group_id;

    public GudieGroupLineitemListAdapter(Context context, List<GuideLine.ListBean> list,String company_id,String group_id) {
        this.context = context;
        this.list = list;
        this.mCompanyId = company_id;
        this.group_id = group_id;
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads entries straight from list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupLineItemViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.guide_adapter_line_item, null);
            holder = new GroupLineItemViewHolder();
            holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.tvAdultsChildren = (TextView) convertView.findViewById(R.id.tv_adults_children);
            holder.v1 = convertView.findViewById(R.id.v1);

            convertView.setTag(holder);
        } else {
            holder = (GroupLineItemViewHolder) convertView.getTag();
        }
        // The divider shows under every row but the last; both branches set it because rows are
        // recycled.
        if (position == list.size() - 1) {
            holder.v1.setVisibility(View.GONE);
        }else{
            holder.v1.setVisibility(View.VISIBLE);
        }
        final GuideLine.ListBean listBean = list.get(position);
        holder.tvOrderNo.setText(listBean.order_no);
        // Adults and children are joined by '+', so 2 adults and 1 child show as "2+1".
        holder.tvAdultsChildren.setText(listBean.adults + "+" + listBean.children);
        // The listener is replaced on each bind and captures this position's listBean, so a tap
        // opens the order shown at that moment.
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is reported to the GrowingIO agent before the detail screen starts.
                VdsAgent.onClick(this, v);
                final Intent intent = new Intent(context, GuideVisitorDetailActivity.class);
                intent.putExtra("company_id",mCompanyId);
                // Appending "" turns the id into a String, so this extra is a String whatever type
                // id has.
                intent.putExtra("order_id",listBean.id + "");
                intent.putExtra("group_id",group_id);
                intent.putExtra("order_no",listBean.order_no);
                if (!(context instanceof Context)) {
                    context.startActivity(intent);
                } else {
                    VdsAgent.startActivity(context, intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Views of one order row, found once at inflation and reused through the tag.
     */
    class GroupLineItemViewHolder{
        LinearLayout llItem;
        TextView tvOrderNo;
        TextView tvAdultsChildren;
        View v1;

    }
}
