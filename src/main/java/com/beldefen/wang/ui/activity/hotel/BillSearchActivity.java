/*
 * Lets a user look up hotel orders by keyword and keeps a list of past keywords. onCreate shows
 * the saved keywords from the "search_history" preference as a two-column grid. Pressing the
 * keyboard search key, or tapping a saved keyword, calls search, which posts the keyword to the
 * bill search endpoint and passes a successful result to refreshUi. refreshUi records the keyword,
 * fills the order list and, once a loaded order has status "1" or "2", starts a DownTimer whose
 * ticks rewrite the countdown text of visible rows. onStart and onStop start and stop that timer
 * as the activity is shown and hidden.
 */
package com.beldefen.wang.ui.activity.hotel;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.server.network.http.NetHelper;
import com.beldefen.wang.server.network.http.callback.StringCallback;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.hotel.BillSearchAdapter;
import com.beldefen.wang.ui.adapter.hotel.BillSearchHistoryAdapter;
import com.beldefen.wang.ui.adapter.hotel.HotelOrderListAdapter;
import com.beldefen.wang.ui.bean.hotel.OrderListBean;
import com.beldefen.wang.ui.bean.hotel.SearchBillResultBean;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.DownTimer;
import com.beldefen.wang.utils.DownTimerListener;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.LoadDialog;

import java.util.Arrays;
import java.util.List;

/**
 * 账单搜索的Activity
 */
public class BillSearchActivity extends BaseActivity implements View.OnClickListener, DownTimerListener {

    /**
     * Shows the saved keywords; it is created in showHistorySearch only when the preference holds
     * a non-empty value.
     */
    private BillSearchHistoryAdapter historyAdapter;
    private BillSearchAdapter billSearchResultAdapter;

    private EditText et_search_key;
    private TextView tv_cancel;
    private TextView tv_prompt;
    private ImageView iv_clear;
    private RecyclerView rcl_search_results;
    /**
     * Saved keywords joined by "@", newest first, kept in step with the "search_history"
     * preference.
     */
    private String historyWords;
    private ListView list_view;
    private HotelOrderListAdapter mAdapter;
    private RelativeLayout rl_recent;
    private LinearLayout ll_prompt;
    /**
     * Orders from the last successful search; refreshUi, onStart and onTick all read it, and
     * onTick removes rows from it.
     */
    private List<OrderListBean.DataBean> dataList;
    /**
     * Server time minus device time in milliseconds, handed to the order adapter.
     */
    private long timeMillis;

