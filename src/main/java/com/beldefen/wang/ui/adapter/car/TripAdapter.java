/*
 * Renders a trip's cities as a vertical timeline with one row per string. The start has a larger
 * blue dot, the end a larger orange dot, and the stops between have small grey dots. An optional
 * toggle label can appear on the second-to-last row. isNeedExpand switches that label on and
 * refreshes, while trigger only flips the flag that chooses the label text.
 */
package com.beldefen.wang.ui.adapter.car;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.adapter.guides.BaseListAdapter;
import com.beldefen.wang.ui.adapter.guides.ViewHolder;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.widget.CircleImageView;

import java.util.List;

public class TripAdapter extends BaseListAdapter<String> {


    /**
     * isExpand picks the label text. isNeedExpand decides whether the label may show at all.
     */
    private boolean isExpand = false;
    private boolean isNeedExpand = false;

    public TripAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.car_item_order_timeline, null);
        }
        TextView tv_address = ViewHolder.get(view, R.id.textView);
        TextView more = ViewHolder.get(view, R.id.more_view);
        CircleImageView civ = ViewHolder.get(view, R.id.imageView);
        tv_address.setText(getList().get(position).trim());
        more.setText(isExpand ? "收起" : "更多途经城市");
        // For example, with 5 cities and isNeedExpand true, the label shows only at position 3.
        // With 3 or fewer cities it never shows.
        more.setVisibility(getList().size() > 3 && (position == getList().size() - 2) && isNeedExpand ? View.VISIBLE : View.GONE);

        //        改变 circleImageView 尺寸大小
        int size = 0;
        // The first and last rows get 10dp dots and the others 6dp, converted to pixels.
        if (position == 0 || position == getList().size() - 1) {
            size = DeviceUtils.dip2px(mContext, 10);
        } else {
            size = DeviceUtils.dip2px(mContext, 6);

        }
        civ.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        civ.setImageResource(position == 0 ? R.color.wd_60b5f6 : position == getList().size() - 1 ? R.color.wd_ffa26f : R.color.wd_b6b6b6);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    /**
     * Does not refresh, so the label text changes only after the caller notifies the adapter.
     */
    public void trigger() {
        isExpand = !isExpand;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void isNeedExpand(boolean needExpand) {
        isNeedExpand = needExpand;
        notifyDataSetChanged();
    }
}
