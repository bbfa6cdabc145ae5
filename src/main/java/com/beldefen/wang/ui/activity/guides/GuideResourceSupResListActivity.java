/*
 * Lets the user pick a supplier resource and returns it to the calling screen. onCreate reads the
 * company, resource, supplier, day and group ids from the Intent, then initData checks
 * connectivity before requesting the list for those ids. Results fill the list, while no
 * connection, a java.net error or an empty list switch to the ll_no placeholder, whose tv_status
 * view runs initData again. Tapping a row puts the matching bean into the result Intent under
 * supreslistBean with RESULT_OK and closes the screen.
 */
package com.beldefen.wang.ui.activity.guides;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ta.utdid2.android.utils.NetworkUtils;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.guides.GudieResourceListAdapter;
import com.beldefen.wang.ui.bean.guides.SupResListBean;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SysConstant;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GuideResourceSupResListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Holds the last non-empty response; onItemClick indexes into it, and it is the same list the
     * current adapter was built from.
     */
    List<SupResListBean> mlist;
    private ListView listView;
    private GudieResourceListAdapter adapter;
    /**
     * mWhichDay is read from the mSelectedPos extra and mGroupId from group_list_id; both are sent
     * with the request.
     */
    private String mCompanyId, resource_id, supplier_id,mWhichDay,mGroupId;
    private ImageView ivNo;
    private TextView tvKong;
    private LinearLayout llNo;
    private TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_resource_sup_res_list);
        if (getIntent() != null) {
            mCompanyId = getIntent().getStringExtra("company_id");
            resource_id = getIntent().getStringExtra("resource_id");
            supplier_id = getIntent().getStringExtra("supplier_id");
            mWhichDay = getIntent().getStringExtra("mSelectedPos");
            mGroupId = getIntent().getStringExtra("group_list_id");
        }
        initView();
        initData();

    }

    private void initData() {
        if (!NetworkUtils.isConnected(mContext)) {
            // The toast appears only when the placeholder was already showing before this call,
            // such as a retry tap while still offline.
            if (llNo.getVisibility()==View.VISIBLE){
                NToast.shortToast(mContext, mContext.getString(R.string.network_unavailable));
            }
            llNo.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            ivNo.setImageResource(R.mipmap.no_network_icon);
            tvKong.setText("网络君已失联，请检查您的网络设置");
            tvStatus.setVisibility(View.VISIBLE);
            // Returning here skips the request, so the offline view stays until tv_status is
            // tapped again.
            return;
        } else {
            // Once online, the placeholder is reset to the no-data icon and text, so a later empty
            // response shows that state instead of the offline one.
            tvStatus.setVisibility(View.GONE);
            llNo.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            ivNo.setImageResource(R.mipmap.no_data_icon);
            tvKong.setText("暂无数据");
        }
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .guideresourcesupreslist(Params.getUserToken(mContext), mCompanyId, resource_id, supplier_id,mGroupId,mWhichDay)
                .flatMap(new NetWorkResultFunc2<List<SupResListBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<SupResListBean>>(mContext) {
                    @Override
                    public void onNext(List<SupResListBean> mlist) {
                        // A fresh adapter is built on each successful load rather than updating
                        // the previous one.
                        if (mlist != null && mlist.size() > 0) {
                            GuideResourceSupResListActivity.this.mlist = mlist;
                            llNo.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter = new GudieResourceListAdapter(mContext, GuideResourceSupResListActivity.this.mlist);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            // A null or empty list shows the placeholder with the no-data icon and
                            // text set before the request.
                            llNo.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Network-level failures show the offline placeholder
                        if (e.getClass().getName().startsWith("java.net.")) {
                            llNo.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            ivNo.setImageResource(R.mipmap.no_network_icon);
                            tvKong.setText("网络君已失联，请检查您的网络设置");
                            tvStatus.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void initView() {
        ivNo=(ImageView)findViewById(R.id.iv_no);
        tvKong=(TextView)findViewById(R.id.tv_kong);
        llNo=(LinearLayout)findViewById(R.id.ll_no);
        listView = (ListView) findViewById(R.id.list_view);
        tvStatus=(TextView)findViewById(R.id.tv_status);
        tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                initData();
            }
        });
        listView.setOnItemClickListener(this);
        setTitle("选择供应商");
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // position maps straight to mlist because the adapter was built from that same list.
        SupResListBean bean = mlist.get(position);
        setResult(RESULT_OK, new Intent().putExtra("supreslistBean", bean));
        finish();
    }
}