    /**
     * Set to true once any loaded order has status "1" or "2" and not set back to false here;
     * refreshUi and onStart start the countdown timer only when it is true.
     */
    boolean falg= false;
    /**
     * Countdown that drives onTick; it is null while stopped, and refreshUi checks this before
     * creating one.
     */
    private DownTimer mDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_bill_search);
        initView();
        showHistorySearch();
    }

    private void initView() {
        et_search_key = (EditText) findViewById(R.id.et_search_key);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        rcl_search_results = (RecyclerView) findViewById(R.id.rcl_search_results);
        // The footer is added to the list before any adapter is set on it.
        View view = View.inflate(this, R.layout.activity_guide_hotel_list_foot, null);
        list_view = (ListView) findViewById(R.id.list_view);
        list_view.addFooterView(view);
        rl_recent = (RelativeLayout) findViewById(R.id.rl_recent);
        ll_prompt = (LinearLayout) findViewById(R.id.ll_prompt);


        et_search_key.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        // Only the keyboard search action is handled. Returning true consumes it even when the
        // text is blank, while any other action returns false and keeps its default behaviour.
        et_search_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is read through VdsAgent and then trimmed, so "  A12 " searches for
                    // "A12".
                    String keyword = VdsAgent.trackEditTextSilent(et_search_key).toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        search(keyword);
                    } else {
                        NToast.shortToast(mContext, R.string.enter_the_correct_order_num);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void showHistorySearch() {
        // History is one string split on "@": "C@A@B" gives the keywords C, A and B in that order.
        historyWords = SharedPreferencesUtils.getParam("search_history", null);
        if (!TextUtils.isEmpty(historyWords)) {
            String[] split = historyWords.split("@");
            rl_recent.setVisibility(View.VISIBLE);
            rcl_search_results.setLayoutManager(new GridLayoutManager(null, 2));
            // The click listener reads from this same list, so a tapped position maps to the
            // keyword shown there.
            final List<String> listWord = Arrays.asList(split);
            historyAdapter = new BillSearchHistoryAdapter();
            rcl_search_results.setAdapter(historyAdapter);
            historyAdapter.addData(listWord);
            historyAdapter.setOnRecyclerViewItemClickListener(new BillSearchHistoryAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void OnRecyclerViewItemClick(View v, int position) {
                    search(listWord.get(position));
                }
            });
        } else {
            ll_prompt.setVisibility(View.VISIBLE);
            tv_prompt.setText(getString(R.string.no_search_history));
        }
    }

    /**
     * Hides the prompt, history and grid before the request. Status 1 sends the result to
     * refreshUi, any other status shows the server message as a toast, and a network error shows
     * its message in the prompt area. The login id and password come from preferences, with empty
     * strings when they are absent.
     */
    private void search(final String orderId) {
        LoadDialog.show(this);
        ll_prompt.setVisibility(View.GONE);
        rl_recent.setVisibility(View.GONE);
        rcl_search_results.setVisibility(View.GONE);
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("user_id", SharedPreferencesUtils.getParam("userid", ""));
        map.put("user_password", SharedPreferencesUtils.getParam("loginpassword", ""));
        map.put("search", orderId);
        NetHelper.bindLifecycel(this).post(SysConstant.BILL_SEARCH).setParameters(map).resultString(new StringCallback() {
            @Override
            public void onSucceed(String result) {
                // The loading dialog is dismissed before parsing, so it closes whatever status
                // comes back.
                LoadDialog.dismiss(mContext);
                SearchBillResultBean searchBillResultBean = JSON.parseObject(result, SearchBillResultBean.class);
                if (searchBillResultBean.getStatus() == 1) {
                    refreshUi(searchBillResultBean.getData(), orderId);
                } else {
                    NToast.shortToast(mContext, searchBillResultBean.getMsg());

                }

            }

            @Override
            public void onError(int errorCode, String message) {
                LoadDialog.dismiss(mContext);
                ll_prompt.setVisibility(View.VISIBLE);
                tv_prompt.setText(message);
            }
        });

    }

    private void refreshUi(OrderListBean data, String orderId) {
        // A null or empty order list takes the else branch and shows the no-orders prompt instead.
        dataList = data.getData();
        if (dataList != null && dataList.size() > 0) {
            // Only searches that return orders are saved. A new keyword goes in front: with
            // history "A@B", searching "C" stores "C@A@B", while searching "A" leaves "A@B" as it
            // is.
            if (!TextUtils.isEmpty(historyWords)) {
                List<String> historyList = Arrays.asList(historyWords.split("@"));
                if (!historyList.contains(orderId)) {
                    historyWords = orderId + "@" + historyWords;
                }
                SharedPreferencesUtils.setParam("search_history", historyWords);
            } else {
                historyWords = orderId;
                SharedPreferencesUtils.setParam("search_history", orderId);
            }
            list_view.setVisibility(View.VISIBLE);
            // A new adapter is built for each search. Its callback reports the remaining row
            // count, and a count of zero swaps the list for the no-orders prompt.
            mAdapter = new HotelOrderListAdapter(mContext, dataList);
            mAdapter.setOnClickListener(new HotelOrderListAdapter.OnClickListener() {
                @Override
                public void onClickListener(int size) {
                    if (size == 0) {
                        list_view.setVisibility(View.GONE);
                        ll_prompt.setVisibility(View.VISIBLE);
                        tv_prompt.setText(getString(R.string.no_related_orders));
                    }
                }
            });
            // getDate is in seconds, so it is scaled to milliseconds before the device clock is
            // subtracted; for example, 100,010 s against a device time of 100,000,000 ms gives
            // 10,000 ms.
            if (data.getDate() > 0) {
                timeMillis = data.getDate() * 1000L - System.currentTimeMillis();
                mAdapter.setTimeMillis(timeMillis);
            }
            // Status "1" or "2" marks the orders whose rows onTick refreshes. The single |
            // evaluates both tests but gives the same result as ||.
            for (OrderListBean.DataBean dataBean : dataList) {
                if ("1".equals(dataBean.getStatus()) | "2".equals(dataBean.getStatus())) {
                    falg = true;
                }
            }
            list_view.setAdapter(mAdapter);

            // A timer is created only when none is running, so later searches keep the timer that
            // is already ticking. The duration is 24 h, which is 86,400,000 ms.
            if(mDownTimer==null&&dataList.size()>0&&falg){
                mDownTimer = new DownTimer();
                mDownTimer.setListener(this);
                mDownTimer.startDown(24 * 60 * 60 * 1000L);//计时器时间
            }
        } else{
            list_view.setVisibility(View.GONE);
            ll_prompt.setVisibility(View.VISIBLE);
            tv_prompt.setText(getString(R.string.no_related_orders));
        }

    }
    @Override
    public void onStart() {
        super.onStart();
        if (dataList != null && dataList.size() > 0 && falg) {
            mDownTimer = new DownTimer();
            mDownTimer.setListener(this);
            mDownTimer.startDown(24 * 60 * 60 * 1000L);//计时器时间
        }
    }


    @Override
    public void onStop() {
        // Stopping the timer and setting it to null halts onTick while the activity is hidden, and
        // lets the next start create a fresh timer.
        super.onStop();
        if (mDownTimer != null)//退出一个计时
        {
            mDownTimer.stopDown();
            mDownTimer = null;
        }
    }
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_cancel:
                onBackPressed();

                break;
            case R.id.iv_clear:
                // Removes the saved keywords from preferences and from the grid, then shows the
                // no-history prompt.
                SharedPreferencesUtils.removeParam("search_history");
                historyAdapter.clearData();
                rl_recent.setVisibility(View.GONE);
                ll_prompt.setVisibility(View.VISIBLE);
                tv_prompt.setText(getString(R.string.no_search_history));
                break;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        int firstVisiblePosition = list_view.getFirstVisiblePosition();
        int lastVisiblePosition = list_view.getLastVisiblePosition();
        int currentItem = firstVisiblePosition;
        if (dataList != null) {
            while (currentItem < dataList.size() && (currentItem <= lastVisiblePosition) ) {
                OrderListBean.DataBean itemBean = dataList.get(currentItem);
                if (itemBean != null) {
                    if ("1".equals(itemBean.getStatus()) | "2".equals(itemBean.getStatus())) {
                        // The row's time view is found by the tag "tvTime" plus the data index; if
                        // none is found the result is null and the row is left alone.
                        TextView textView = (TextView) list_view.findViewWithTag("tvTime" + currentItem);
                        if (textView != null) {
                            String date = DateUtil.getDate(itemBean.getExpiry_date());
                            textView.setText(date);
                            // A countdown that reads 00:00:00 with no day part has run out, so the
                            // order is dropped from the list and the adapter is refreshed.
                            if(date.contains("00:00:00")&&!date.contains("天"))
                            {
                                dataList.remove(currentItem);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                currentItem++;
            }
        }

    }

    @Override
    public void onFinish() {

    }
}
