/*
 * Lets the user walk down a company's department tree and pick a person, who is returned as the
 * activity result. On start it loads the department tree and the company's common leaders at the
 * same time. The tree's top level is kept in listDepartmentListItem. listDepartmentListItem2 is
 * the list the department adapter shows, and it is refilled in place as the user moves. Each
 * department tap adds a breadcrumb to datas that records the tapped index, then loads that
 * department's users; tapping an earlier breadcrumb drops later entries and walks the tree again
 * from the top using those stored indices. A request counter makes sure only the latest user-list
 * response is applied.
 */
package com.beldefen.wang.ui.activity.wholesale;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.wholesale.DepartmentListHorizontalAdapter;
import com.beldefen.wang.ui.adapter.wholesale.DepartmentUserAdapter;
import com.beldefen.wang.ui.adapter.wholesale.DepartmentlistAdapter;
import com.beldefen.wang.ui.bean.guides.Result;
import com.beldefen.wang.ui.bean.wholesale.DepartmentListBean;
import com.beldefen.wang.ui.bean.wholesale.DepartmentListItemBean;
import com.beldefen.wang.ui.bean.wholesale.DepartmentUserBean;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DepartmentlistActivity extends BaseActivity implements View.OnClickListener, DepartmentListHorizontalAdapter.OnRecyclerViewItemClickListener {

    private NestedScrollView scrollView;
    private ImageView back;
    private View v1;
    private View v2;
    private RelativeLayout rl;
    private LinearLayout llSearch;
    private RecyclerView recyclerHorizontal;
    private DepartmentListHorizontalAdapter mDepartmentListHorizontalAdapter;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout llCompanyInfo;
    private ImageView ivLogo;
    private TextView tvCompanyName;
    private NoScrollListView lvDepartmentList;
    private NoScrollListView mListView;
    /**
     * The department tree response; stays null until initdata succeeds, and refreshData and the
     * first breadcrumb read it.
     */
    private DepartmentListBean info;
    /**
     * Backs mDepartmentUserAdapter, so it is only cleared and refilled in place, never replaced,
     * or the adapter would keep showing the old list.
     */
    List<DepartmentUserBean> listDepartmentUser = new ArrayList<>();
    /**
     * Holds the common leaders. A tap on the first breadcrumb restores the shown users from it.
     */
    List<DepartmentUserBean> listDepartmentUser2 = new ArrayList<>();
    /**
     * Top level of the tree, filled once by refreshData; the breadcrumb handler starts every path
     * walk here.
     */
    List<DepartmentListItemBean> listDepartmentListItem = new ArrayList<>();
    /**
     * The level currently on screen; it backs mDepartmentlistAdapter and is refilled with a
     * department's children or with the top level.
     */
    List<DepartmentListItemBean> listDepartmentListItem2 = new ArrayList<>();
    private String mCompanyId;
    private DepartmentlistAdapter mDepartmentlistAdapter;
    private DepartmentUserAdapter mDepartmentUserAdapter;
    private LinearLayout ll;
    private ImageView ivLogo2;
    /**
     * Breadcrumb trail shown by the horizontal adapter. Entry 0 is the company, added by
     * refreshData. Each later entry holds a department name in msg and, in status, its index
     * within its parent's list.
     */
    private List<Result> datas = new ArrayList<>();
    private boolean islistAdapter = false;
    /**
     * Counts user-list requests; a response whose captured id no longer matches is dropped.
     */
    private int mUserRequestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_departmentlist);
        Intent intent = getIntent();
        if (intent != null) {
            mCompanyId = intent.getStringExtra("company_id");
        }
        initView();
        // The two requests are independent, and their responses may arrive in either order on the
        // main thread.
        initdata();
        commonleader();
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the tree for mCompanyId; a null body leaves info unset and the screen empty.
     */
    private void initdata() {
        NetWorkManager.create(SysConstant.host_url, Api.class).departmentlist(Params.getUserToken(mContext), mCompanyId)
                .flatMap(new NetWorkResultFunc2<DepartmentListBean>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<DepartmentListBean>(mContext) {
                    @Override
                    public void onNext(DepartmentListBean departmentListBean) {
                        if (departmentListBean != null) {
                            info = departmentListBean;
                            refreshData();
                        }
                    }
                });
    }

    /**
     * Replaces the shown users with those of one department. Only the newest call may write
     * listDepartmentUser, so quick taps on several departments end with the last one's users.
     */
    private void getdepartmentuserlist(String departmentId) {
        // Incrementing before the request makes any earlier request stale; the breadcrumb handler
        // also increments the counter to cancel pending results.
        final int requestId = ++mUserRequestId;
        NetWorkManager.create(SysConstant.host_url, Api.class).departmentuserlist(Params.getUserToken(mContext), mCompanyId, departmentId)
                .flatMap(new NetWorkResultFunc2<List<DepartmentUserBean>>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<DepartmentUserBean>>(mContext) {
                    @Override
                    public void onNext(List<DepartmentUserBean> data) {
                        if (requestId != mUserRequestId) {
                            return;
                        }
                        // An empty or null result still clears the list, so users of the previous
                        // department are never left on screen.
                        listDepartmentUser.clear();
                        if (data != null && data.size() > 0) {
                            listDepartmentUser.addAll(data);
                        }
                        mDepartmentUserAdapter.notifyDataSetChanged();
                    }

                    // A failure empties the list only for the newest request, matching onNext.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (requestId != mUserRequestId) {
                            return;
                        }
                        listDepartmentUser.clear();
                        mDepartmentUserAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Fetches the company-wide leaders shown at the top level. It does not call super.onError, so
     * its only error handling is closing the dialog.
     */
    private void commonleader() {
        NetWorkManager.create(SysConstant.host_url, Api.class).commonleader(Params.getUserToken(mContext), mCompanyId)
                .flatMap(new NetWorkResultFunc2<List<DepartmentUserBean>>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<DepartmentUserBean>>(mContext) {
                    @Override
                    public void onNext(List<DepartmentUserBean> data) {
                        if (data != null && data.size() > 0) {
                            listDepartmentUser.clear();
                            listDepartmentUser.addAll(data);
                            // listDepartmentUser2 gets the same data with addAll and is not
                            // cleared first, so it keeps the leaders for later restores.
                            listDepartmentUser2.addAll(data);
                            ll.setVisibility(View.VISIBLE);
                            mDepartmentUserAdapter.notifyDataSetChanged();
                        } else {
                            ll.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                    }
                });
    }

    /**
     * Fills the company header and the top level. Only when company_info is present does it add
     * the breadcrumb at index 0, which the breadcrumb walk expects.
     */
    private void refreshData() {
        if (info.company_info != null) {
            Glide.with(mContext).load(info.company_info.logo).into(ivLogo);
            Glide.with(mContext).load(info.company_info.logo).into(ivLogo2);

            tvCompanyName.setText(info.company_info.name);
            Result result = new Result();
            result.msg = info.company_info.name;
            datas.add(result);
        }
        // Both lists start out as the same top level; only listDepartmentListItem2 changes
        // afterwards.
        listDepartmentListItem.addAll(info.list);
        listDepartmentListItem2.addAll(info.list);
        mDepartmentlistAdapter.notifyDataSetChanged();
    }

    private void initView() {
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        back = (ImageView) findViewById(R.id.back);
        v1 = (View) findViewById(R.id.v1);
        v2 = (View) findViewById(R.id.v2);
        rl = (RelativeLayout) findViewById(R.id.rl);
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        recyclerHorizontal = (RecyclerView) findViewById(R.id.recycler_horizontal);
        llCompanyInfo = (LinearLayout) findViewById(R.id.ll_company_info);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        tvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        lvDepartmentList = (NoScrollListView) findViewById(R.id.lv_department_list);
        ll = (LinearLayout) findViewById(R.id.ll);
        ivLogo2 = (ImageView) findViewById(R.id.iv_logo2);

        mListView = (NoScrollListView) findViewById(R.id.mListView);

        back.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        lvDepartmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The item comes from the current level, so position is its index in
                // listDepartmentListItem2, which the breadcrumb stores for a later walk.
                DepartmentListItemBean bean = (DepartmentListItemBean) mDepartmentlistAdapter.getItem(position);
                Result result = new Result();
                result.msg = bean.name;
                result.status = position;
                datas.add(result);
                mDepartmentListHorizontalAdapter.notifyDataSetChanged();

                // The bar appears only once there is more than the company entry, e.g. size 2
                // after the first department tap.
                int size = datas.size();
                recyclerHorizontal.scrollToPosition(size - 1);
                if (size > 1) {
                    recyclerHorizontal.setVisibility(View.VISIBLE);
                }
                tvCompanyName.setText(bean.name);
                ivLogo.setVisibility(View.GONE);

                // Inside a department the user section is shown and rl is hidden; rl is shown
                // again only when the user returns to the company level.
                ll.setVisibility(View.VISIBLE);
                rl.setVisibility(View.GONE);
                // A leaf department hides the sub-list and its dividers but keeps the old items in
                // listDepartmentListItem2; later the breadcrumb handler rebuilds that list.
                if (bean.son != null && bean.son.size() > 0) {
                    lvDepartmentList.setVisibility(View.VISIBLE);
                    v1.setVisibility(View.VISIBLE);
                    v2.setVisibility(View.VISIBLE);
                    listDepartmentListItem2.clear();
                    listDepartmentListItem2.addAll(bean.son);
                    mDepartmentlistAdapter.notifyDataSetChanged();
                } else {
                    lvDepartmentList.setVisibility(View.GONE);
                    v1.setVisibility(View.GONE);
                    v2.setVisibility(View.GONE);
                }
                // Users are loaded for every tapped department, leaf or not.
                getdepartmentuserlist(bean.id);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Tapping a person ends the screen at once and returns that person under the extra
                // "DepartmentUserBean" with RESULT_OK.
                DepartmentUserBean user = (DepartmentUserBean) mDepartmentUserAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("DepartmentUserBean", user);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Adapters are bound to the shared lists here, so the network callbacks only need
        // notifyDataSetChanged.
        mDepartmentlistAdapter = new DepartmentlistAdapter(mContext, listDepartmentListItem2);
        lvDepartmentList.setAdapter(mDepartmentlistAdapter);

        mDepartmentUserAdapter = new DepartmentUserAdapter(mContext, listDepartmentUser);
        mListView.setAdapter(mDepartmentUserAdapter);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerHorizontal.setLayoutManager(linearLayoutManager);
        // The breadcrumb adapter reads datas directly, and taps on it come back to this activity's
        // onItemClick(View, int).
        mDepartmentListHorizontalAdapter = new DepartmentListHorizontalAdapter(datas);
        mDepartmentListHorizontalAdapter.setOnItemClickListener(this);
        recyclerHorizontal.setAdapter(mDepartmentListHorizontalAdapter);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_search:
                // The search screen gets the same company id; its result arrives in
                // onActivityResult under request code 200.
                Intent intent = new Intent(mContext, SearchDepartmentUserActivity.class);
                intent.putExtra("company_id", mCompanyId);
                startActivityForResult(intent, 200);
                break;
            default:
                break;
        }
    }

    /**
     * Breadcrumb tap. Tapping the last entry does nothing. Otherwise later entries are removed,
     * and the level and users for the tapped entry are rebuilt.
     */
    @Override
    public void onItemClick(View view, int position) {
        int size = datas.size();
        if (size - 1 != position) {
            // Removes from the end until the tapped index is last; the size bound keeps the loop
            // finite. Example: with 4 entries and a tap on index 1, two entries are removed and
            // count becomes 2.
            for (int i = 0; i < size; i++) {
                if (datas.size() - 1 != position) {
                    datas.remove(datas.size() - 1);
                } else {
                    break;
                }
            }
            int count = datas.size();
            mDepartmentListHorizontalAdapter.notifyDataSetChanged();
            recyclerHorizontal.scrollToPosition(count - 1);
            // Back at the company level, hides the bar and restores users from
            // listDepartmentUser2. If there are no common leaders, it hides the user section
            // instead.
            if (count == 0 | count == 1) {
                recyclerHorizontal.setVisibility(View.GONE);
                // Makes any pending department user request stale, so a late response cannot
                // replace the restored leaders.
                mUserRequestId++;

                if (listDepartmentUser2.size() > 0) {
                    ll.setVisibility(View.VISIBLE);
                    rl.setVisibility(View.VISIBLE);
                    listDepartmentUser.clear();
                    listDepartmentUser.addAll(listDepartmentUser2);
                    mDepartmentUserAdapter.notifyDataSetChanged();
                } else {
                    ll.setVisibility(View.GONE);
                }
            } else {
                ll.setVisibility(View.VISIBLE);
                rl.setVisibility(View.GONE);
                recyclerHorizontal.setVisibility(View.VISIBLE);

            }

            // Any level reached through a breadcrumb has children or is the top level, so the
            // sub-list and dividers are shown again.
            lvDepartmentList.setVisibility(View.VISIBLE);
            v1.setVisibility(View.VISIBLE);
            v2.setVisibility(View.VISIBLE);
            listDepartmentListItem2.clear();
            DepartmentListItemBean bean;
            if (position != 0) {
                // Walks from the top level using stored indices. Example: trail [company, A
                // (status 2), B (status 0)] gives listDepartmentListItem.get(2).son.get(0). Index
                // 0 is skipped because it is the company.
                bean = listDepartmentListItem.get(datas.get(1).status);
                for (int i = 2; i < count; i++) {
                    bean = bean.son.get(datas.get(i).status);
                }
                tvCompanyName.setText(bean.name);
                ivLogo.setVisibility(View.GONE);
                listDepartmentListItem2.addAll(bean.son);
                getdepartmentuserlist(bean.id);
            } else {
                tvCompanyName.setText(info.company_info.name);
                ivLogo.setVisibility(View.VISIBLE);
                listDepartmentListItem2.addAll(info.list);
            }
            mDepartmentlistAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A person picked in search is passed on unchanged as this screen's result, with
        // RESULT_OK, to whoever started it.
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
