/*
 * Describes the sales role. Its menu has two entries, one to add a quote and one to list all
 * quotes. Statuses are all -10, and the status badge is always hidden. A tap at position 0 opens
 * automatic pricing without extras. Position 1 opens the quote list for the tapped company, and
 * any other position does nothing.
 */
package com.beldefen.wang.ui.bean;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.MainActivity;
import com.beldefen.wang.ui.activity.pricesale.AutoPriceActivity;
import com.beldefen.wang.ui.activity.pricesale.OfferPriceListActivity;
import com.beldefen.wang.ui.adapter.guides.ViewHolder;

import java.util.Arrays;
import java.util.List;

/**
 * <p/>
 * 销售
 */
public class Pricesale extends BaseRole {


    public Pricesale(Fragment context, MainActivity mainActivity) {
        super(context);
        // Keeps the MainActivity in the inherited activity field.
        activity = mainActivity;
    }

    @Override
    public String getGroupTitle() {
        return "我是销售";
    }

    @Override
    public List<String> getChildTitles() {
        return Arrays.asList("添加报价", "所有报价", "");
    }

    @Override
    public List<Integer> getStatus() {
        // One -10 for each of the three child titles.
        return Arrays.asList(-10, -10, -10);
    }

    @Override
    public List<Integer> getIconIds() {
        return Arrays.asList(R.mipmap.add_price, R.mipmap.all_price);
    }

    @Override
    public int getHintResId() {
        return 0;
    }


    @Override
    public void handleMessage(final Context context, int position, String groupId, final Company company) {
        switch (position) {
            case 0:
                Intent intent = new Intent(context, AutoPriceActivity.class);
                context.startActivity(intent);
                break;
            case 1:
                Intent intent1 = new Intent(context, OfferPriceListActivity.class);
                // Only the quote list receives company_id; the pricing screen at position 0 gets
                // no extras.
                intent1.putExtra("company_id", company.company_id);
                context.startActivity(intent1);
                break;
        }

    }

    @Override
    public View handlerStatusView(Context context, View view, int position, Integer status) {
        ImageView statusView = (ImageView) ViewHolder.get(view, R.id.statusView);
        TextView title = (TextView) ViewHolder.get(view, R.id.title);
        // The badge is hidden for every row. The title view is looked up but left unchanged.
        statusView.setVisibility(View.GONE);
        return view;
    }
}
