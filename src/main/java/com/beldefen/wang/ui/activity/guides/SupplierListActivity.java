/*
 * Lists the suppliers of one company with a name search, and returns the picked supplier's id and
 * name to the caller. onCreate reads company_id, binds the views, and then requests the supplier
 * list. The first non-empty reply is kept as the full list and copied into the adapter's list.
 * Search text rebuilds that list from the full copy, and a tap sets the result and closes the
 * screen.
 */
package com.beldefen.wang.ui.activity.guides;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SupplierListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ImageView mbackImg;
    private EditText etSearch;
    private LinearLayout llNo;
    private TextView tvKong;
    private TextView tvStatus;
    private ImageView ivNo;

    /**
     * Only ever used as the result intent; it carries just the supplier extras set in onItemClick.
     */
    private Intent intent = new Intent();

    private GudieResourceListAdapter adapter;
    /**
     * Adapter-owned list that is changed in place; reassigning it would detach it from the
     * adapter.
     */
    private List<SupResListBean> list = new ArrayList<>();

    /**
     * Full unfiltered server list; it stays null until a non-empty reply arrives, and until then
     * search does nothing.
     */
    private List<SupResListBean> mList;
    private List<SupResListBean> searchlist = new ArrayList<>();
    private String mCompanyId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_list);
        Intent intent = getIntent();
        if (intent != null) {
            mCompanyId = intent.getStringExtra("company_id");
        }
        initView();
        // initView must come first, because initData changes the views it binds.
        initData();
    }


    /**
     * Fetches the company's suppliers, and also serves as the retry action of tvStatus, so it
     * resets the empty-state panel on each call.
     */
    private void initData() {
        if (!NetworkUtils.isConnected(mContext)) {
            // The toast is shown only on a retry while the offline panel is already visible.
            if (llNo.getVisibility() == View.VISIBLE)
                NToast.shortToast(mContext,mContext.getString(R.string.network_unavailable));
            llNo.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            ivNo.setImageResource(R.mipmap.no_network_icon);
            tvKong.setText("网络君已失联，请检查您的网络设置");
            tvStatus.setVisibility(View.VISIBLE);
        } else {
            tvStatus.setVisibility(View.GONE);
            llNo.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // The no-data look is set in advance so that an empty reply shows the correct panel.
            ivNo.setImageResource(R.mipmap.no_data_icon);
            tvKong.setText("暂无数据");
            // The third argument is always an empty string here.
            NetWorkManager.create(SysConstant.host_url, Api.class)
                    .getSupplierList(Params.getUserToken(mContext), mCompanyId, "")
                    .flatMap(new NetWorkResultFunc2())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<List<SupResListBean>>(mContext) {
                        @Override
                        public void onNext(List<SupResListBean> info) {
                            // A null or empty reply shows the empty panel and leaves mList
                            // untouched.
                            if (info != null && info.size() > 0) {
                                llNo.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                mList = info;
                                list.addAll(info);
                                adapter.notifyDataSetChanged();
                            } else {
                                llNo.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Only errors from the java.net package show the offline panel with
                            // retry; other errors leave the empty list visible.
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


    }

    private void initView() {

        ivNo = (ImageView) findViewById(R.id.iv_no);
        tvKong = (TextView) findViewById(R.id.tv_kong);
        mbackImg = (ImageView) findViewById(R.id.back_img);
        etSearch = (EditText) findViewById(R.id.et_search);
        llNo = (LinearLayout) findViewById(R.id.ll_no);
        listView = (ListView) findViewById(R.id.list_view);

        mbackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                initData();
            }
        });
        adapter = new GudieResourceListAdapter(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed, so whitespace-only input restores the full list.
                String restr = editable.toString().trim();
                filterList(restr);
            }
        });
    }

    /**
     * Matches only on name, case-sensitively. Example: the query "Li" keeps a supplier named "Lion
     * Co" but not "lion co".
     */
    private void filterList(String ret) {
        if (mList != null) {
            int size = mList.size();
            if (TextUtils.isEmpty(ret)) {
                // When the sizes are equal, list already holds all of mList, so the refresh is
                // skipped.
                if (size != list.size()) {
                    list.clear();
                    list.addAll(mList);
                    adapter.notifyDataSetChanged();
                }
            } else {
                searchlist.clear();
                for (int i = 0; i < size; i++) {
                    SupResListBean beans = mList.get(i);
                    if (beans.name.contains(ret)) {
                        searchlist.add(beans);
                    }
                }
                // Matches are collected in searchlist first, then copied into list so the adapter
                // keeps its own list object.
                list.clear();
                list.addAll(searchlist);
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The position refers to the filtered list the user sees, not to mList.
        SupResListBean bean = list.get(position);
        // The caller receives cus_sup_id as supplier_id together with the display name.
        intent.putExtra("supplier_id", bean.cus_sup_id);
        intent.putExtra("supplier_name", bean.name);
        setResult(RESULT_OK, intent);
        finish();
    }


}
