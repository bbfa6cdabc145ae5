/*
 * Binds a list of strings into rows inflated from a caller-given layout, setting each row's text
 * and hiding its divider line.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldefen.wang.R;

import java.util.List;

public class CommonListAdapter extends BaseListAdapter<String> {

    private int resLayoutId; //item的资源id
    public CommonListAdapter(Context context, List<String> list, int resLayoutId) {
        super(context, list);
        this.resLayoutId = resLayoutId;
    }

    @Override
    public View bindView(int position, View converView, ViewGroup parent) {

        if (converView == null) {
            // Recycled rows skip inflation and are only rebound.
            converView = mInflater.inflate(resLayoutId, null);
        }
        TextView textView = ViewHolder.get(converView, R.id.text);
        View viewLine = ViewHolder.get(converView, R.id.view_line);
        textView.setText(getList().get(position));
        if (position == list.size() - 1) {

        }
        // Runs for every position, the last one included, so no row shows the divider.
        viewLine.setVisibility(View.GONE);
        return converView;
    }
}
