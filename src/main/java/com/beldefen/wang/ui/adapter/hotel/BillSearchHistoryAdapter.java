/*
 * Shows up to ten search-history words in a RecyclerView and reports row clicks to an optional
 * listener. addData appends words and clearData empties them, each followed by a full refresh.
 * getItemCount caps the visible rows, so only the first ten entries of the list are bound. The
 * click listener must be set before rows are bound, because onBindViewHolder attaches a click
 * handler only when one is present.
 */
package com.beldefen.wang.ui.adapter.hotel;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;

import java.util.ArrayList;
import java.util.List;

public class BillSearchHistoryAdapter extends RecyclerView.Adapter<BillSearchHistoryAdapter.WordViewHolder> {

    private List<String> data = new ArrayList<>();

    public void addData(List<String> data) {
        if(data != null)
            this.data.addAll(data);

        notifyDataSetChanged();
    }

    public void clearData() {
        if(data != null) {
            data.clear();
        }

        notifyDataSetChanged();
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final WordViewHolder holder, final int position) {
        if(mOnRecyclerViewItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    mOnRecyclerViewItemClickListener.OnRecyclerViewItemClick(holder.itemView, position);
                }
            });
        }

        holder.bindData(data.get(position));
    }

    @Override
    public int getItemCount() {
        // Example: with 15 stored words the list shows 10 rows, positions 0 to 9; with 4 words it
        // shows 4.
        return data.size() > 10 ? 10 : data.size();
    }

    public class WordViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_word;

        public WordViewHolder(View itemView) {
            super(itemView);

            tv_word = itemView.findViewById(R.id.tv_word);
        }

        public void bindData(String word) {
            tv_word.setText(word);
        }
    }

    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    public interface OnRecyclerViewItemClickListener{
        void OnRecyclerViewItemClick(View view, int position);
    }
}
