/*
 * Puts ScheduleFragment.getInstance() into fl_schedule, then asks the server for the user's
 * schedule, passing the current date, and loads each returned day group into the taskHints map of
 * the CalendarUtils singleton, keyed by day. Once the map is loaded, it clicks the calendar's
 * selected date again, so the month view and the list read the new hints.
 */
package com.beldefen.wang.ui.activity;

import android.os.Bundle;

import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.bean.MyscheduleBean;
import com.beldefen.wang.ui.fragment.ScheduleFragment;
import com.beldefen.wang.ui.view.schedule.CalendarUtils;
import com.beldefen.wang.ui.view.schedule.MonthCalendarView;
import com.beldefen.wang.ui.view.schedule.ScheduleLayout;
import com.beldefen.wang.utils.DateUtil;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的日程：月历、周历标出有行程的日子，下方是选中那天的行程
 */
public class MyscheduleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myschedule);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_schedule, ScheduleFragment.getInstance()).commit();
        getSchedule();
    }

    /**
     * 取本月起的行程，按天放进 CalendarUtils
     */
    private void getSchedule() {
        // subscribeOn applies to the whole chain wherever it sits, so the request and the flatMap
        // run on an io thread and onNext runs on the main thread.
        NetWorkManager.create().myschedule(Params.getUserToken(mContext), DateUtil.getNowDate())
                .flatMap(new NetWorkResultFunc2<MyscheduleBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<MyscheduleBean>(mContext) {
                    @Override
                    public void onNext(MyscheduleBean bean) {
                        Map<String, MyscheduleBean.GroupListBean> taskHints = CalendarUtils.getInstance().getTaskHints();
                        // Clearing first drops days the new reply no longer has; a day listed
                        // twice keeps the later group; a null reply or group list leaves no hints.
                        taskHints.clear();
                        if (bean != null && bean.group_list != null) {
                            for (MyscheduleBean.GroupListBean group : bean.group_list) {
                                taskHints.put(group.day, group);
                            }
                        }
                        // 重新选中当前选中的那天，日历重画小圆点，列表显示那天的行程
                        ScheduleLayout slSchedule = (ScheduleLayout) findViewById(R.id.slSchedule);
                        // The fragment was added with commit(), which runs later, so the layout
                        // may not be in place yet; then the hints are stored but nothing is
                        // redrawn.
                        if (slSchedule != null) {
                            MonthCalendarView mcvCalendar = slSchedule.getMonthCalendar();
                            mcvCalendar.onClickDate(mcvCalendar.mSelYear, mcvCalendar.mSelMonth, mcvCalendar.mSelDay);
                        }
                    }
                });
    }
}
