/*
 * Shows a searchable list of resources fetched for a company and forwards the picked one to the
 * next screen. The incoming type extra picks the title, the search hint, the type code sent to the
 * server and the account activity to open. The screen fetches the list once the views are bound,
 * and the search box filters a copy of the full server list into the list the adapter shows. A tap
 * either returns the chosen resource_id to the caller or opens the chosen activity with all the
 * original extras.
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
import com.beldefen.wang.ui.activity.guides.account.GuideAddedAddAccountActivity;
import com.beldefen.wang.ui.activity.guides.account.GuideHotelAddAccountActivity;
import com.beldefen.wang.ui.activity.guides.account.GuideMealAddAccountActivity;
import com.beldefen.wang.ui.activity.guides.account.GuideShoppingAddAccountActivity;
import com.beldefen.wang.ui.activity.guides.account.GuideTicketAddAccountActivity;
import com.beldefen.wang.ui.adapter.guides.GudieResourceListAdapter;
import com.beldefen.wang.ui.bean.guides.ResourceListBean;
import com.beldefen.wang.ui.bean.guides.SupResListBean;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SysConstant;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Every view callback here touches list, minfo and the shared outgoing intent, so they all run on
 * the main thread; network results are moved there by observeOn before they change any state.
 */
public class ResourceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ImageView mbackImg;
    private EditText etSearch;
    private LinearLayout llNo;
    private TextView tvKong;
    private TextView tvStatus;
    private ImageView ivNo;

    /**
     * Type code actually sent in the request; it is usually equal to type, but initView remaps it
     * for one case.
     */
    private String mtype;
    private String type;
    /**
     * Outgoing intent built across onCreate, initView and onItemClick; it is reused for either
     * setResult or startActivity.
     */
    private Intent intent = new Intent();

    private GudieResourceListAdapter adapter;
    /**
     * Backing list owned by the adapter; it is changed in place and then notifyDataSetChanged is
     * called, so it must never be reassigned.
     */
    private List<SupResListBean> list = new ArrayList<>();
    /**
     * Last non-empty server response; it stays null until the first successful load, and
     * filterList treats null as nothing to filter.
     */
    private ResourceListBean minfo;

    /**
     * Scratch buffer for filter matches, which are then copied into list.
     */
    private List<SupResListBean> searchlist = new ArrayList<>();
    private String mCompanyId;
    private String mWhichDay;
    private String date;
    private String mGroupId;
    protected String mResource_id = "";
    protected String mfrom;
    protected int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_list);
        // This local shadows the intent field, so the field has to be addressed as this.intent
        // below.
        Intent intent = getIntent();
        if (intent != null) {
            mCompanyId = intent.getStringExtra("company_id");
            type = intent.getStringExtra("mType");
            mWhichDay = intent.getStringExtra("mSelectedPos");
            date = intent.getStringExtra("date");
            mGroupId = intent.getStringExtra("group_list_id");
            mResource_id = intent.getStringExtra("resource_id");
            mfrom=intent.getStringExtra("mfrom");
        }
        // Copies every incoming extra onto the outgoing intent so the next screen gets company_id,
        // date, group_list_id and the rest unchanged.
        this.intent.putExtras(intent);
        this.intent.putExtra("oval", true);
        this.intent.putExtra("from", "1");
        // initView must run first: initData writes to the views it binds and sends the mtype it
        // computes.
        initView();
        initData();
    }


    /**
     * Also used as the retry action of tvStatus, so it resets the empty-state panel on each call.
     */
    private void initData() {
        if (!NetworkUtils.isConnected(mContext)) {
            // The toast appears only when the offline panel is already showing, which is a retry
            // while still offline; the first failed check only shows the panel.
            if (llNo.getVisibility() == View.VISIBLE)
                NToast.shortToast(mContext, mContext.getString(R.string.network_unavailable));
            llNo.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            ivNo.setImageResource(R.mipmap.no_network_icon);
            tvKong.setText("网络君已失联，请检查您的网络设置");
            tvStatus.setVisibility(View.VISIBLE);
        } else {
            tvStatus.setVisibility(View.GONE);
            llNo.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // The panel is reset to the no-data look in advance, so an empty reply later shows "no
            // data" rather than the offline message.
            ivNo.setImageResource(R.mipmap.no_data_icon);
            tvKong.setText("暂无数据");
            NetWorkManager.create(SysConstant.host_url, Api.class)
                    .guideresourcelist(Params.getUserToken(mContext), mCompanyId, mtype, mResource_id)
                    .flatMap(new NetWorkResultFunc2())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResourceListBean>(mContext) {
                        @Override
                        public void onNext(ResourceListBean info) {
                            // A null body, a null list or an empty list all show the empty panel;
                            // only a non-empty list is stored in minfo and shown.
                            if (info != null && info.list != null && info.list.size() > 0) {
                                llNo.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                minfo = info;
                                // Appends rather than replaces, so list holds everything received
                                // into this list.
                                list.addAll(minfo.list);
                                adapter.notifyDataSetChanged();
                            } else {
                                llNo.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Only exceptions whose class is in the java.net package switch to the
                            // offline panel with a retry option; any other error leaves the list
                            // visible and empty after the base handling.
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

        // Default: request the same type that was received. For type "3" the request uses "4"
        // while the outgoing extra stays "3" and the target is the ticket screen. For any type not
        // listed, no title, hint or target class is set here.
        mtype = this.type;
        if ("4".equals(type)) {
            setTitle("选择景点");
            mtype = this.type;
            etSearch.setHint("搜索景点");
            intent.putExtra("type", "4");
            intent.setClass(mContext, GuideAddedAddAccountActivity.class);
        } else if ("5".equals(type)) {
            setTitle("选择餐厅");
            etSearch.setHint("搜索餐厅");
            intent.putExtra("type", "5");
            intent.setClass(mContext, GuideMealAddAccountActivity.class);
        } else if ("2".equals(type)) {
            setTitle("选择酒店");
            etSearch.setHint("搜索酒店");
            intent.putExtra("type", "2");
            intent.setClass(mContext, GuideHotelAddAccountActivity.class);
        } else if ("3".equals(type)) {
            mtype = "4";
            setTitle("选择景点");
            etSearch.setHint("搜索景点");
            intent.putExtra("type", "3");
            intent.setClass(mContext, GuideTicketAddAccountActivity.class);
        } else if ("6".equals(type)) {
            setTitle("选择购物店");
            etSearch.setHint("搜索购物店");
            intent.putExtra("type", "6");
            intent.setClass(mContext, GuideShoppingAddAccountActivity.class);
        }


        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                initData();
            }
        });
        // The adapter is given list itself, which is why filterList and onNext change that list in
        // place.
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
                // Trimmed, so a query of only spaces counts as empty and restores the full list.
                String restr = editable.toString().trim();
                filterList(restr);
            }
        });
    }

    /**
     * Rebuilds the visible list from minfo.list for the query ret. Example: with 10 items and the
     * query "Ab", each item is checked as "ab" against name_spell_head and as "Ab" against name.
     */
    private void filterList(String ret) {
        if (minfo != null) {
            int size = minfo.list.size();
            if (TextUtils.isEmpty(ret)) {
                // If the sizes are equal, list already holds the full set, so the clear and
                // refresh are skipped; for example, 3 shown of 10 triggers a restore.
                if (size != list.size()) {
                    list.clear();
                    list.addAll(minfo.list);
                    adapter.notifyDataSetChanged();
                }
            } else {
                searchlist.clear();
                for (int i = 0; i < size; i++) {
                    SupResListBean beans = minfo.list.get(i);
                    // The non-short-circuit | evaluates both contains calls. Only the spell-head
                    // check is lowercased; the name match is case-sensitive.
                    if (beans.name_spell_head.contains(ret.toLowerCase()) | beans.name.contains(ret)) {
                        searchlist.add(beans);
                    }
                }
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
        // The position indexes the filtered list, so the bean is the row the user sees.
        SupResListBean bean = list.get(position);
        intent.putExtra("resource_id", bean.resource_id);
        // When opened with mfrom "1", the resource_id goes back to the caller; otherwise the
        // account activity chosen in initView is started with the collected extras.
        if ("1".equals(mfrom)) {
            setResult(RESULT_OK, intent);
        } else {
            VdsAgent.startActivity(this, intent);
        }
        finish();
    }


}
