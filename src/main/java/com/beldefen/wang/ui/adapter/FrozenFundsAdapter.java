/*
 * Shows withdrawal records, one WitdrawlistBean per row, in a card with bank logo and name,
 * amount, audit status, two dates, two order numbers and a masked card number. Views are built
 * once and reused through a holder in the view's tag. For that reason, each bind first resets the
 * fields that only some branches set: bank name, logo, status color and card number. The logo is
 * picked by the first keyword the bank name contains and loaded with Glide, and the status text is
 * picked by the code in audit_status.
 */
package com.beldefen.wang.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.WitdrawlistBean;
import com.beldefen.wang.utils.DateUtil;

import java.util.List;

public class FrozenFundsAdapter extends BaseAdapter {
    private Context context;
    List<WitdrawlistBean> list;


    /**
     * The list is kept by reference, so later edits to it show after notifyDataSetChanged.
     */
    public FrozenFundsAdapter(Context context, List<WitdrawlistBean> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        // list must not be null; an empty list shows no rows.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrozenFundsHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.frozen_funds_card, null);
            holder = new FrozenFundsHolder();
            holder.ivBankLogo = (ImageView) convertView.findViewById(R.id.iv_bank_logo);
            holder.tvBankName = (TextView) convertView.findViewById(R.id.tv_bank_name);
            holder.tvBankNumber = (TextView) convertView.findViewById(R.id.tv_bank_number);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.tvAuditStatus = (TextView) convertView.findViewById(R.id.tv_audit_status);
            holder.tvLeixing = (TextView) convertView.findViewById(R.id.tv_leixing);
            holder.tvRequestAt = (TextView) convertView.findViewById(R.id.tv_request_at);
            holder.tvExpireDate = (TextView) convertView.findViewById(R.id.tv_expire_date);
            holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.tvChannelOrderNo = (TextView) convertView.findViewById(R.id.tv_channel_order_no);
            convertView.setTag(holder);
        } else {
            holder = (FrozenFundsHolder) convertView.getTag();
        }
        WitdrawlistBean witdrawlistBean = list.get(position);
        String bankName = witdrawlistBean.getBank_name();
        // Name text starts blank and the logo starts as the layout's default image in each bind.
        holder.tvBankName.setText("");
        holder.ivBankLogo.setImageResource(R.mipmap.default_img);
        if (!TextUtils.isEmpty(bankName)) {
            holder.tvBankName.setText(bankName);
            // The first match wins, in this order. A name such as 中国农业银行 matches 农业 before the
            // 中国银行 test is reached. A name that matches nothing keeps the default image.
            if (bankName.contains("北京")) {
                // Glide loads the chosen resource into the view, replacing the default image set
                // above.
                Glide.with(context).load(R.mipmap.beijing).into(holder.ivBankLogo);
            } else if (bankName.contains("浦发")) {
                Glide.with(context).load(R.mipmap.fufa).into(holder.ivBankLogo);
            } else if (bankName.contains("工商")) {
                Glide.with(context).load(R.mipmap.gongshang).into(holder.ivBankLogo);
            } else if (bankName.contains("光大")) {
                Glide.with(context).load(R.mipmap.guangda).into(holder.ivBankLogo);
            } else if (bankName.contains("建设")) {
                Glide.with(context).load(R.mipmap.jianshe).into(holder.ivBankLogo);
            } else if (bankName.contains("民生")) {
                Glide.with(context).load(R.mipmap.minsheng).into(holder.ivBankLogo);
            } else if (bankName.contains("农业")) {
                Glide.with(context).load(R.mipmap.nongye).into(holder.ivBankLogo);
            } else if (bankName.contains("平安")) {
                Glide.with(context).load(R.mipmap.pingan).into(holder.ivBankLogo);
            } else if (bankName.contains("兴业")) {
                Glide.with(context).load(R.mipmap.xingye).into(holder.ivBankLogo);
            } else if (bankName.contains("邮政")) {
                Glide.with(context).load(R.mipmap.youzheng).into(holder.ivBankLogo);
            } else if (bankName.contains("招商")) {
                Glide.with(context).load(R.mipmap.zhaoshang).into(holder.ivBankLogo);
            } else if (bankName.contains("中国银行")) {
                Glide.with(context).load(R.mipmap.zhongguo).into(holder.ivBankLogo);
            } else if (bankName.contains("中信")) {
                Glide.with(context).load(R.mipmap.zhongxin).into(holder.ivBankLogo);
            } else if (bankName.contains("广发")) {
                Glide.with(context).load(R.mipmap.guangfa).into(holder.ivBankLogo);
            }
        }

        // The amount string is shown as it arrives, without formatting.
        holder.tvAmount.setText(witdrawlistBean.getAmount());
        String auditStatus = witdrawlistBean.getAudit_status();
        // Red is set before the branches so that a recycled row that showed code 3 in grey does
        // not keep that color. Only code 3 switches the text to grey #929292.
        holder.tvAuditStatus.setTextColor(Color.RED);
        // Codes "1" to "4" map to the four fixed texts below. Any other value, null included,
        // clears the text and leaves the color red.
        if ("1".equals(auditStatus)) {
            holder.tvAuditStatus.setText("待审核");
        } else if ("2".equals(auditStatus)) {
            holder.tvAuditStatus.setText("待付款");
        } else if ("3".equals(auditStatus)) {
            holder.tvAuditStatus.setTextColor(Color.parseColor("#929292"));
            holder.tvAuditStatus.setText("提现成功");
        } else if ("4".equals(auditStatus)) {
            holder.tvAuditStatus.setText("提现拒绝");
        } else {
            holder.tvAuditStatus.setText("");
        }
        // Every row gets the same fixed type label.
        holder.tvLeixing.setText("提现");
        // request_at and predict_expire_date are passed to two different DateUtil formatters.
        holder.tvRequestAt.setText(DateUtil.SecondToDateNianYueRiShifen(witdrawlistBean.getRequest_at()));
        holder.tvExpireDate.setText(DateUtil.SecondToDateNianYueRi(witdrawlistBean.getPredict_expire_date()));
        holder.tvOrderNo.setText(witdrawlistBean.getOrder_no());
        holder.tvChannelOrderNo.setText(witdrawlistBean.getChannel_order_no());
        String bank_number = witdrawlistBean.getBank_number();
        // Cleared first for the same recycling reason, so an empty or null number leaves the field
        // blank.
        holder.tvBankNumber.setText("");
        if (!TextUtils.isEmpty(bank_number)) {
            // Keeps the last four characters: 6222001234567890 is shown as 尾号7890储蓄卡.
            String last_4_number = bank_number.substring(bank_number.length() - 4, bank_number.length());
            holder.tvBankNumber.setText("尾号" + last_4_number + "储蓄卡");
        }

        return convertView;
    }

    /**
     * Holds the ten child views found once at inflation, so a rebind skips findViewById.
     */
    class FrozenFundsHolder {
        ImageView ivBankLogo;
        TextView tvBankName;
        TextView tvBankNumber;
        TextView tvAmount;
        TextView tvAuditStatus;
        TextView tvLeixing;
        TextView tvRequestAt;
        TextView tvExpireDate;
        TextView tvOrderNo;
        TextView tvChannelOrderNo;
    }
}
