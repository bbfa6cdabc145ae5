/*
 * Describes the sales menu group, whose one child opens the line order list. Each behaviour is
 * gated on the same version check. When the "fenxiao" entry in the version status map is higher
 * than the app's version name, the icon switches, the title turns grey, and taps show the update
 * dialog instead of navigating. handlerStatusView hides the status dot in every case.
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
import com.beldefen.wang.ui.activity.wholesale.LineOrderListActivity;
import com.beldefen.wang.ui.adapter.guides.ViewHolder;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.utils.SysConstant;

import java.util.Arrays;
import java.util.List;

/**
 * 功能/用途：我是销售角色
 */

public class Wholesale extends BaseRole {

    public Wholesale(Fragment mAttachFragment, MainActivity activity) {
        super(mAttachFragment);
        // activity is a field inherited from BaseRole; it is assigned here and not read anywhere
        // in this class.
        this.activity = activity;
    }

    @Override
    public String getGroupTitle() {
        return "我是销售";
    }

    @Override
    public List<String> getChildTitles() {
        return Arrays.asList("线路订单", "", "");
    }

    @Override
    public List<Integer> getStatus() {
        // A single-element list, matching the one icon and the one non-empty label.
        return Arrays.asList(-10);
    }

    @Override
    public List<Integer> getIconIds() {
        // The "fenxiao" value is cast to String and compared with the app's versionName
        // component by component, after both pass through StringUtils.emptyTozero. The comparison is
        // numeric per dot-separated part, so "1.10" is above "1.9". A result above zero selects the
        // alternate icon.
        if (StringUtils.compareVersion(StringUtils.emptyTozero((String) getVersionStatusMap().get("fenxiao")), StringUtils.emptyTozero(SysConstant.versionName)) > 0) {
            return Arrays.asList(R.mipmap.icon_wholesalee);
        }
        return Arrays.asList(R.mipmap.icon_wholesale);
    }

    @Override
    public int getHintResId() {
        return 0;
    }

    @Override
    public void handleMessage(Context context, int clickPosition, String companyId, Company company) {

        // Same comparison as getIconIds. A higher required version returns early, so no activity
        // starts; for example, "2.0" against "1.9" shows the dialog.
        if (StringUtils.compareVersion(StringUtils.emptyTozero((String) getVersionStatusMap().get("fenxiao")), StringUtils.emptyTozero(SysConstant.versionName)) > 0) {
            showUpdateDialog();
            return;
        }
        // Only case 0 is handled; other positions leave the switch without action.
        switch (clickPosition) {
            case 0: {
                //线路订单列表
                Intent intent = new Intent(context, LineOrderListActivity.class);
                // company must be non-null here, because its field is read without a check.
                intent.putExtra("company_id", company.company_id);
                context.startActivity(intent);
                break;
            }
        }
    }


    /**
     * 隐藏状态点，并按版本设置标题颜色
     */
    @Override
    public View handlerStatusView(Context context, View convertView, int position, Integer status) {
        ImageView statusView = ViewHolder.get(convertView, R.id.statusView);
        TextView titleView = ViewHolder.get(convertView, R.id.title);
        // The dot is hidden for every position, whatever the status value.
        statusView.setVisibility(View.GONE);
        // Grey c8c8c8 is used while an update is required, and 505050 otherwise, so the title
        // colour agrees with the icon chosen in getIconIds.
        if (StringUtils.compareVersion(StringUtils.emptyTozero((String) getVersionStatusMap().get("fenxiao")), StringUtils.emptyTozero(SysConstant.versionName)) > 0) {
            titleView.setTextColor(context.getResources().getColor(R.color.wd_c8c8c8));
        } else {
            titleView.setTextColor(context.getResources().getColor(R.color.wd_505050));
        }
        // Returns the same convertView it was given, after changing it in place.
        return convertView;
    }
}
