/*
 * Fills a card layout with fare settlement records, placing each record's company logo, company
 * name, caller or order number, amount, freeze status and two timestamps into the layout's fixed
 * views. The type label and time captions are fixed text, and trade_status decides the status
 * text, its colour and whether the unfreeze-time line is shown.
 */
package com.beldefen.wang.ui.adapter.car;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.CarfareinfoBean;
import com.beldefen.wang.utils.DateUtil;

import java.util.List;

public class CarfarelistAdapter extends BaseAdapter {
    List<CarfareinfoBean> list;
    private Context context;

    public CarfarelistAdapter(Context context, List<CarfareinfoBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null; there is no null check.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; getView takes records straight from the list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CarFareHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.frozen_funds_card, null);
            holder = new CarFareHolder();
            holder.ivBankLogo = (ImageView) view.findViewById(R.id.iv_bank_logo);
            holder.tvBankName = (TextView) view.findViewById(R.id.tv_bank_name);
            holder.tvBankNumber = (TextView) view.findViewById(R.id.tv_bank_number);
            holder.tvAmount = (TextView) view.findViewById(R.id.tv_amount);
            holder.tvAuditStatus = (TextView) view.findViewById(R.id.tv_audit_status);
            holder.tvLeixing = (TextView) view.findViewById(R.id.tv_leixing);
            holder.tvRequestAt = (TextView) view.findViewById(R.id.tv_request_at);
            holder.tvExpireDate = (TextView) view.findViewById(R.id.tv_expire_date);
            holder.tvOrderNo = (TextView) view.findViewById(R.id.tv_order_no);
            holder.tvChannelOrderNo = (TextView) view.findViewById(R.id.tv_channel_order_no);
            holder.tvShuanghu = (TextView) view.findViewById(R.id.tv_shuanghu);
            holder.llShuanghu = (LinearLayout) view.findViewById(R.id.ll_shuanghu);
            holder.tvShijian = (TextView) view.findViewById(R.id.tv_shijian);
            holder.llYu = (LinearLayout) view.findViewById(R.id.ll_yu);
            view.setTag(holder);
        } else {
            holder = (CarFareHolder) view.getTag();
        }
        CarfareinfoBean info = list.get(position);
        // Glide loads the company logo from company_logo, center-cropped, into the logo view on
        // each bind, replacing whatever a recycled row showed.
        Glide.with(context)
                .load(info.company_logo)
                .centerCrop()
                .into(holder.ivBankLogo);
        holder.tvBankName.setText(info.company_name);
        // The number view first gets callcar_user, and a non-empty order_no overrides it: order_no
        // "A1" shows "(A1)", while a null or empty order_no keeps callcar_user.
        holder.tvBankNumber.setText(info.callcar_user);
        String order_no = info.order_no;
        if (!TextUtils.isEmpty(order_no)) {
            holder.tvBankNumber.setText("(" + order_no + ")");
        }
        holder.tvAmount.setText(info.getAmount());
        holder.tvLeixing.setText("车费结算");
        // Only trade_status "5" counts as frozen, shown in red with the unfreeze line hidden; any
        // other value, null included, shows the grey unfrozen text and the unfreeze line. Writing
        // the literal first keeps a null status from throwing.
        if ("5".equals(info.trade_status)) {
            holder.tvAuditStatus.setText("冻结中");
            holder.tvAuditStatus.setTextColor(Color.RED);
            holder.llShuanghu.setVisibility(View.GONE);
        } else {
            holder.tvAuditStatus.setText("已解冻");
            holder.tvAuditStatus.setTextColor(context.getResources().getColor(R.color.wd_8c8c8c));
            holder.llShuanghu.setVisibility(View.VISIBLE);
        }
        // This section is hidden and the captions are reset on every bind, so recycled rows always
        // look the same.
        holder.llYu.setVisibility(View.GONE);
        holder.tvShijian.setText("到账时间");
        holder.tvShuanghu.setText("解冻时间");
        // Both timestamps go through the same formatter; updated_at is turned into a String by
        // concatenation first.
        holder.tvRequestAt.setText(DateUtil.SecondToDateNianYueRiShifen(info.created_at));
        holder.tvChannelOrderNo.setText(DateUtil.SecondToDateNianYueRiShifen(info.updated_at + ""));
        // Shows order_no as-is, so an empty value leaves this view blank.
        holder.tvOrderNo.setText(order_no);
        return view;
    }

    class CarFareHolder {
        LinearLayout llYu;
        TextView tvShijian;
        LinearLayout llShuanghu;
        TextView tvShuanghu;
        ImageView ivBankLogo;
        TextView tvBankName;
        TextView tvBankNumber;
        TextView tvAmount;
        TextView tvAuditStatus;
        TextView tvLeixing;
        TextView tvRequestAt;
        TextView tvExpireDate;
        TextView tvChannelOrderNo;
        TextView tvOrderNo;
    }
}
