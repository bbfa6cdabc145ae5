/*
 * Binds a list of SupResListBean items into rows showing each item's name and city, recycling row
 * views through a ResourceHolder tag. Two dividers swap roles by position, so the list ends with a
 * single bottom line.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.SupResListBean;

import java.util.List;

public class GudieResourceListAdapter extends BaseAdapter {
    private Context context;
    List<SupResListBean> list;

    public GudieResourceListAdapter(Context context, List<SupResListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields an empty list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ResourceHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_gudie_resource_list_item, null);
            holder = new ResourceHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvCity = (TextView) convertView.findViewById(R.id.tv_city);
            holder.middleDivider = (View) convertView.findViewById(R.id.v2);
            holder.bottomDivider = (View) convertView.findViewById(R.id.v3);
            convertView.setTag(holder);
        } else {
            holder = (ResourceHolder) convertView.getTag();
        }
        // Rows before the last show the middle divider and hide the bottom one, and the last row
        // does the opposite. With 4 items, positions 0 to 2 show v2 and position 3 shows v3.
        holder.middleDivider.setVisibility(getCount() - 1 == position ? View.GONE : View.VISIBLE);
        holder.bottomDivider.setVisibility(getCount() - 1 == position ? View.VISIBLE : View.GONE);
        SupResListBean bean = list.get(position);
        holder.tvName.setText(bean.name);
        holder.tvCity.setText(bean.city);
        return convertView;
    }

    class ResourceHolder {
        TextView tvName, tvCity;
        View middleDivider, bottomDivider, topDivider;
    }
}
