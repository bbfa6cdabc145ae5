/*
 * Shows a month calendar with the selected day's schedule entries listed below it. onCreateView
 * binds the header views and labels them with the current month and date. It then registers this
 * fragment as the calendar's click listener and attaches an adapter over the shared list field.
 * Each date click rebuilds a yyyy-MM-dd key, looks up that day's group in the CalendarUtils
 * task-hint map, refills the list in place and toggles the empty view. The right header text
 * returns the calendar to today, and the back image closes the hosting activity.
 */
package com.beldefen.wang.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.adapter.MyscheduleListAdapter;
import com.beldefen.wang.ui.bean.MyscheduleBean;
import com.beldefen.wang.ui.view.schedule.CalendarUtils;
import com.beldefen.wang.ui.view.schedule.OnCalendarClickListener;
import com.beldefen.wang.ui.view.schedule.ScheduleLayout;
import com.beldefen.wang.ui.view.schedule.ScheduleRecyclerView;
import com.beldefen.wang.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的行程
 */
@Instrumented
public class ScheduleFragment extends Fragment implements View.OnClickListener, OnCalendarClickListener {
    private LinearLayout rlNoTask;
    private ScheduleRecyclerView rvScheduleList;
    private ScheduleLayout slSchedule;
    /**
     * The adapter holds this list by reference, and onClickDate clears and refills this same
     * instance, so replacing it would leave the adapter showing stale rows.
     */
    private List<MyscheduleBean.DayListBean> list = new ArrayList<>();
    private MyscheduleListAdapter adapter;
    protected Activity mActivity;
    protected TextView rightTxt, titleTxt, tv_time;
    protected ImageView backImg;
    protected View mView;

    public static ScheduleFragment getInstance() {
        ScheduleFragment sf = new ScheduleFragment();
        return sf;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        mActivity = getActivity();
        mView = inflater.inflate(R.layout.fragment_schedule, container, false);

        slSchedule = (ScheduleLayout) mView.findViewById(R.id.slSchedule);
        rlNoTask = (LinearLayout) mView.findViewById(R.id.rlNoTask);
        rightTxt = (TextView) mView.findViewById(R.id.right_text);
        titleTxt = (TextView) mView.findViewById(R.id.title);
        tv_time = (TextView) mView.findViewById(R.id.tv_time);
        backImg = (ImageView) mView.findViewById(R.id.back_img);
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setText("今天");
        rightTxt.setOnClickListener(this);
        backImg.setOnClickListener(this);
        // The month label is the second '-'-separated field of the current date string. The
        // subtitle reformats the same string as year, month, day and weekday name.
        String now = DateUtil.getNowDate();
        String[] dates = now.split("-");
        titleTxt.setText(dates[1] + "月");
        tv_time.setText(DateUtil.formatDate("yyyy年MM月dd EEEE", DateUtil.getDateToSecond(now)));
        slSchedule.setOnCalendarClickListener(this);

        // initScheduleList creates the adapter that onClickDate later calls notifyDataSetChanged
        // on.
        initScheduleList();

        return mView;
    }

    /**
     * 选择了某一天 这里可以对这一天json数据进行解析然后显示在该日历内容项里面
     */
    @Override
    public void onClickDate(int year, int month, int day) {
        Map<String, MyscheduleBean.GroupListBean> map = CalendarUtils.getInstance().getTaskHints();
        StringBuilder date = new StringBuilder();
        date.append(year);
        // month is zero-based, so it is shifted by one and zero-padded to match the map keys. For
        // example, month 2 and day 7 give the suffix -03-07, and the title reads 03月.
        if ((month + 1) < 10) {
            date.append("-0");
            titleTxt.setText("0" + (month + 1) + "月");
        } else {
            date.append("-");
            titleTxt.setText((month + 1) + "月");
        }
        date.append(month + 1);
        if (day < 10) {
            date.append("-0");
        } else {
            date.append("-");
        }
        date.append(day);
        String date1 = date.toString();
        tv_time.setText(DateUtil.formatDate("yyyy年MM月dd EEEE", DateUtil.getDateToSecond(date1)));

        // A day with no group, or with a null or empty day_list, leaves the list empty, and the
        // no-task view is shown.
        MyscheduleBean.GroupListBean groupListBean = map.get(date.toString());
        // The list is cleared before the lookup result is copied in, so entries from the
        // previously selected day never remain.
        list.clear();
        if (null != groupListBean) {
            if (null != groupListBean.day_list && groupListBean.day_list.size() > 0) {
                list.addAll(groupListBean.day_list);

            }
        }
        adapter.notifyDataSetChanged();
        rlNoTask.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);

    }

    /**
     * 滑动月历 选择新的月份
     *
     * @param year  新的年份
     * @param month 新的月份
     */
    @Override
    public void onPageChange(int year, int month, int day) {

    }

    private void initScheduleList() {
        // The RecyclerView is owned by the ScheduleLayout, so it is fetched from slSchedule rather
        // than from the inflated layout.
        rvScheduleList = slSchedule.getSchedulerRecyclerView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rvScheduleList.setLayoutManager(linearLayoutManager);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        // With change animations off, notifyDataSetChanged rebinds rows directly instead of
        // cross-fading old and new content.
        defaultItemAnimator.setSupportsChangeAnimations(false);
        rvScheduleList.setItemAnimator(defaultItemAnimator);
        adapter = new MyscheduleListAdapter(mActivity, list);
        rvScheduleList.setAdapter(adapter);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported to the analytics agent before the view id is dispatched.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.back_img:
                mActivity.finish();
                break;
            case R.id.right_text:
                slSchedule.getMonthCalendar().setTodayToView();
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // These lifecycle overrides only call through to the superclass and report the event to
        // the analytics agent.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
