/*
 * Fetches the guide group's line list for the company_id and group_id passed in the Intent and
 * shows it in a list with pull-to-refresh. onCreate reads the extras, then initView builds the
 * adapter over the shared list field, and getLine runs the request on the IO scheduler and updates
 * the views on the main thread. A pull gesture calls getLine again, and every result or error
 * stops the spinner through setRefresh. When the stored list holds no items, the ll_no placeholder
 * replaces the list.
 */
package com.beldefen.wang.ui.activity.guides;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.guides.GudieGroupLineListAdapter;
import com.beldefen.wang.ui.bean.guides.GuideLine;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.ScrollChildSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GuideLineActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ListView mListView;
    private ScrollChildSwipeRefreshLayout mSwipeRefreshLayout;
    private GudieGroupLineListAdapter mAdapter;
    /**
     * Both come from the Intent and stay null when the extras are absent; they go to the adapter
     * and to every request.
     */
    private String mCompanyId,group_id;
    private LinearLayout ll_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_no_group);
        Intent intent= getIntent();
        if(intent!=null){
            mCompanyId=intent.getStringExtra("company_id");
            group_id=intent.getStringExtra("group_id");
        }
        initView();
        getLine();
    }

    private void initView() {
        setTitle("拼团订单");
        mSwipeRefreshLayout = (ScrollChildSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mListView = (ListView) findViewById(R.id.list_view);
        ll_no=(LinearLayout)findViewById(R.id.ll_no);

        mListView.setDividerHeight(DeviceUtils.dip2px(mContext, 8));
        mSwipeRefreshLayout.setColorSchemeResources(R.color.wd_00c8af);
        mSwipeRefreshLayout.setScrollUpChild(mListView);
        // The adapter receives the list field itself, which its initializer creates before
        // onCreate runs, so later edits to that same instance show up after notifyDataSetChanged.
        mAdapter = new GudieGroupLineListAdapter(mContext, list,mCompanyId,group_id);
        mListView.setAdapter(mAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(this);
    }
    List<GuideLine> list=new ArrayList<>();

    private void getLine() {
        // The second BaseSubscriber argument is true on the first load from onCreate and false
        // when a pull gesture started the call, because the layout is then already refreshing.
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .guidegrouporder(Params.getUserToken(mContext),group_id, mCompanyId)
                .flatMap(new NetWorkResultFunc2<List<GuideLine>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<GuideLine>>(mContext,!mSwipeRefreshLayout.isRefreshing()) {
                    @Override
                    public void onNext(List<GuideLine> list) {
                        setRefresh(false);
                        if (list != null) {
                            // The shared list is cleared and refilled instead of reassigned,
                            // because the adapter keeps a reference to this instance; a null
                            // result leaves the previous items in place.
                            GuideLineActivity.this.list.clear();
                            GuideLineActivity.this.list.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                        // Visibility is decided from the stored list after the update, so a null
                        // response that follows earlier data still shows the old rows.
                        if (GuideLineActivity.this.list.size()>0){
                            ll_no.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }else{
                            ll_no.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure only the spinner stops; the list contents and visibility keep
                        // their last state.
                        setRefresh(false);
                    }
                });

    }
    @Override
    public void onRefresh() {
        getLine();
    }

    /**
     * Passing false hides the spinner 800 ms later through a posted Runnable, while true shows it
     * at once; nothing happens if initView has not yet found the layout.
     */
    public void setRefresh(boolean isrefresh) {
        if (mSwipeRefreshLayout != null) {
            if (!isrefresh) {
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 800);
            } else {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }
    }
}
