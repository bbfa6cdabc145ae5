/*
 * RecyclerView adapter that draws a row of Result entries, each showing its msg in tvTitle. The
 * final entry is drawn in wd_8c8c8c with its companion view tv hidden, while every earlier entry
 * uses wd_00c8af with tv shown, so the last entry reads differently from the rest. A tap on an
 * item's LinearLayout goes to the optional OnRecyclerViewItemClickListener with the bound
 * position, and is ignored while no listener is set.
 */
package com.beldefen.wang.ui.adapter.wholesale;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.Result;

import java.util.List;

public class DepartmentListHorizontalAdapter extends RecyclerView.Adapter<DepartmentListHorizontalAdapter.ViewHolder> {
	public List<Result> datas = null;
	/**
	 * Taken from the parent in onCreateViewHolder, so it stays null until the first holder is
	 * created; onBindViewHolder needs it to resolve colours.
	 */
	public Context context;
	public int index=0;
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	public DepartmentListHorizontalAdapter(List<Result> datas) {
		this.datas = datas;
	}

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		context = parent.getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.department_list_horizontal_item, parent, false);
		ViewHolder vh = new ViewHolder(view);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		Result msg = datas.get(position);
		holder.tvTitle.setText(msg.msg);
		// Example: with 3 entries, position 2 gets wd_8c8c8c and hides tv, while positions 0 and 1
		// get wd_00c8af and show tv.
		if (getItemCount() - 1 == position) {
			holder.tvTitle.setTextColor(context.getResources().getColor(
					R.color.wd_8c8c8c));
			holder.tv.setVisibility(View.GONE);
		} else {
			holder.tvTitle.setTextColor(context.getResources().getColor(
					R.color.wd_00c8af));
			holder.tv.setVisibility(View.VISIBLE);
		}
		holder.ll.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return datas != null ? datas.size() : 0;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView tvTitle,tv;
		public LinearLayout ll;

		public ViewHolder(View v) {
			super(v);
			tvTitle = (TextView) v.findViewById(R.id.tv_name);
			tv = (TextView) v.findViewById(R.id.tv);
			ll = (LinearLayout) v.findViewById(R.id.ll);
		}
	}

	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, int position);
	}
}
