/*
 * Shows a list of TripListBean entries as tappable day and name cells, colouring each one by
 * whether it is selected and whether its position is below the index threshold. The caller
 * supplies the list to the constructor, may change index and set a click listener, and gets back
 * the position of each tapped cell through OnRecyclerViewItemClickListener.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.TripListBean;

import java.util.List;

public class GuideGroupDetailshorizontalAdapter extends RecyclerView.Adapter<GuideGroupDetailshorizontalAdapter.ViewHolder>{

    public List<TripListBean> datas =null;
    public Context context;
    /**
     * Threshold for rows that are not selected: positions below it are drawn in 8c8c8c and the
     * rest in 505050. With the default of 1000, every position under 1000 is grey; with index = 3,
     * rows 0 to 2 are grey and row 3 onward is darker.
     */
    public int index =1000;

    public GuideGroupDetailshorizontalAdapter(List<TripListBean> datas) {
        this.datas = datas;
    }

    public interface OnRecyclerViewItemClickListener{
        void onItemClick(View view,int position);
    }
    /**
     * Stays null until setOnItemClickListener is called, and clicks are ignored while it is null.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener =null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener){
        this.mOnItemClickListener =mOnItemClickListener;
    }

    //创建新View，被LayoutManager所调用
    @Override
    public GuideGroupDetailshorizontalAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Kept for the colour lookups in onBindViewHolder; RecyclerView creates a holder before
        // binding it, so context is set by the time it is read.
        context = viewGroup.getContext();
        View view =  LayoutInflater.from(context)
                .inflate(R.layout.activity_guide_group_item,viewGroup,false);
        ViewHolder viewHolder =new ViewHolder(view);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout rLayout;
        public TextView tv_day;
        public TextView tv_name;
        public ImageView iv;
        public ViewHolder(View view){
            super(view);
            rLayout =view.findViewById(R.id.r_layout);
            tv_day =view.findViewById(R.id.tv_day);
            tv_name =view.findViewById(R.id.tv_name);
            iv =view.findViewById(R.id.iv);
        }
    }

    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(GuideGroupDetailshorizontalAdapter.ViewHolder viewHolder, final int position) {
        TripListBean bean = datas.get(position);
        String name=bean.getName();
        viewHolder.tv_name.setText(name);
        viewHolder.tv_day.setText(bean.getDay());
        // Each branch sets both text colours and the visibility of iv, so a recycled holder never
        // keeps the look of the row it showed before.
        if(bean.getIsselect() == 1){
            viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.wd_00c8af));
            viewHolder.tv_day.setTextColor(context.getResources().getColor(R.color.wd_00c8af));
            viewHolder.iv.setVisibility(View.VISIBLE);
        }else{
            viewHolder.iv.setVisibility(View.GONE);
            if(index>position){
                viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.wd_8c8c8c));
                viewHolder.tv_day.setTextColor(context.getResources().getColor(R.color.wd_8c8c8c));
            }else{
                viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.wd_505050));
                viewHolder.tv_day.setTextColor(context.getResources().getColor(R.color.wd_505050));
            }
        }
        // The listener reports the position captured when the row was bound, not a position looked
        // up at click time.
        viewHolder.rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(mOnItemClickListener !=null){
                    mOnItemClickListener.onItemClick(v,position);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        // The count follows the current size of datas, so the caller must notify the adapter after
        // changing that list.
        return datas.size();
    }
}
