/*
 * Shows the year, the total settled amount and a six-month trend chart. initView runs first: it
 * stores the current year and month and draws a placeholder of six zero points ending at the
 * current month. initData then fetches the account summary. refreshData pads the returned trend to
 * six months and adds the real series to the chart. The month field is shared between initView and
 * refreshData, so initView must run before any response arrives.
 */
package com.beldefen.wang.ui.activity.driver;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.DriverStatisticsAdapter;
import com.beldefen.wang.ui.bean.driver.AccountcountBean;
import com.beldefen.wang.ui.view.MagnificentChart;
import com.beldefen.wang.ui.view.MagnificentChartItem;
import com.beldefen.wang.ui.view.guide.fancychart.ChartData;
import com.beldefen.wang.ui.view.guide.fancychart.FancyChart;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.MsgDialog;
import com.beldefen.wang.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 已结清订单金额统计的界面
 */
public class StatisticsActivity extends BaseActivity {

    private NoScrollListView mNoScrollListView;
    private DriverStatisticsAdapter mDriverStatisticsAdapter;
    private List<AccountcountBean.TrendBean> trend;
    private MagnificentChart magnificentChart;
    private List<MagnificentChartItem> chartItemsList = new ArrayList<>();
    private int[] colors = new int[]{R.color.driver_one, R.color.driver_two, R.color.driver_three,
            R.color.driver_four, R.color.driver_five, R.color.driver_six,
            R.color.driver_seven, R.color.driver_eight, R.color.driver_nine,
            R.color.driver_ten};
    private ImageView rightImg;
    private ImageView backImg;
    private TextView tv_all;
    private TextView tv_year;
    private FancyChart chart;
    private int year;
    private int month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        initView();
        // initData depends on the views and month that initView sets up.
        initData();
    }

    private void initData() {
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("access-token", Params.getUserToken(this));
        // The response passes through NetWorkResultFunc2 before reaching the subscriber. The
        // request runs on the io scheduler and callbacks run on the main thread, so they can touch
        // views.
        NetWorkManager.create(SysConstant.host_url, Api.class).accountcount(paramsMap)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<AccountcountBean>(this) {
                    @Override
                    public void onError(Throwable e) {
                        // On failure, the placeholder chart from initView stays visible and a
                        // short toast is shown.
                        dismissDialog();
                        NToast.shortToast(StatisticsActivity.this, "获取数据失败");
                    }

                    @Override
                    public void onNext(AccountcountBean accountcountBean) {
                        // A null bean leaves the placeholder chart and the initial year untouched.
                        if (accountcountBean != null) {
                            refreshData(accountcountBean);
                        }
                    }
                });
    }

    private void refreshData(AccountcountBean accountcountBean) {
        tv_year.setText(accountcountBean.getYear());
        tv_all.setText(StringUtils.formatPriceDouble(accountcountBean.getPrice()));
        trend = accountcountBean.getTrend();
        if (trend != null && trend.size() > 0) {
            // The fill colour string is the line colour with alpha byte 33 prefixed, giving
            // "#33FFAD1C". The y-axis ceiling comes from getMax, computed before padding; padded
            // points are zero, so they only matter when every price is negative.
            ChartData legend1Data = new ChartData("#FFAD1C",
                    "#33" + "#FFAD1C".replace("#",""), getMax());
            // Padding assumes trend is in ascending month order with parseable "mon" values. For
            // example, with month 3 and months 11 and 12 returned, tailNum is 3 - 12 + 12 = 3 and
            // headNum is 6 - 2 - 3 = 1. That yields 10, 11, 12, 01, 02, 03. A negative headNum
            // adds no head points.
            if (trend.size() < 6) {
                //计算头部需要补多少个点
                int headNum;
                //计算尾部需要补多少个点
                int tailNum;
                int headMonth = Integer.valueOf(trend.get(0).getMon());
                int tailMonth = Integer.valueOf(trend.get(trend.size() - 1).getMon());
                if (tailMonth == month) {
                    tailNum = 0;
                    headNum = 6 - trend.size() - tailNum;
                } else {
                    tailNum = month - tailMonth;
                    if (tailNum < 0) {
                        tailNum += 12;
                    }
                    headNum = 6 - trend.size() - tailNum;
                }
                //首部补点
                for (int i = 0; i < headNum; i++) {
                    AccountcountBean.TrendBean t = new AccountcountBean.TrendBean();
                    t.setPrice(0.0);
                    // Steps back from the first month with wraparound. For example, headMonth 1
                    // with i = 0 gives 0, which becomes 12.
                    int mount = headMonth - i - 1;
                    if (mount <= 0) {
                        mount = 12 + mount;
                    }
                    if (mount < 10) {
                        t.setMon("0" + mount);
                    } else {
                        t.setMon("" + mount);
                    }
                    // Each head point is one month earlier than the last, so inserting at index 0
                    // keeps the list ascending. This changes the bean's own list.
                    trend.add(0, t);
                }
                //尾部补点
                for (int i = 0; i < tailNum; i++) {
                    AccountcountBean.TrendBean t = new AccountcountBean.TrendBean();
                    t.setPrice(0.0);
                    int mount = tailMonth + i + 1;
                    if (mount > 12) {
                        mount = mount - 12;
                    }
                    if (mount < 10) {
                        t.setMon("0" + mount);
                    } else {
                        t.setMon("" + mount);
                    }
                    trend.add(t);
                }
            }
            for (int i = 0; i < trend.size(); i++) {
                double d = trend.get(i).getPrice();
                // Y values are in units of 10,000 to match getMax, so 25,000 plots at 2.5. The
                // label still shows the full formatted price.
                legend1Data.addPoint(i, (float) (d / 10000), "", "¥" + StringUtils.formatPriceDouble(d));
                legend1Data.addXValue(i, trend.get(i).getMon() + "月");
            }
            chart.addData(legend1Data);
        }
    }

    /**
     * Returns the largest price in units of 10,000, truncated, plus 2 as headroom. For example, a
     * maximum of 38,000 gives 3.8, then 3 + 2 = 5. The list must be non-empty; refreshData checks
     * this before calling.
     */
    private int getMax() {
        double max = 0;
        max = trend.get(0).getPrice();
        if (trend.size() > 1) {
            for (int i = 1; i < trend.size(); i++) {
                if (trend.get(i).getPrice() > max) {
                    max = trend.get(i).getPrice();
                }
            }
        }
        max = max / 10000;
        return (int) max + 2;
    }

    private void initView() {
        backImg = (ImageView) findViewById(R.id.back_img);
        rightImg = (ImageView) findViewById(R.id.right_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The OK listener only dismisses the dialog. Showing it goes through the analytics
                // agent when it is a Dialog.
                MsgDialog md = new MsgDialog(StatisticsActivity.this, "提示", "目前仅统计已结清的订单", "", "好的");
                md.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
                    @Override
                    public void onClickOKListener(TextView tv) {
                        md.dismiss();
                    }
                });
                if (md instanceof Dialog) {
                    VdsAgent.showDialog(md);
                } else {
                    md.show();
                }
            }
        });
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_all = (TextView) findViewById(R.id.tv_all);
        chart = (FancyChart) findViewById(R.id.chart);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so +1 gives 1 to 12, matching the "mon" values in the
        // trend.
        month = calendar.get(Calendar.MONTH) + 1;
        tv_year.setText("" + year);
        ChartData legend1Data = new ChartData("#FFAD1C",
                "#33" + "#FFAD1C".replace("#",""), 5);
        // The first label is five months before the current one, wrapping across the year. Month 3
        // gives 12 - 2 = 10, so labels run 10, 11, 12, 01, 02, 03. Month 8 gives 03 to 08.
        int moun = 0;
        if (month > 5) {
            moun = month - 5;
        } else {
            moun = 12 - (5 - month);
        }
        for (int i = 0; i < 6; i++) {
            legend1Data.addPoint(i, (float) 0, "", "¥0.00");
            if (moun < 10) {
                legend1Data.addXValue(i, "0" + moun + "月");
            } else {
                legend1Data.addXValue(i, moun + "月");
            }
            moun++;
            // Wraps from December back to January so the six labels cross the year boundary.
            if (moun == 13) {
                moun = 1;
            }
        }
        chart.addData(legend1Data);
    }
}
