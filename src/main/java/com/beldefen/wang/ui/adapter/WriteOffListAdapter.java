/*
 * Shows write-off summaries as an expandable list: each group is one month with a label, an order
 * count and an expand arrow, and each child is one day with its count. A tap on a day opens
 * WriteOffDetailActivity for that date. The groupHolder and viewHolder fields are reassigned on
 * every getGroupView and getChildView call, so they only ever hold the holder of the row bound
 * last. Ids are plain positions and hasStableIds reports false, so the list does not rely on them
 * across data changes.
 */
package com.beldefen.wang.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.hotel.WriteOffDetailActivity;
import com.beldefen.wang.ui.bean.driver.WriteOffItem;
import com.beldefen.wang.utils.DateUtil;

import java.util.List;

public class WriteOffListAdapter extends BaseExpandableListAdapter {
    private List<WriteOffItem> itemList;
    private LayoutInflater inflater;
    private Context mContext;
    private ChildHolder viewHolder;
    private GroupHolder groupHolder;


    public WriteOffListAdapter(List<WriteOffItem> itemList, Context mContext) {
        this.itemList = itemList;
        this.mContext = mContext;
    }

    //父列表的个数
    @Override
    public int getGroupCount() {
        // itemList must be non-null; there is no null guard here, unlike getChildrenCount.
        return itemList.size();
    }

    //儿子列表的个数
    @Override
    public int getChildrenCount(int groupPosition) {
        // A month whose items are null counts as having no children, so such a group never asks
        // for child views.
        List<WriteOffItem.ItemsBean> items = itemList.get(groupPosition).getItems();
        return items == null ? 0 : items.size();
    }

    //父列表的class
    @Override
    public Object getGroup(int groupPosition) {
        return itemList.get(groupPosition);
    }

    //儿子列表的class
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<WriteOffItem.ItemsBean> items = itemList.get(groupPosition).getItems();
        // Returns null rather than failing when the month has no item list.
        return items == null ? null : items.get(childPosition);
    }

    //父列表Id
    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are just positions, so they change if months are reordered.
        return groupPosition;
    }

    //儿子列表Id
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at zero in each group, so they are only unique within one month.
        return childPosition;
    }

    //父子是否包含稳定Id
    @Override
    public boolean hasStableIds() {
        return false;
    }

    //父视图
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // Inflates and caches the group row's views the first time; later binds reuse the tagged
        // holder.
        if (view == null) {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.write_off_group_item, null);
            groupHolder = new GroupHolder();
            groupHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);
            groupHolder.tv_tag = (TextView) view.findViewById(R.id.tv_tag);
            groupHolder.tv_account = (TextView) view.findViewById(R.id.tv_account);
            groupHolder.group_img = (ImageView) view.findViewById(R.id.group_img);
            view.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) view.getTag();
        }
        final WriteOffItem writeOffItem = itemList.get(groupPosition);
        // The arrow is set on every bind so a recycled row always matches this group's expanded
        // state.
        if (isExpanded) {
            groupHolder.group_img.setImageResource(R.mipmap.order_arrow_up);
        } else {
            groupHolder.group_img.setImageResource(R.mipmap.order_arrow_down);
        }
        // When getDate equals DateUtil.getNowYM the row reads "本月账单"; otherwise it is built from
        // getYear and getMonth as year + "年" + month + "月账单".
        if(DateUtil.getNowYM().equals(writeOffItem.getDate())){
            groupHolder.tv_date.setText("本月账单");
        }else{
            groupHolder.tv_date.setText(writeOffItem.getYear() + "年" + writeOffItem.getMonth() + "月账单");
        }
        // Months with null or empty items hide the tag, count and arrow, leaving only the month
        // label visible.
        if (writeOffItem.getItems() == null || writeOffItem.getItems().size() == 0) {
            groupHolder.tv_tag.setVisibility(View.GONE);
            groupHolder.tv_account.setVisibility(View.GONE);
            groupHolder.group_img.setVisibility(View.GONE);
        } else {
            groupHolder.tv_tag.setVisibility(View.VISIBLE);
            groupHolder.tv_account.setVisibility(View.VISIBLE);
            groupHolder.group_img.setVisibility(View.VISIBLE);
        }
        // The count is set even while hidden, so a recycled row that later becomes visible already
        // shows the right number.
        groupHolder.tv_account.setText(writeOffItem.getNum() + "单");
        return view;
    }

    //子视图
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        // Inflates and caches the child row's views on first use and reuses the tagged holder
        // afterwards.
        if (view == null) {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.write_off_child_item, null);
            viewHolder = new ChildHolder();
            viewHolder.ll_child_item = (LinearLayout) view.findViewById(R.id.ll_child_item);
            viewHolder.tv_day = (TextView) view.findViewById(R.id.tv_day);
            viewHolder.tv_count = (TextView) view.findViewById(R.id.tv_count);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ChildHolder) view.getTag();
        }
        // Reads getItems without a null check; this is reached only for groups where
        // getChildrenCount returned more than zero.
        final WriteOffItem.ItemsBean itemsBean = itemList.get(groupPosition).getItems().get(childPosition);
        // The click goes on the whole row view and is rebound each time, so a recycled row opens
        // the date of the day it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent i = new Intent(mContext, WriteOffDetailActivity.class);
                // Sends the same date string shown in tv_day under the "white_date" key.
                i.putExtra("white_date", itemsBean.getDate());
                Context context = mContext;
                if (!(context instanceof Context)) {
                    context.startActivity(i);
                } else {
                    VdsAgent.startActivity(context, i);
                }
            }
        });
        viewHolder.tv_day.setText(itemsBean.getDate());
        viewHolder.tv_count.setText(itemsBean.getNum() + "单");
        return view;
    }

    //此条目是否可以选中
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable; taps are handled by the listener set on each child
        // view in getChildView.
        return false;
    }

    public class GroupHolder {
        private TextView tv_date;
        private TextView tv_tag;
        private TextView tv_account;
        private ImageView group_img;
    }

    public class ChildHolder {
        private LinearLayout ll_child_item;
        private TextView tv_day;
        private TextView tv_count;
    }

}
