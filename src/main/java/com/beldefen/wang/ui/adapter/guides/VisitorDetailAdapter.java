/*
 * Lists tourists with an adult or child icon, their name and their ID number. Rows are reused
 * through a VisitorDetailHolder stored in each view's tag. The adapter is display-only: it
 * attaches no listeners and never changes the list.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.Visitors;

import java.util.List;

public class VisitorDetailAdapter extends BaseAdapter {
    List<Visitors.TouristListBean> list;
    /**
     * Used only to build the inflater for new rows.
     */
    private Context context;

    public VisitorDetailAdapter(Context context, List<Visitors.TouristListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than a NullPointerException.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position itself.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        VisitorDetailHolder holder;
        // A fresh row is inflated and its three children are looked up once. A recycled row takes
        // them from the holder in its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.guide_visitor_group_view,null);
            holder = new VisitorDetailHolder();
            holder.iv = (ImageView) view.findViewById(R.id.iv);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvIdNumber = (TextView) view.findViewById(R.id.tv_id_number);
            view.setTag(holder);
        }else {
            holder = (VisitorDetailHolder) view.getTag();
        }
        Visitors.TouristListBean bean = list.get(i);
        // Type "1" shows the cheng icon. Any other value, including null, falls back to ertong.
        if ("1".equals(bean.type)) {
            holder.iv.setImageResource(R.mipmap.cheng);
        } else {
            holder.iv.setImageResource(R.mipmap.ertong);
        }
        // Both texts are set on every bind so a recycled row never keeps the previous visitor's
        // name or number.
        holder.tvName.setText(bean.name);
        holder.tvIdNumber.setText(bean.id_number);
        return view;
    }

    /**
     * Caches the icon and two text views of one row.
     */
    class VisitorDetailHolder {
        ImageView iv;
        TextView tvName;
        TextView tvIdNumber;

    }
}
