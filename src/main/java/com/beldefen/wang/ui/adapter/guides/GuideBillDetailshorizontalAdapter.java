/*
 * Shows a row of string titles as tabs, highlighting the one at index with an accent color and the
 * indicator view v1, and forwards each tap with its position to an optional listener. A title
 * containing 0 is displayed with every 0 removed and, when not selected, drawn in grey instead of
 * the normal color. The adapter never changes index itself; callers set it and refresh.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;

import java.util.List;

public class GuideBillDetailshorizontalAdapter extends RecyclerView.Adapter<GuideBillDetailshorizontalAdapter.ViewHolder> {
    public List<String> datas = null;
    public Context context;
    /**
     * Position drawn as selected; it starts at the first title.
     */
    public int index = 0;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public GuideBillDetailshorizontalAdapter(List<String> datas) {
        this.datas = datas;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    @Override
    public GuideBillDetailshorizontalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context is captured from the parent here, so the color lookups in onBindViewHolder rely
        // on a holder having been created first.
        context = parent.getContext();
        View View = LayoutInflater.from(context).inflate(R.layout.activity_guide_bill_item, parent, false);
        ViewHolder holder = new ViewHolder(View);
        return holder;
    }

    @Override
    public void onBindViewHolder(GuideBillDetailshorizontalAdapter.ViewHolder holder, final int position) {
        String title = datas.get(position);
        // Every 0 is removed, not just a trailing one: A0 shows as A, but 100 shows as 1.
        holder.tvTitle.setText(title.replace("0", ""));
        if (index == position) {
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.wd_00c8af));
            holder.v1.setVisibility(View.VISIBLE);
        } else {
            // The grey check runs on the raw title, so a 0 still counts even though it was
            // stripped for display.
            holder.tvTitle.setTextColor(title.contains("0") ? context.getResources().getColor(R.color.wd_c8c8c8) : context.getResources().getColor(R.color.wd_505050));
            holder.v1.setVisibility(View.GONE);
        }
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mOnItemClickListener != null) {
                    // position is the value captured when this row was bound.
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // datas must not be null.
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public RelativeLayout rl;
        public View v1;

        public ViewHolder(View itemView) {
            super(itemView);
            rl = itemView.findViewById(R.id.rl);
            tvTitle = itemView.findViewById(R.id.tv_title);
            v1 = itemView.findViewById(R.id.v1);
        }
    }

}
