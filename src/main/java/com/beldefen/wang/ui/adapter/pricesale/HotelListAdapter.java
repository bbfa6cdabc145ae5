/*
 * Shows hotel offer items in a ListView-style adapter whose row layout depends on the type given
 * at construction. A type of 0 picks the plain item layout with icon and count; any other value
 * picks the selectable layout with a delete button and a nested ticket list. The public dataList
 * is the single source for count, items and rows; add, delete, replaceList and addList each change
 * it and then refresh the view. Rows are recycled through a holder stored as the view's tag.
 */
package com.beldefen.wang.ui.adapter.pricesale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.pricesale.HotelOfferBean;
import com.beldefen.wang.ui.view.guide.CustomListView;
import com.beldefen.wang.utils.NToast;

import java.util.ArrayList;
import java.util.List;

public class HotelListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    public List<HotelOfferBean.ItemsBean> dataList = new ArrayList<>();
    /**
     * Defaults to 0 with the one-argument constructor, which selects the plain layout.
     */
    private int type;

    public HotelListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public HotelListAdapter(Context mContext, int type) {
        this.mContext = mContext;
        this.type = type;
    }

    public void add(HotelOfferBean.ItemsBean object) {
        dataList.add(object);
        notifyDataSetChanged();
    }

    /**
     * position must be a valid index into dataList, as List.remove throws otherwise.
     */
    public void delete(int position) {
        dataList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Clears before copying, so passing dataList itself would leave the list empty.
     */
    public void replaceList(List<HotelOfferBean.ItemsBean> datalist) {
        dataList.clear();
        dataList.addAll(datalist);
        notifyDataSetChanged();
    }

    public void addList(List<HotelOfferBean.ItemsBean> datalist) {
        dataList.addAll(datalist);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public HotelOfferBean.ItemsBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HotelListViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new HotelListViewHolder();
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with no parent means the root's layout params from the XML are not
            // applied; holder fields for the other type stay null.
            convertView = inflater.inflate(type == 0 ? R.layout.spot_list_item : R.layout.spot_list_select_item, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            if (type == 0) {
                viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            } else {
                viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                viewHolder.clv_ticket = (CustomListView) convertView.findViewById(R.id.clv_ticket);
                // The handler is attached once per inflated view and reads the position from the
                // view's tag, which each bind refreshes, so a recycled row reports its current
                // position.
                viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NToast.shortToast(mContext,"点击删除了第"+v.getTag() + "条数据");
                    }
                });
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HotelListViewHolder) convertView.getTag();
        }
        HotelOfferBean.ItemsBean data = dataList.get(position);
        viewHolder.tv_name.setText(data.name);
        // Only the selectable layout has tv_delete, so the tag is set only when type is not 0.
        if (type != 0) {
            viewHolder.tv_delete.setTag(position);
        }
        return convertView;
    }


    private class HotelListViewHolder {
        TextView tv_name,tv_count,tv_delete;
        ImageView iv_icon;
        CustomListView clv_ticket;


    }
}
