/*
 * Binds each cost-detail record of a car account into a list row, showing its type name, its price
 * with the 元 suffix, and its quantity, using the base adapter's inflater and list.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;

import java.util.List;

public class GuideDetailAdapter extends BaseListAdapter<CarAccount.Info.Details> {

    public GuideDetailAdapter(Context context, List<CarAccount.Info.Details> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled row to reuse; a reused row keeps
        // its child views, so only the three texts are rewritten below.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.guide_adapter_account_detail_item, null);
        }
        TextView tvTitle = ViewHolder.get(convertView, R.id.title);
        TextView tvPrice = ViewHolder.get(convertView, R.id.price);
        TextView tvNumber = ViewHolder.get(convertView, R.id.number);

        CarAccount.Info.Details data = getList().get(position);
        tvTitle.setText(data.type_name);
        tvPrice.setText(data.price + "元");
        tvNumber.setText(data.quantity);

        return convertView;
    }
}
