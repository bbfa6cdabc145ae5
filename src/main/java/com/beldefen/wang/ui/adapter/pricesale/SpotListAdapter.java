/*
 * Shows spot offer items by resource name, with a row layout chosen by the type given at
 * construction. A type of 0 uses the plain layout with icon and count; any other value uses the
 * selectable layout with a delete button and a nested ticket list. The public dataList backs
 * count, lookup and binding, and each add, delete, replace or append refreshes afterwards. In the
 * selectable layout, a SpotClickListener built with this adapter and the row position is attached
 * to the delete button.
 */
package com.beldefen.wang.ui.adapter.pricesale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.pricesale.SpotOfferBean;
import com.beldefen.wang.ui.view.guide.CustomListView;
import com.beldefen.wang.utils.NToast;

import java.util.ArrayList;
import java.util.List;

public class SpotListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    public List<SpotOfferBean.ItemsBean> dataList = new ArrayList<>();
    /**
     * 0 unless set by the two-argument constructor; there is no setter, so one adapter uses one
     * layout for all its rows.
     */
    private int type;

    public SpotListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public SpotListAdapter(Context mContext, int type) {
        this.mContext = mContext;
        this.type = type;
    }

    public void add(SpotOfferBean.ItemsBean object) {
        dataList.add(object);
        notifyDataSetChanged();
    }

    public void delete(int position) {
        dataList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Empties the list first; the argument must be non-null, as addAll throws on null.
     */
    public void replaceList(List<SpotOfferBean.ItemsBean> datalist) {
        dataList.clear();
        dataList.addAll(datalist);
        notifyDataSetChanged();
    }

    public void addList(List<SpotOfferBean.ItemsBean> datalist) {
        dataList.addAll(datalist);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public SpotOfferBean.ItemsBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SpotListViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new SpotListViewHolder();
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with no parent drops the XML root's layout params; holder fields for the
            // other layout stay null.
            convertView = inflater.inflate(type == 0 ? R.layout.spot_list_item : R.layout.spot_list_select_item, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            if (type == 0) {
                viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            } else {
                viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                viewHolder.clv_ticket = (CustomListView) convertView.findViewById(R.id.clv_ticket);
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SpotListViewHolder) convertView.getTag();
        }
        SpotOfferBean.ItemsBean data = dataList.get(position);
        viewHolder.tv_name.setText(data.resource_name);
        if (type != 0) {
            // The listener is attached on every bind so it carries the shown position.
            viewHolder.tv_delete.setOnClickListener(new SpotClickListener(this, position));
        }
        return convertView;
    }

    /**
     * The position is zero-based, so tapping delete on the first row toasts "点击删除了第0条数据"; the item
     * is not removed here.
     */
    final void showDeleteToast(int position, View view) {
        NToast.shortToast(mContext,"点击删除了第"+position + "条数据");
    }


    private class SpotListViewHolder {
        TextView tv_name,tv_count,tv_delete;
        ImageView iv_icon;
        CustomListView clv_ticket;


    }
}
