/*
 * Fills grid cells from three lists read at the same position: titles from the adapter's own list,
 * icons from iconIds and status codes from statusList. Each bind hides the state text, then hands
 * the cell and its status to the BaseRole, and the view that call returns becomes the cell.
 */
package com.beldefen.wang.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.adapter.guides.BaseListAdapter;
import com.beldefen.wang.ui.adapter.guides.ViewHolder;
import com.beldefen.wang.ui.bean.BaseRole;

import java.util.List;

/**
 * 类描述：首页司机、账户等子界面的适配器，状态视图交由BaseRole处理
 */
public class AppChildAdapter extends BaseListAdapter<String>{

	private List<Integer> mIconIds;
	private List<Integer> mStatusList;
	private BaseRole mRole;
	
	public AppChildAdapter(Context context, List<String> list,List<Integer> iconIds, List<Integer> statusList, BaseRole role) {
		super(context, list);
		this.mIconIds = iconIds;
		this.mStatusList = statusList;
		this.mRole = role;
	}
	
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.adapter_driver_grid, null);
		}
		TextView name = ViewHolder.get(convertView, R.id.title);
		TextView stateTv = ViewHolder.get(convertView, R.id.certified_state);
		ImageView iconView = ViewHolder.get(convertView, R.id.icon);
		
		name.setText(getList().get(position));		
		// Positions past the end of the icon list still get a resource, the first icon, but it is
		// drawn invisible. With 3 icons, position 5 holds icon 0 hidden.
		iconView.setImageResource(position >= mIconIds.size() ? mIconIds.get(0) : mIconIds.get(position));
		iconView.setVisibility(position >= mIconIds.size() ? View.INVISIBLE : View.VISIBLE);
		
		// When the status list is shorter than the title list, the extra positions pass -10 on to
		// the role.
		Integer status = position >= mStatusList.size() ? Integer.valueOf(-10) : mStatusList.get(position);
		stateTv.setVisibility(View.INVISIBLE);
		convertView = mRole.handlerStatusView(mContext, convertView, status, position);
		
		return convertView;
	}
}
