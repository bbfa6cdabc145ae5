/*
 * Describes the tour-guide role menu: three group-status list entries, an income entry, a profile
 * entry and a blank slot. Every method first compares the "dijie" entry of getVersionStatusMap()
 * with SysConstant.versionName through StringUtils.compareVersion. When the result is positive,
 * icons switch to a greyed set, titles are greyed, badges are hidden and taps call
 * showUpdateDialog. Otherwise guide_status from the status map controls the profile icon and
 * badge. handlerStatusView caches each row view in an ArrayMap that getViewAtPosition reads.
 */
package com.beldefen.wang.ui.bean;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.MainActivity;
import com.beldefen.wang.ui.activity.guides.GuideGroupDetailsActivity;
import com.beldefen.wang.ui.activity.guides.GuideGroupListActivity;
import com.beldefen.wang.ui.activity.guides.GuideIncomeListActivity;
import com.beldefen.wang.ui.activity.guides.GuideInfoActivity;
import com.beldefen.wang.ui.adapter.guides.ViewHolder;
import com.beldefen.wang.ui.bean.guides.GuideGrouplistBean;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.utils.SysConstant;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <p/>
 * 导游
 */
public class Guide extends BaseRole {

    /**
     * Positions 0 to 2 have names here; positions 3 and 4 appear as literals in handleMessage.
     */
    final int GUIDE = 0, TUNA = 1, SCHEDULE = 2;

    public Guide(Fragment context, MainActivity mainActivity) {
        super(context);
        // Keeps the MainActivity in the inherited activity field.
        activity = mainActivity;
    }

    @Override
    public String getGroupTitle() {
        return "我是导游";
    }

    @Override
    public List<String> getChildTitles() {
        return Arrays.asList("待出团", "出团中", "已下团","收入管理", "导游档案", "");
    }

    @Override
    public List<Integer> getStatus() {
        Map<String, Object> map = getStatusMap();
        // A missing guide_status defaults to 0 here. Only the fifth entry, the profile, carries
        // it; for example, guide_status = 1 gives [-10, -10, -10, -10, 1, -10].
        Integer guide_status = Integer.valueOf(map.get("guide_status") == null ? "0" : "" + map.get("guide_status"));
        return Arrays.asList(-10, -10, -10,-10, guide_status, -10);
    }

    @Override
    public List<Integer> getIconIds() {
        List<Integer> list;
        // Both version strings pass through StringUtils.emptyTozero before the comparison. A
        // positive result picks five greyed icons, including the forbidden profile icon.
        if (StringUtils.compareVersion(StringUtils.emptyTozero(getVersionStatusMap().get("dijie")), StringUtils.emptyTozero(SysConstant.versionName))  > 0) {
            list = Arrays.asList(R.mipmap.guide_all_tuane, R.mipmap.guide_tuaninge, R.mipmap.guide_xia_tuane, R.mipmap.guide_incomee, R.mipmap.guide_profile_icon_bidden);
        } else {
            Integer guide_status = Integer.valueOf(getStatusMap().get("guide_status") == null ? "0" : "" + getStatusMap().get("guide_status"));
            // The profile icon is the active one only when guide_status is exactly 1.
            list = Arrays.asList(R.mipmap.guide_all_tuan, R.mipmap.guide_tuaning, R.mipmap.guide_xia_tuan,R.mipmap.guide_income, guide_status == 1 ? R.mipmap.guide_profile : R.mipmap.guide_profile_icon_bidden);

        }
        return list;
    }

    @Override
    public int getHintResId() {
        return 0;
    }


