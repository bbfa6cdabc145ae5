/*
 * Lists plain strings as two-column rows, splitting each entry at underscores into a title and a
 * discount text. Rows are recycled through convertView, with child lookups cached by ViewHolder.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldefen.wang.R;

import java.util.List;

public class StringAdapter extends BaseListAdapter<String> {


    public StringAdapter(Context context, List<String> list) {
        super(context, list);

    }

    @Override
    public View bindView(final int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            // Inflating with a null root means the layout's own root layout params are not
            // applied.
            convertView = mInflater.inflate(
                    R.layout.discount_item, null);
        }
        TextView tvTitle = ViewHolder.get(convertView, R.id.tv_title);
        TextView tvDiscount = ViewHolder.get(convertView, R.id.tv_discount);
        String bean = getList().get(position);
        // Each entry needs at least one underscore: "A_B" gives title "A" and discount "B".
        // Without one, index 1 throws ArrayIndexOutOfBoundsException, and text after a second
        // underscore is dropped.
        tvTitle.setText(bean.split("_")[0]);
        tvDiscount.setText(bean.split("_")[1]);

        return convertView;
    }
}
