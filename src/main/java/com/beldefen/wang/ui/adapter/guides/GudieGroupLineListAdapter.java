/*
 * Shows a group's lines, each row giving the line's name, its date span and a nested list of the
 * line's orders. getView fills a cached holder and gives the nested list a fresh
 * GudieGroupLineitemListAdapter built from the line's own list. The company and group ids held
 * here are passed on so the order rows can open their detail screen.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.GuideLine;
import com.beldefen.wang.widget.NoScrollListView;

import java.util.List;

public class GudieGroupLineListAdapter extends BaseAdapter{
    private Context context;
    List<GuideLine> list;
    private String mCompanyId;
    private String group_id;

    public GudieGroupLineListAdapter(Context context, List<GuideLine> list,String company_id,String group_id) {
        this.context = context;
        this.list = list;
        this.mCompanyId = company_id;
        this.group_id = group_id;
    }

    @Override
    public int getCount() {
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
        GroupLineViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_guide_line, null);
            holder = new GroupLineViewHolder();
            holder.tvGroupName = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.tvStartEnd = (TextView) convertView.findViewById(R.id.tv_start_end);
            holder.listView = (NoScrollListView) convertView.findViewById(R.id.list_view);
            convertView.setTag(holder);
        } else {
            holder = (GroupLineViewHolder) convertView.getTag();
        }
        final GuideLine guideLine = list.get(position);
        holder.tvGroupName.setText(guideLine.name);
        // Each '-' inside come_at and return_at becomes '.', so the only '-' left in the text is
        // the one between start and end.
        holder.tvStartEnd.setText(guideLine.come_at.replace("-",".") + "-" + guideLine.return_at.replace("-","."));
        // A new inner adapter is made on every bind, so a recycled row never shows the orders of
        // the line it held before.
        holder.listView.setAdapter(new GudieGroupLineitemListAdapter(context, guideLine.list,mCompanyId,group_id));

        return convertView;
    }

    /**
     * Views of one line row, found once at inflation and reused through the tag.
     */
    class GroupLineViewHolder{
        TextView tvGroupName;
        TextView tvStartEnd;
        NoScrollListView listView;

    }
}