    @Override
    public View handlerStatusView(Context context, View view, int position, Integer status) {
        ImageView statusView = (ImageView) ViewHolder.get(view, R.id.statusView);
        TextView title = (TextView)ViewHolder.get(view, R.id.title);
        ImageView icon = (ImageView)ViewHolder.get(view, R.id.icon);
        // The same version test as getIconIds. When it is positive, the badge is hidden and the
        // title is greyed whatever the status.
        if (StringUtils.compareVersion(StringUtils.emptyTozero(getVersionStatusMap().get("dijie")), StringUtils.emptyTozero(SysConstant.versionName))  > 0) {
            statusView.setVisibility(View.GONE);
            title.setTextColor(context.getResources().getColor(R.color.wd_c8c8c8));
        } else {
            title.setTextColor(context.getResources().getColor(R.color.wd_505050));

            // The badge appears only for status 4. Position then chooses the image and title
            // colour: 1 gives active and dark, any other value gives forbidden and grey.
            statusView.setVisibility(status == 4 ? View.VISIBLE : View.GONE);
            if (status == 4) {
                statusView.setImageResource(position == 1 ? R.mipmap.guide_profile_active : R.mipmap.guide_profile_forbidden); //1: 通过认证
                title.setTextColor(context.getResources().getColor(position == 1 ? R.color.wd_505050 : R.color.wd_c8c8c8));
            }

        }
        // The cache is keyed by status, not position. Several rows sharing a status, such as -10,
        // leave only the last view stored for that key.
        views.put(status, view);
        return view;
    }

    private ArrayMap<Integer, View> views = new ArrayMap<>();

    /**
     * Looks up the cache with the given number as a status key, so it returns the view last passed
     * with that status, or null.
     */
    public View getViewAtPosition(int position) {
        return views.get(position);
    }

    @Override
    public void handleMessage(Context context, int position, String groupId, Company company) {
        // When the version test is positive, every tap shows the update dialog instead of opening
        // a screen.
        if (StringUtils.compareVersion(StringUtils.emptyTozero(getVersionStatusMap().get("dijie")), StringUtils.emptyTozero(SysConstant.versionName))  > 0) {
            showUpdateDialog();
        } else {
            switch (position) {
            case GUIDE:
                Intent guideIntent = new Intent(context, GuideGroupListActivity.class);
                guideIntent.putExtra("company_id", company.company_id);
                // The "index" extra is 0, 1 or 2 to tell the three list entries apart on the same
                // GuideGroupListActivity.
                guideIntent.putExtra("index", 0);
                context.startActivity(guideIntent);
                break;
            case TUNA:
                Intent guideIntent1 = new Intent(context, GuideGroupListActivity.class);
                guideIntent1.putExtra("company_id", company.company_id);
                guideIntent1.putExtra("index", 1);
                context.startActivity(guideIntent1);
                break;
            case SCHEDULE:
                Intent guideIntent2 = new Intent(context, GuideGroupListActivity.class);
                guideIntent2.putExtra("company_id", company.company_id);
                guideIntent2.putExtra("index", 2);
                context.startActivity(guideIntent2);
                break;
            case 3:
                Intent guideIntent3 = new Intent(context, GuideIncomeListActivity.class);
                guideIntent3.putExtra("company_id", company.company_id);
                context.startActivity(guideIntent3);
                break;
            case 4:
                Intent guideSIntent = new Intent(context, GuideInfoActivity.class);
                guideSIntent.putExtra("company_id", company.company_id);
                // Started through the fragment without a request code, so no result is delivered
                // back.
                mAttachFragment.startActivity(guideSIntent);
                break;
            }
        }

    }

    /**
     * 判断导游是否出团
     *
     * @param context
     * @param company_id
     */
    private void isGuideChuQu(final Context context, String company_id) {
        // Requests group details with the token, "1", "" and the company id. A non-null item is
        // passed as an extra to GuideGroupDetailsActivity, so the item type must be Serializable
        // or Parcelable. A null item opens nothing.
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .guidegroupdetail(
                        Params.getUserToken(context), "1", "", company_id)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GuideGrouplistBean.ItemsBean>(context) {
                    @Override
                    public void onNext(GuideGrouplistBean.ItemsBean mItemsBean) {

                        if (mItemsBean != null) {
                            Intent intent = new Intent(context,
                                    GuideGroupDetailsActivity.class);
                            intent.putExtra("mItemsBean", mItemsBean);
                            context.startActivity(intent);
                        }

                    }
                });
    }

}
