/*
 * Runs a roll call for one tour group on one day: the guide taps tourists to mark them present,
 * and leaving the screen submits the marked ones. Tourist data comes from a SharedPreferences
 * cache keyed by group, company and second, or from the network when nothing usable is cached.
 * refreshdate loads that data into list and rebuilds listcall from beans already marked. Each tap
 * flips a bean's mark, keeps listcall in step and updates the progress title. Back either posts
 * listcall or resets the server record; both paths finish the activity, and onPause then saves or
 * drops the cache according to isonError.
 */
package com.beldefen.wang.ui.activity.guides;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.adapter.guides.VisitorAdapter;
import com.beldefen.wang.ui.bean.guides.Todaytourist;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.MsgDialog;
import com.beldefen.wang.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GuideVisitorListActivity extends AppCompatActivity implements View.OnClickListener {


    private NoScrollListView listview;
    private TextView tvTitle;
    private AppBarLayout appBar;
    private CollapsingToolbarLayout toolbarLayout;
    private Toolbar toolbar;
    private ImageView ivBack;
    private TextView tvRight;
    private NestedScrollView scrollView;
    private TextView tvAdults;
    private TextView tvChildren;


    /**
     * Day of the roll call as passed in the intent. It is used in the cache key and, formatted as
     * yyyy-MM-dd, in the rollcall and reset requests.
     */
    public long second;
    private String group_id;
    private String mCompanyId;
    /**
     * Total tourists, adults plus children. It is the denominator of the title progress and the
     * number of entries scanned for marks in refreshdate.
     */
    public int numAll = 0;
    public int sizeAdults;
    public int sizeChildren;

    VisitorAdapter adapter;
    /**
     * All tourists shown by the adapter. listcall holds the same bean objects that are marked
     * present, so a bean's check value and its membership in listcall must change together.
     */
    List<Todaytourist.Bean> list = new ArrayList<>();
    List<Todaytourist.Bean> listcall = new ArrayList<>();
    /**
     * Set true only after the server accepts a submission or reset on exit, which makes onPause
     * delete the cache instead of saving it. Failures set it false, so the local marks stay
     * cached.
     */
    public boolean isonError;

    /**
     * While this is non-null, onResume neither reads the cache nor refetches, so marks made on
     * screen are not overwritten when the user returns.
     */
    private Todaytourist infoTodaytourist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_list);

        Intent intent1 = getIntent();
        if (intent1 != null) {
            second = intent1.getLongExtra("second", 0);
            group_id = intent1.getStringExtra("group_id");
            mCompanyId = intent1.getStringExtra("company_id");
        }

        initView();
    }


    private void initData() {
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // which refreshdate needs because it updates views.
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .guideordertodaytourist(Params.getUserToken(this), group_id, second + "")
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Todaytourist>(this) {
                    @Override
                    public void onNext(Todaytourist todaytourist) {
                        if (todaytourist != null) {
                            infoTodaytourist = todaytourist;
                            refreshdate(infoTodaytourist);
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back press instead of letting the framework finish; the activity
        // closes only from saverollcall's callbacks. Repeat events from a held key fall through to
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            saverollcall();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void saverollcall() {
        // With nobody marked, nothing is submitted. The server record for the day is reset
        // instead, and that request's callback finishes the activity.
        if (listcall.size() == 0) {
            rollcallreset(false);
        } else {
            // Serializes only the marked beans; with 3 of 10 checked, a JSON array of those 3 is
            // posted.
            String s = JSON.toJSONString(listcall);
            NetWorkManager.create(SysConstant.host_url, Api.class)
                    .rollcall(Params.getUserToken(this), group_id, mCompanyId, s, DateUtil.formatDate("yyyy-MM-dd", second))
                    .flatMap(new NetWorkResultFunc2())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<String>(this, true) {
                        @Override
                        public void onNext(String msg1) {
                            // Success leads onPause to clear the cache, because the server now
                            // holds the marks.
                            isonError = true;
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // On failure the activity still closes, but onPause keeps the local
                            // marks for the next visit.
                            isonError = false;
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //界面恢复时，获取数据
        if (infoTodaytourist == null) {
            // The cache key is the plain concatenation of group id, company id and second; group
            // 12, company 3 and second 1000 give 1231000.
            String param = SharedPreferencesUtils.getParam(group_id + mCompanyId + second, "");
            infoTodaytourist = JSON.parseObject(param, Todaytourist.class);
            if (infoTodaytourist != null) {
                refreshdate(infoTodaytourist);
            } else {

                initData();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        //界面不可见时，保存数据
        if (isonError) {
            SharedPreferencesUtils.removeParam(group_id + mCompanyId + second);
        } else if (infoTodaytourist != null) {
            infoTodaytourist.adultsNum = sizeAdults;
            infoTodaytourist.childrenNum = sizeChildren;
            infoTodaytourist.list = list;
            String s = JSON.toJSONString(infoTodaytourist);
            SharedPreferencesUtils.setParam(group_id + mCompanyId + second, s);
        }
    }

    /**
     * flag true is the reset the user confirms in the dialog; it clears marks in place and keeps
     * the screen open. flag false is the exit path from saverollcall; it finishes on success or
     * failure, just like a submission.
     */
    private void rollcallreset(final boolean flag) {
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .rollcallreset(Params.getUserToken(this), group_id, mCompanyId, DateUtil.formatDate("yyyy-MM-dd", second))
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(this) {
                    @Override
                    public void onNext(String msg) {
                        if (flag) {
                            // Unchecks every bean, refreshes the list and title, and drops the
                            // cache. When nothing was marked, there is nothing to undo locally.
                            if (listcall.size() > 0) {
                                listcall.clear();
                                for (int i = 0; i < list.size(); i++) {
                                    list.get(i).check = 2;
                                }
                                adapter.notifyDataSetChanged();
                                updatetiele();
                                SharedPreferencesUtils.removeParam(group_id + mCompanyId + second);
                            }
                        } else {
                            isonError = true;
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An error during a user-requested reset leaves the screen and the marks
                        // untouched.
                        if (!flag) {
                            isonError = false;
                            finish();
                        }
                    }
                });
    }

    private void initView() {
        listview = (NoScrollListView) findViewById(R.id.listview);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvRight = (TextView) findViewById(R.id.tv_right);
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        tvAdults = (TextView) findViewById(R.id.tv_adults);
        tvChildren = (TextView) findViewById(R.id.tv_children);


        ivBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);

        setSupportActionBar(toolbar);
        adapter = new VisitorAdapter(this, list);
        listview.setAdapter(adapter);
        // Tapping a row toggles that tourist's mark; VdsAgent is notified before the toggle.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                checkItem(position);
            }
        });

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The title stays visible only while the bar is fully or almost fully expanded: an
                // offset of 0 or -1 shows it, and -5 hides it.
                if (-1 > verticalOffset) {
                    tvTitle.setVisibility(View.GONE);
                } else {
                    tvTitle.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * check 2 means unmarked and 1 means marked. The tap flips the state and adds the same bean
     * to, or removes it from, listcall, so listcall tracks the marked rows.
     */
    public void checkItem(int position) {
        Todaytourist.Bean bean = list.get(position);
        if (bean.check == 2) {
            listcall.add(bean);
            bean.check = 1;
        } else {
            listcall.remove(bean);
            bean.check = 2;
        }
        adapter.notifyDataSetChanged();
        updatetiele();
    }

    private void refreshdate(Todaytourist mData) {
        list.clear();
        listcall.clear();
        // A non-empty list means cached data saved by onPause, which already carries the combined
        // order and both counts. Server data arrives as separate adults and children lists, which
        // are concatenated with adults first.
        if (mData.list != null && mData.list.size() > 0) {
            list.addAll(mData.list);
            sizeAdults = mData.adultsNum;
            sizeChildren = mData.childrenNum;
        } else {
            if (mData.adults != null) {
                list.addAll(mData.adults);
                sizeAdults = mData.adults.size();
            }
            if (mData.children != null) {
                list.addAll(mData.children);
                sizeChildren = mData.children.size();
            }
        }
        numAll = sizeAdults + sizeChildren;

        // Rebuilds listcall from beans already flagged as marked, so restored marks count toward
        // the title.
        for (int i = 0; i < numAll; i++) {
            Todaytourist.Bean bean = list.get(i);
            if (bean.check == 1) {
                listcall.add(bean);
            }
        }

        tvAdults.setText("成人 " + sizeAdults);
        tvChildren.setText("儿童 " + sizeChildren);

        adapter.notifyDataSetChanged();
        updatetiele();
    }

    public void showDialog() {
        // Asks whether to clear the record and restart the roll call. Only the confirm button
        // triggers the reset, and both buttons close the dialog.
        final MsgDialog dialog = new MsgDialog(GuideVisitorListActivity.this,
                "",
                "是否清除记录并重新点名",
                "否",
                "重新点名");
        dialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
            @Override
            public void onClickNOListener(TextView v) {
                dialog.dismiss();
            }
        });
        dialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
            @Override
            public void onClickOKListener(TextView v) {
                rollcallreset(true);
                dialog.dismiss();
            }
        });
        // When MsgDialog is a Dialog, it is shown through VdsAgent as a Dialog; otherwise show is
        // called directly.
        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog((Dialog) dialog);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The back icon submits the same way as the back key, and the right-hand text opens the
        // reset confirmation.
        switch (v.getId()) {
            case R.id.iv_back:
                saverollcall();
                break;
            case R.id.tv_right:
                showDialog();
                break;
        }
    }

    public void updatetiele() {
        // The title shows a prompt to start when nobody is marked and a done message when all
        // numAll are marked. Otherwise it shows progress such as 4/10.
        if (listcall.size()==0){
            toolbarLayout.setTitle("开始点名吧");
        }else if (listcall.size() == numAll) {
            toolbarLayout.setTitle("点名完成");
        } else {
            toolbarLayout.setTitle(listcall.size() + "/" + numAll);
        }
    }
}
