/*
 * Shows the signed-in user's summary (avatar, nickname, username and total assets) and opens the
 * profile, capital account and settings screens. getUserInfo fetches the data, and refreshUI fills
 * the views. It is triggered when the fragment becomes visible, on resume, on pull-to-refresh and
 * when the profile screen returns RESULT_OK. Every trigger needs the activity field, which is set
 * only in onActivityCreated. A single subscription is kept; it is cancelled before each new
 * request and in onDestroy.
 */
package com.beldefen.wang.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.MainActivity;
import com.beldefen.wang.ui.activity.mine.CapitalAccountActivity;
import com.beldefen.wang.ui.activity.mine.PersonInfoActivity;
import com.beldefen.wang.ui.activity.mine.SettingsActivity;
import com.beldefen.wang.ui.bean.PersonCenterBean;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.CircleImageView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Instrumented
public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * Null until onActivityCreated, and checked by every refresh trigger, so earlier calls do
     * nothing.
     */
    private MainActivity activity;
    private CircleImageView civHeadImage;
    private TextView tvUserName, tvUserId, tvTotalAssets;
    private LinearLayout llUserInfo, llSetting, llCapitalAccount;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_mine_info, container, false);
        swipeRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        llUserInfo = (LinearLayout) view.findViewById(R.id.ll_user_info);
        civHeadImage = (CircleImageView) view.findViewById(R.id.civ_head_image);
        tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        tvUserId = (TextView) view.findViewById(R.id.tv_user_id);
        llCapitalAccount = (LinearLayout) view.findViewById(R.id.ll_capital_account);
        tvTotalAssets = (TextView) view.findViewById(R.id.tv_total_assets);
        llSetting = (LinearLayout) view.findViewById(R.id.ll_setting);
        llUserInfo.setOnClickListener(this);
        llCapitalAccount.setOnClickListener(this);
        llSetting.setOnClickListener(this);
        // The refresh listener is attached here, but any refresh it triggers is skipped until
        // activity is set.
        setRefreshListeners();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the host activity is not a MainActivity.
        activity = (MainActivity) getActivity();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Fetches only when the hint says visible, the activity is attached and a login is stored;
        // the activity check covers calls made before onActivityCreated.
        if (getUserVisibleHint() && activity != null && SharedPreferencesUtils.hasLogin()) {
            getUserInfo();
        }
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // Reloads on resume only when MainActivity.position equals 2, the fragment is marked
        // visible and a login is stored.
        if (MainActivity.position == 2 && getUserVisibleHint() && SharedPreferencesUtils.hasLogin() && activity != null) {
            getUserInfo();
        }
    }

    /**
     * Holds the latest request so it can be cancelled; each getUserInfo call replaces it.
     */
    Subscription subscribe;


    private void getUserInfo() {
        // Cancelling the previous request stops an older, slower reply from overwriting newer
        // data.
        if (subscribe != null) {
            subscribe.unsubscribe();
        }
        subscribe = NetWorkManager.create(SysConstant.host_url, Api.class)
                .getPersonalInfo(Params.getUserToken(getActivity()))
                .flatMap(new NetWorkResultFunc2<PersonCenterBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<PersonCenterBean>(getActivity(), false) {
                    @Override
                    public void onNext(PersonCenterBean bean) {
                        refreshUI(bean);
                        // The spinner is stopped in both onNext and onError, so a pull-to-refresh
                        // that reached this request stops spinning either way.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissDialog();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing here stops a late reply from reaching views after the fragment is
        // destroyed.
        if (subscribe != null) {
            subscribe.unsubscribe();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.ll_user_info:
                // Request code 100 is matched in onActivityResult to reload the data when
                // PersonInfoActivity returns RESULT_OK.
                startActivityForResult(new Intent(getActivity(), PersonInfoActivity.class), 100);
                break;
            case R.id.ll_capital_account:
                startActivity(new Intent(getActivity(), CapitalAccountActivity.class));
                break;
            case R.id.ll_setting:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && activity != null) {
            getUserInfo();
        }
    }

    private void setRefreshListeners(){
        swipeRefreshLayout.setColorSchemeResources(R.color.wd_00c8af);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no activity yet, no request is made and the spinner is not stopped here.
                if(activity != null)
                getUserInfo();
            }
        });
    }

    private void refreshUI(PersonCenterBean personInfo) {
        // Total assets go through StringUtils.formatPriceDouble, while the nickname and username
        // are set as returned.
        tvTotalAssets.setText(StringUtils.formatPriceDouble(personInfo.getTotal_asset()));
        tvUserName.setText(personInfo.getNickname());
        tvUserId.setText(personInfo.getUsername());
        // The avatar URL is the base URL, a slash, then the path; for example, base "a" and path
        // "b/c.png" give "a/b/c.png". The default contact image is shown while the image loads and
        // if loading fails.
        Glide.with(this).load(personInfo.getAvatar_base_url() + "/" + personInfo.getAvatar_path())
                .dontAnimate()
                .placeholder(R.mipmap.img_contact_default)
                .error(R.mipmap.img_contact_default)
                .centerCrop()
                .into(civHeadImage);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }
}
