/*
 * Lists per-company shares of an account total, each row showing the company name, its percent
 * text, its price and a rounded badge. The badge color comes from a fixed table of ten color
 * resources picked by row position. Views are reused through a holder kept in the view's tag.
 */
package com.beldefen.wang.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.WeiLvApplication;
import com.beldefen.wang.ui.bean.driver.AccountcountBean;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.StringUtils;

import java.util.List;

public class DriverStatisticsAdapter extends BaseAdapter {
    private Context context;
    List<AccountcountBean.ProportionBean> list;

    /**
     * Ten entries, so position 12 uses colors[2], the same color as position 2.
     */
    private int[] colors = new int[]{R.color.driver_one, R.color.driver_two, R.color.driver_three, R.color.driver_four, R.color.driver_five,
            R.color.driver_six, R.color.driver_seven, R.color.driver_eight, R.color.driver_nine, R.color.driver_ten};

    public DriverStatisticsAdapter(Context context, List<AccountcountBean.ProportionBean> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        // A null list gives an empty view instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null; getView reads the bean for a row from list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DriverStatisticsHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_driver_statistics, null);
            holder = new DriverStatisticsHolder();
            holder.driverLogo = (TextView) convertView.findViewById(R.id.driver_logo);
            holder.percentage = (TextView) convertView.findViewById(R.id.percentage);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.driverName = (TextView) convertView.findViewById(R.id.driver_name);
            convertView.setTag(holder);
        } else {
            holder = (DriverStatisticsHolder) convertView.getTag();
        }
        AccountcountBean.ProportionBean proportionBean = list.get(position);
        // A new drawable on each bind lets every row hold its own color; one shared instance would
        // recolor every row that uses it.
        GradientDrawable gd = new GradientDrawable();
        // The radius of 10 goes through DeviceUtils.dip2px with the application context, not the
        // adapter's context.
        gd.setCornerRadius(DeviceUtils.dip2px(WeiLvApplication.getApplication(), 10));
        // 颜色循环使用，避免条目数超过颜色数时越界
        gd.setColor(context.getResources().getColor(colors[position % colors.length]));
        holder.driverLogo.setBackgroundDrawable(gd);

        holder.driverName.setText(proportionBean.getCompany_name());
        holder.percentage.setText(proportionBean.getPercent());
        // The price is formatted by StringUtils.formatPriceDouble and shown after a ¥ sign.
        holder.count.setText("¥" + StringUtils.formatPriceDouble(proportionBean.getPrice()));
        return convertView;
    }

    class DriverStatisticsHolder {
        TextView driverLogo;
        TextView driverName;
        TextView percentage;
        TextView count;

    }
}
