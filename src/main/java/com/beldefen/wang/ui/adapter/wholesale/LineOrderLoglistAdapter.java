/*
 * Binds a list of order log entries to rows drawn as a vertical timeline. getView inflates a row
 * only when no recycled view is passed in, caches its children in a LogViewHolder stored as the
 * view tag, and on every bind resets the timeline pieces from the row's position. The first row
 * and the last row each get their own end treatment, and every other row gets a plain middle
 * segment. The text fields come straight from the LogsBean at that position.
 */
package com.beldefen.wang.ui.adapter.wholesale;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.wholesale.LineOrderInfoBean;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.widget.DashedLine;

import java.util.List;

public class LineOrderLoglistAdapter extends BaseAdapter {
    List<LineOrderInfoBean.LogsBean> list;
    private Context context;

    public LineOrderLoglistAdapter(Context context, List<LineOrderInfoBean.LogsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives; getItem
        // and getView still index the list directly.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.line_order_log_list_item, null);
            holder = new LogViewHolder();

            holder.topTimelineGap = convertView.findViewById(R.id.v1);
            holder.topTimelineSpacer=convertView.findViewById(R.id.v2);
            holder.line1 = (DashedLine) convertView.findViewById(R.id.line1);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.line2 = (DashedLine) convertView.findViewById(R.id.line2);
            holder.tvOpIdentifyStr = (TextView) convertView.findViewById(R.id.tv_op_identify_str);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tvCreatedAt = (TextView) convertView.findViewById(R.id.tv_created_at);
            holder.tvMemo=convertView.findViewById(R.id.tv_memo);
            holder.bottomTimelineGap= convertView.findViewById(R.id.v3);
            holder.bottomTimelineSpacer= convertView.findViewById(R.id.v4);
            convertView.setTag(holder);

        } else {
            holder = (LogViewHolder) convertView.getTag();
        }
        // Every visibility is set on each bind, for both outcomes, because a recycled row may
        // earlier have been the first or last row. With three entries, position 0 shows both top
        // spacers, and positions 1 and 2 hide them.
        holder.topTimelineGap.setVisibility(position==0?View.VISIBLE:View.GONE);
        holder.topTimelineSpacer.setVisibility(position==0?View.VISIBLE:View.GONE);
        // The last-row tests use getCount() - 1, so with a single entry position 0 is both first
        // and last and gets both end treatments at once. The bottom gap turns INVISIBLE rather
        // than GONE, so it keeps its space.
        holder.bottomTimelineGap.setVisibility(getCount()-1==position?View.INVISIBLE:View.VISIBLE);
        holder.bottomTimelineSpacer.setVisibility(getCount()-1==position?View.VISIBLE:View.GONE);
        holder.line1.setVisibility(position==0?View.INVISIBLE:View.VISIBLE);
        holder.line2.setVisibility(getCount() - 1 == position ? View.INVISIBLE : View.VISIBLE);
        // The marker is 12 dp on the last row and 6 dp elsewhere. The row's LayoutParams object is
        // changed in place and reapplied, so a recycled last row shrinks back when it is reused
        // for an earlier position.
        int w = DeviceUtils.dip2px(context, getCount() - 1 == position ? 12 : 6);
        ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
        params.width = w;
        params.height = w;
        holder.iv.setLayoutParams(params);
        holder.iv.setImageResource(getCount() - 1 == position ? R.mipmap.order_status_1 : R.drawable.green_circle);

        LineOrderInfoBean.LogsBean logsBean = list.get(position);
        holder.tvOpIdentifyStr.setText(logsBean.op_identify_str);
        holder.tvUserName.setText("(" + logsBean.user_name + ")");
        holder.tvCreatedAt.setText(logsBean.created_at);
        // An empty or null memo shows a fixed placeholder instead of a blank field.
        holder.tvMemo.setText(TextUtils.isEmpty(logsBean.memo)?"无":logsBean.memo);
        return convertView;
    }

    class LogViewHolder {
       View topTimelineGap; //时间线上间隙上部分
        View topTimelineSpacer; //时间线上间隙下部分
        DashedLine line1;
        ImageView iv;
        DashedLine line2;
        TextView tvOpIdentifyStr;
        TextView tvUserName;
        TextView tvCreatedAt;
        TextView tvMemo;
        View bottomTimelineGap; //时间线下间隙上部分
        View bottomTimelineSpacer; //时间线下间隙下部分

    }



}
