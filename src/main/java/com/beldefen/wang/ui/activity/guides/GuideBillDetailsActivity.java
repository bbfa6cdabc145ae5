/*
 * Shows the bill details of one tour group and lets the guide end the tour or submit the bill for
 * audit. The group list id, company id, return type and an optional starting tab come from the
 * launching intent. Each time the screen resumes it requests the bill, fills the summary amounts
 * and the status badge, and sets which buttons show. It then rebuilds ten expense categories as
 * rows in a vertical list and as labels in a horizontal tab strip, keeping both lists in the same
 * order. Tapping a tab scrolls the rows to it, and scrolling the rows moves the tab highlight,
 * with the isScrolling flag stopping the two from fighting.
 */
package com.beldefen.wang.ui.activity.guides;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.activity.guides.account.CustomAccountActivity;
import com.beldefen.wang.ui.adapter.guides.GuideBillDetailsAdapter;
import com.beldefen.wang.ui.adapter.guides.GuideBillDetailshorizontalAdapter;
import com.beldefen.wang.ui.bean.guides.BillDetailsRejectedBean;
import com.beldefen.wang.ui.bean.guides.GuideBillDetailsListBean;
import com.beldefen.wang.ui.view.guide.GravityCenterDialog;
import com.beldefen.wang.utils.BtnUtils;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.KeyboardPayDialog;
import com.beldefen.wang.widget.MsgDialog;
import com.beldefen.wang.widget.ScrollChildSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

// 账单详情
public class GuideBillDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, GuideBillDetailshorizontalAdapter.OnRecyclerViewItemClickListener {
    /**
     * Pull-to-refresh container. It is enabled only while the app bar is fully expanded, and it
     * calls onRefresh, which reloads the bill.
     */
    private ScrollChildSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Most amounts are shown as a pair of views, a main view and an `E` companion. Both are filled
     * together by StringUtils.setprice in setData.
     */
    private TextView tvShopShould;
    private TextView tvShopShouldE;
    private TextView tvPointNever;
    private TextView tvPointNeverE;
    private LinearLayout ll;
    private TextView tvShareShould;
    private TextView tvShareShouldE;
    private TextView tvShareAlready;
    private TextView tvShareAlreadyE;
    private TextView tvShareNever;
    private TextView tvShareNeverE;
    /**
     * Extra view that is shown only on devices older than Lollipop. It stays in its layout-defined
     * state otherwise.
     */
    private View v2;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Empty-state container. It replaces coordinatorLayout when the response is null or the
     * request fails.
     */
    private LinearLayout tvNo;
    private LinearLayout ll2;
    /**
     * Hidden together with tvPointShouldE when the final amount is still pending, and shown again
     * otherwise.
     */
    private TextView tvPointShouldF;
    private TextView tvShopAlready;
    private TextView tvShopAlreadyE;
    private TextView tvShopNever;
    private TextView tvShopNeverE;
    private TextView tvPointShould;
    private TextView tvPointShouldE;
    private TextView tvPointAlready;
    private TextView tvPointAlreadyE;
    /**
     * Like the hardware back key, this may open the group details screen before finishing,
     * depending on type.
     */
    private ImageView backImg; // 返回
    /**
     * Its label and visibility depend on the group status set in setData. It leads either to
     * ending the tour or to submitting the bill.
     */
    private TextView tvTijiao; // 提交
    /**
     * Starts the flow that picks a rejected resource and a day, then opens an entry screen.
     */
    private FloatingActionButton fabAdd;
    private TextView tvGroupNo; // 团号
    private ImageView ivStatus; // 审核状态
    // 提示
    private LinearLayout llTishi;
    /**
     * Bar shown in place of ll once the app bar has collapsed past ll2. Tapping it re-expands the
     * app bar.
     */
    private LinearLayout llZhankai; // 展开
    /**
     * Created only by showPayDialog.
     */
    private KeyboardPayDialog keyboardPayDialog; // 密码键盘
    private AppBarLayout AppBarLayout;

    /**
     * The last non-null response. It stays null until the first successful load, so the click
     * handlers that read it can see null before then.
     */
    private GuideBillDetailsListBean mGuideBillDetailsListBean; // 账单列表model
    /**
     * Group list id from the intent. It is sent with every request and must parse as an integer
     * when returning to the group details screen.
     */
    private String grouplist_id; // 团id
    private String mCompanyId; // 公司id
    /**
     * Height of ll2 in pixels, refreshed on every layout pass. It stays 0 until ll2 is first
     * measured.
     */
    private int height;
    /**
     * Layout manager of the vertical category list. Its visible positions drive tab syncing and
     * the tap-to-scroll logic.
     */
    private LinearLayoutManager mLayoutManager;
    private RecyclerView recyclerHorizontal;
    /**
     * Layout manager of the horizontal tab strip, used by srolltab.
     */
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerVertical;
    /**
     * Tab index to jump to after the first load, where 0 means no jump. It comes from the intent.
     * For status 8 it can also be chosen in setData as the first category whose oval is 3.
     */
    private int mSelectedPosoval = 0;
    /**
     * Index of the currently highlighted tab, set on every tab click and every synced scroll.
     */
    private int mSelectedPos = 0;
    /**
     * Vertical position still waiting for alignment after a smooth scroll toward a row below the
     * screen. A value of -1 means nothing is pending.
     */
    private int mSelectedPosindex = -1;
    private GuideBillDetailsAdapter mGuideBillDetailsAdapter;
    private GuideBillDetailshorizontalAdapter mGuideBillDetailshorizontalAdapter;

    /**
     * Category beans in fixed tab order. The vertical adapter was built with this list, so setData
     * refills it in place rather than replacing it.
     */
    private List<GuideBillDetailsListBean.DataBean> list = new ArrayList<>();
    /**
     * Tab labels in the same order as list, refilled in place for the horizontal adapter. A label
     * gets a trailing "0" when its category has no entries.
     */
    private List<String> datas = new ArrayList<>();
    /**
     * Makes sure the automatic jump to mSelectedPosoval happens at most once per screen instance.
     */
    private boolean isFirst = true;
    /**
     * Return mode from the intent, defaulting to 0. Only 0 makes back navigation reopen the group
     * details screen.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_bill_details);
        Intent intent = getIntent();
        if (intent != null) {
            grouplist_id = intent.getStringExtra("group_list_id");
            mCompanyId = intent.getStringExtra("company_id");
            type = intent.getIntExtra("type", 0);
            mSelectedPosoval = intent.getIntExtra("mSelectedPosoval", 0);
        }
        // Clears this stored flag on create and on destroy, so a value left by an earlier screen
        // does not carry into this one.
        SharedPreferencesUtils.removeParam("KeyboardPayDialogshow");
        // Views and adapters must exist before onResume calls initData, because its callbacks
        // write straight into them.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedPreferencesUtils.removeParam("KeyboardPayDialogshow");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so totals and status are fresh after returning from an entry
        // screen or the pay dialog.
        initData();
    }

    private void initView() {
        setTitle("账单详情");
        mSwipeRefreshLayout = (ScrollChildSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.wd_00c8af);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        tvShopShould = (TextView) findViewById(R.id.tv_shop_should);
        tvShopShouldE = (TextView) findViewById(R.id.tv_shop_should_e);
        tvPointNever = (TextView) findViewById(R.id.tv_point_never);
        tvPointNeverE = (TextView) findViewById(R.id.tv_point_never_e);
        ll = (LinearLayout) findViewById(R.id.ll);
        tvShareShould = (TextView) findViewById(R.id.tv_share_should);
        tvShareShouldE = (TextView) findViewById(R.id.tv_share_should_e);
        tvShareAlready = (TextView) findViewById(R.id.tv_share_already);
        tvShareAlreadyE = (TextView) findViewById(R.id.tv_share_already_e);
        tvShareNever = (TextView) findViewById(R.id.tv_share_never);
        tvShareNeverE = (TextView) findViewById(R.id.tv_share_never_e);
        v2 = findViewById(R.id.v2);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < Build.VERSION_CODES.LOLLIPOP) {
            v2.setVisibility(View.VISIBLE);
        }
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        tvNo = (LinearLayout) findViewById(R.id.tv_no);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        tvPointShouldF = (TextView) findViewById(R.id.tv_point_should_f);
        tvShopAlready = (TextView) findViewById(R.id.tv_shop_already);
        tvShopAlreadyE = (TextView) findViewById(R.id.tv_shop_already_e);
        tvShopNever = (TextView) findViewById(R.id.tv_shop_never);
        tvShopNeverE = (TextView) findViewById(R.id.tv_shop_never_e);
        tvPointShould = (TextView) findViewById(R.id.tv_point_should);
        tvPointShouldE = (TextView) findViewById(R.id.tv_point_should_e);
        tvPointAlready = (TextView) findViewById(R.id.tv_point_already);
        tvPointAlreadyE = (TextView) findViewById(R.id.tv_point_already_e);
        backImg = (ImageView) findViewById(R.id.back_img);
        tvTijiao = (TextView) findViewById(R.id.tv_tijiao);
        fabAdd = (FloatingActionButton) findViewById(R.id.fab_add);
        tvGroupNo = (TextView) findViewById(R.id.tv_group_no);
        ivStatus = (ImageView) findViewById(R.id.iv_status);
        llTishi = (LinearLayout) findViewById(R.id.ll_tishi);
        AppBarLayout = (AppBarLayout) findViewById(R.id.AppBarLayout);
        llZhankai = (LinearLayout) findViewById(R.id.ll_zhankai);

        recyclerHorizontal = (RecyclerView) findViewById(R.id.recycler_horizontal);
        recyclerVertical = (RecyclerView) findViewById(R.id.recycler_vertical);

        tvTijiao.setOnClickListener(this);
        fabAdd.setOnClickListener(this);
        backImg.setOnClickListener(this);
        llTishi.setOnClickListener(this);

        // The listener is never removed, so height follows ll2 through every relayout, such as
        // when amounts change length.
        ll2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                height = ll2.getHeight();
            }
        });
        recyclerVertical.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Finishes a scroll started by onItemClick toward a row below the screen.
                    // smoothScrollToPosition stops with that row at the bottom, so once the target
                    // is visible but not first, the list is scrolled by the top of the last
                    // visible child. For example, with first 4, last 7 and target 7, child 3 with
                    // top 420 px is scrolled up by 420 px, bringing row 7 to the top.
                    if (mSelectedPosindex != -1) {
                        int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                        int lastItemPosition = mLayoutManager.findLastVisibleItemPosition();
                        if (firstItemPosition < mSelectedPosindex && lastItemPosition >= mSelectedPosindex) {
                            int top = recyclerVertical.getChildAt(lastItemPosition - firstItemPosition).getTop();
                            recyclerVertical.scrollBy(0, top);
                            mSelectedPosindex = -1;
                        }
                    }
                    // Only once the list is idle do user scrolls move the tab highlight again.
                    isScrolling = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取第一个可见view的位置
                if (!isScrolling) {
                    // While a tab-initiated scroll runs this is skipped, so the highlight does not
                    // step through each row passed on the way. Otherwise the first visible row
                    // becomes the selected tab and the strip is scrolled to keep it in view.
                    int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                    mGuideBillDetailshorizontalAdapter.index = firstItemPosition;
                    mGuideBillDetailshorizontalAdapter.notifyDataSetChanged();
                    mSelectedPos = firstItemPosition;
                    srolltab(firstItemPosition);
                }
            }
        });

        AppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset i is 0 when fully expanded and grows more negative as the bar
                // collapses. The 2 dp margin lets the collapsed bar appear slightly before ll2 is
                // fully hidden. For example, with ll2 at 300 px and 2 dp equal to 6 px, an offset
                // beyond 294 px shows llZhankai and hides ll. The height > 100 check keeps this
                // off until ll2 has been measured.
                int mImageSize = DeviceUtils.dip2px(mContext, 2);
                int verticalOffset = Math.abs(i);
                if (i >= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
                if (height > 100 && verticalOffset > (height - mImageSize)) {
                    llZhankai.setVisibility(View.VISIBLE);
                    ll.setVisibility(View.INVISIBLE);
                } else {
                    // When the bar has expanded back, ll is restored only if llZhankai is not
                    // GONE.
                    if (View.GONE != llZhankai.getVisibility()) {
                        llZhankai.setVisibility(View.INVISIBLE);
                        ll.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        llZhankai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppBarLayout.setExpanded(true);
            }
        });

        // The row adapter gets the ids now. Group id, type, number, status and the visibility
        // value are copied into it later by each setData.
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerVertical.setLayoutManager(mLayoutManager);
        mGuideBillDetailsAdapter = new GuideBillDetailsAdapter(list, GuideBillDetailsActivity.this);
        mGuideBillDetailsAdapter.mCompanyId = mCompanyId;
        mGuideBillDetailsAdapter.grouplist_id = grouplist_id;
        recyclerVertical.setAdapter(mGuideBillDetailsAdapter);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerHorizontal.setLayoutManager(linearLayoutManager);
        // Tab clicks come back to this activity's onItemClick.
        mGuideBillDetailshorizontalAdapter = new GuideBillDetailshorizontalAdapter(datas);
        mGuideBillDetailshorizontalAdapter.setOnItemClickListener(this);
        recyclerHorizontal.setAdapter(mGuideBillDetailshorizontalAdapter);

    }

    public void initData() {
        // Fetches the bill with the user token, group list id and company id. NetWorkResultFunc2
        // unwraps the result, the request runs on the io scheduler, and results arrive on the main
        // thread. The subscriber flag is false when the load came from a pull-to-refresh.
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .guidebillinfo(Params.getUserToken(mContext), grouplist_id, mCompanyId)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GuideBillDetailsListBean>(mContext, !mSwipeRefreshLayout.isRefreshing()) {
                    @Override
                    public void onNext(GuideBillDetailsListBean mGuideBillDetailsListBean) {
                        if (mGuideBillDetailsListBean != null) {
                            // A non-null bean is stored before setData, because setData and the
                            // later click handlers read it from the field.
                            coordinatorLayout.setVisibility(View.VISIBLE);
                            tvNo.setVisibility(View.GONE);
                            GuideBillDetailsActivity.this.mGuideBillDetailsListBean = mGuideBillDetailsListBean;
                            setData();
                        } else {
                            coordinatorLayout.setVisibility(View.GONE);
                            tvNo.setVisibility(View.VISIBLE);
                            tvTijiao.setVisibility(View.GONE);
                        }
                        // Ends the spinner 800 ms later whether or not there was data.
                        setRefresh(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load shows the empty state and hides the submit button, so it
                        // cannot act on missing data.
                        super.onError(e);
                        setRefresh(false);
                        coordinatorLayout.setVisibility(View.GONE);
                        tvNo.setVisibility(View.VISIBLE);
                        tvTijiao.setVisibility(View.GONE);
                    }
                });
    }

    private void setData() {
        // The response must carry group, statistics and info. They are read here without null
        // checks.
        tvGroupNo.setText("团号 " + mGuideBillDetailsListBean.group.group_no);
        StringUtils.setprice(mGuideBillDetailsListBean.statistics.cash_shop_should, tvShopShould, tvShopShouldE);
        StringUtils.setprice(mGuideBillDetailsListBean.statistics.cash_shop_already, tvShopAlready, tvShopAlreadyE);
        StringUtils.setprice(mGuideBillDetailsListBean.statistics.cash_shop_never, tvShopNever, tvShopNeverE);
        StringUtils.setprice(mGuideBillDetailsListBean.statistics.cash_share_should, tvShareShould, tvShareShouldE);
        StringUtils.setprice(mGuideBillDetailsListBean.statistics.cash_share_already, tvShareAlready, tvShareAlreadyE);
        StringUtils.setprice(mGuideBillDetailsListBean.statistics.cash_share_never, tvShareNever, tvShareNeverE);
        StringUtils.setprice(mGuideBillDetailsListBean.statistics.cash_point_already, tvPointAlready, tvPointAlreadyE);
        StringUtils.setprice(mGuideBillDetailsListBean.statistics.cash_point_never, tvPointNever, tvPointNeverE);

        // Gives the row adapter the group identity, so its rows can use it without the bean.
        mGuideBillDetailsAdapter.group_id = mGuideBillDetailsListBean.group.group_id;
        mGuideBillDetailsAdapter.type = mGuideBillDetailsListBean.group.type;
        mGuideBillDetailsAdapter.group_no = mGuideBillDetailsListBean.group.group_no;

        // 金额
        if (!TextUtils.isEmpty(mGuideBillDetailsListBean.statistics.cash_final) && mGuideBillDetailsListBean.statistics.cash_final.contains("?")) {
            // Reached when cash_final contains a question mark. The final amount is then shown as
            // "待确定" and its unit views are hidden. Otherwise they are made visible again, since an
            // earlier load may have hidden them.
            tvPointShould.setText("待确定");
            tvPointShouldE.setVisibility(View.GONE);
            tvPointShouldF.setVisibility(View.GONE);
        } else {
            tvPointShouldE.setVisibility(View.VISIBLE);
            tvPointShouldF.setVisibility(View.VISIBLE);
            StringUtils.setprice(mGuideBillDetailsListBean.statistics.cash_final, tvPointShould, tvPointShouldE);
        }

        // 按钮显示
        if (mGuideBillDetailsListBean.group.status == 5) {
            // 驳回则可修改
            ivStatus.setImageResource(mGuideBillDetailsListBean.group.check_status ? R.mipmap.shenhebeiju : R.mipmap.shenhezhon);
            // Status 5 branch. When check_status is true the bill was rejected: the rejected badge
            // shows, resubmitting is allowed and the row adapter gets VISIBLE. When it is false
            // the bill is under review: the buttons are hidden and the rows get INVISIBLE.
            tvTijiao.setVisibility(mGuideBillDetailsListBean.group.check_status ? View.VISIBLE : View.GONE);
            fabAdd.setVisibility(mGuideBillDetailsListBean.group.check_status ? View.VISIBLE : View.GONE);
            tvTijiao.setText("重新提交");
            mGuideBillDetailsAdapter.mVisibility = mGuideBillDetailsListBean.group.check_status ? View.VISIBLE : View.INVISIBLE;
        } else if (mGuideBillDetailsListBean.group.status == 6 | mGuideBillDetailsListBean.group.status == 7) { // 审核通过
            // Statuses 6 and 7 are read-only: approved badge, no buttons, and INVISIBLE passed to
            // the row adapter.
            ivStatus.setImageResource(R.mipmap.shenhetongguo);
            tvTijiao.setVisibility(View.GONE);
            fabAdd.setVisibility(View.GONE);
            mGuideBillDetailsAdapter.mVisibility = View.INVISIBLE;
        } else if (mGuideBillDetailsListBean.group.status == 8) {
            // Status 8 shows the rejected badge and allows resubmission. It also enables the
            // oval-based tab jump further down.
            tvTijiao.setVisibility(View.VISIBLE);
            fabAdd.setVisibility(View.VISIBLE);
            tvTijiao.setText("重新提交");
            mGuideBillDetailsAdapter.mVisibility = View.VISIBLE;
            ivStatus.setImageResource(R.mipmap.shenhebeiju);
        } else if (mGuideBillDetailsListBean.group.status < 5) {
            // Statuses below 5 are not yet submitted. Status 4 labels the button "提交报账", and lower
            // statuses label it "下团", which is handled in onClick. Statuses above 8 match no
            // branch and leave these views as the previous load set them.
            tvTijiao.setVisibility(View.VISIBLE);
            fabAdd.setVisibility(View.VISIBLE);
            tvTijiao.setText(mGuideBillDetailsListBean.group.status == 4 ? "提交报账" : "下团");
            mGuideBillDetailsAdapter.mVisibility = View.VISIBLE;
            ivStatus.setImageResource(R.mipmap.weibaozhan);
        }
        // The status is copied into the row adapter on every load, including statuses no branch
        // above handles.
        mGuideBillDetailsAdapter.status = mGuideBillDetailsListBean.group.status;
        // Both lists are cleared and rebuilt so that repeated loads do not append duplicates.
        // Index i in list always matches label i in datas.
        list.clear();
        datas.clear();
        GuideBillDetailsListBean.DataBean data1 = mGuideBillDetailsListBean.info.order;
        // A category with no entries gets "0" appended to its tab label. The category itself is
        // still added as a row in every case.
        if (data1 == null | data1.data == null | data1.data.size() == 0) {
            datas.add("团费0");
        } else {
            datas.add("团费");
        }
        // The row title is always the plain name, without the "0" suffix used for the tab label.
        data1.title = "团费";
        list.add(data1);
        GuideBillDetailsListBean.DataBean data2 = mGuideBillDetailsListBean.info.traffic;
        if (data2 == null | data2.data == null | data2.data.size() == 0) {
            datas.add("大交通0");
        } else {
            datas.add("大交通");
        }
        // For status 8 with no starting tab, the first category whose oval is 3 becomes the jump
        // target. Its value is the category's position in list. Later checks require
        // mSelectedPosoval to still be 0, so the earliest matching category wins. For example,
        // traffic oval 1 and dining oval 3 gives 2. Position 0 is never chosen this way.
        if (mGuideBillDetailsListBean.group.status == 8) {
            if (mSelectedPosoval == 0) {
                if (data2.oval == 3) {
                    mSelectedPosoval = 1;
                }
            }
        }
        data2.title = "大交通";
        list.add(data2);

        GuideBillDetailsListBean.DataBean data3 = mGuideBillDetailsListBean.info.dining;
        if (data3 == null | data3.data == null | data3.data.size() == 0) {
            datas.add("用餐0");
        } else {
            datas.add("用餐");
        }
        if (mGuideBillDetailsListBean.group.status == 8) {
            if (mSelectedPosoval == 0) {
                if (data3.oval == 3) {
                    mSelectedPosoval = 2;
                }
            }
        }
        data3.title = "用餐";
        list.add(data3);

        GuideBillDetailsListBean.DataBean data4 = mGuideBillDetailsListBean.info.hotel;
        if (data4 == null | data4.data == null | data4.data.size() == 0) {
            datas.add("酒店0");
        } else {
            datas.add("酒店");
        }
        if (mGuideBillDetailsListBean.group.status == 8) {
            if (mSelectedPosoval == 0) {
                if (data4.oval == 3) {
                    mSelectedPosoval = 3;
                }
            }
        }
        data4.title = "酒店";
        list.add(data4);

        GuideBillDetailsListBean.DataBean data5 = mGuideBillDetailsListBean.info.place;
        if (data5 == null | data5.data == null | data5.data.size() == 0) {
            datas.add("景点0");
        } else {
            datas.add("景点");
        }
        if (mGuideBillDetailsListBean.group.status == 8) {
            if (mSelectedPosoval == 0) {
                if (data5.oval == 3) {
                    mSelectedPosoval = 4;
                }
            }
        }
        data5.title = "景点";
        list.add(data5);

        GuideBillDetailsListBean.DataBean data10 = mGuideBillDetailsListBean.info.shop;
        if (data10 == null | data10.data == null | data10.data.size() == 0) {
            datas.add("购物店0");
        } else {
            datas.add("购物店");
        }
        if (mGuideBillDetailsListBean.group.status == 8) {
            if (mSelectedPosoval == 0) {
                if (data10.oval == 3) {
                    mSelectedPosoval = 5;
                }
            }
        }
        data10.title = "购物店";
        list.add(data10);

        GuideBillDetailsListBean.DataBean data6 = mGuideBillDetailsListBean.info.jiajian;
        if (data6 == null | data6.data == null | data6.data.size() == 0) {
            datas.add("加点项目0");
        } else {
            datas.add("加点项目");
        }
        if (mGuideBillDetailsListBean.group.status == 8) {
            if (mSelectedPosoval == 0) {
                if (data6.oval == 3) {
                    mSelectedPosoval = 6;
                }
            }
        }
        data6.title = "加点项目";
        list.add(data6);

        GuideBillDetailsListBean.DataBean data7 = mGuideBillDetailsListBean.info.vehicle;
        if (data7 == null | data7.data == null | data7.data.size() == 0) {
            datas.add("用车0");
        } else {
            datas.add("用车");
        }
        if (mGuideBillDetailsListBean.group.status == 8) {
            if (mSelectedPosoval == 0) {
                if (data7.oval == 3) {
                    mSelectedPosoval = 7;
                }
            }
        }
        data7.title = "用车";
        list.add(data7);

        GuideBillDetailsListBean.DataBean data8 = mGuideBillDetailsListBean.info.zdj;
        if (data8 == null | data8.data == null | data8.data.size() == 0) {
            datas.add("转地接0");
        } else {
            datas.add("转地接");
        }
        if (mGuideBillDetailsListBean.group.status == 8) {
            if (mSelectedPosoval == 0) {
                if (data8.oval == 3) {
                    mSelectedPosoval = 8;
                }
            }
        }
        data8.title = "转地接";
        list.add(data8);

        GuideBillDetailsListBean.DataBean data9 = mGuideBillDetailsListBean.info.custom;
        if (data9 == null | data9.data == null | data9.data.size() == 0) {
            datas.add("自定义0");
        } else {
            datas.add("自定义");
        }
        if (mGuideBillDetailsListBean.group.status == 8) {
            if (mSelectedPosoval == 0) {
                if (data9.oval == 3) {
                    mSelectedPosoval = 9;
                }
            }
        }
        data9.title = "自定义";
        list.add(data9);
        // The row adapter's flag is reset before the redraw.
        mGuideBillDetailsAdapter.flag = false;
        mGuideBillDetailsAdapter.notifyDataSetChanged();
        mGuideBillDetailshorizontalAdapter.notifyDataSetChanged();
        // Jumps to the target tab once, and only when a nonzero target exists and the load did not
        // come from pull-to-refresh. The 50 ms delay lets the vertical list lay out its new rows
        // before onItemClick reads the visible positions.
        if (isFirst && mSelectedPosoval != 0 && !mSwipeRefreshLayout.isRefreshing()) {
            isFirst = false;
            recyclerVertical.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuideBillDetailsActivity.this.onItemClick(null, mSelectedPosoval);
                }
            }, 50);
        }
    }

    /**
     * Asks for confirmation before submitting the bill. It does nothing until a bill has been
     * loaded, and below status 4 it only shows a toast, because the tour must be ended first.
     */
    public void showgroupupdateDialog() {
        if (mGuideBillDetailsListBean == null || mGuideBillDetailsListBean.group == null) {
            return;
        }
        if (mGuideBillDetailsListBean.group.status < 4) {
            NToast.shortToast(mContext, "下团后才可提交订单");
            return;
        }
        final MsgDialog msgDialog = new MsgDialog(mContext, "", "账单一经提交,将不可修改,是否确定提交审核?", "否", "提交审核");
        msgDialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
            @Override
            public void onClickNOListener(TextView view) {
                msgDialog.dismiss();
            }
        });
        msgDialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
            @Override
            public void onClickOKListener(TextView view) {
                // The request is only sent after the user confirms.
                groupupdate();
                msgDialog.dismiss();
            }
        });
        msgDialog.show();
    }

    /**
     * Submits the bill for audit. On success it sets RESULT_OK for the caller and reloads, so the
     * new status changes the badge and buttons.
     */
    private void groupupdate() {
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .guidebilltally(Params.getUserToken(mContext), grouplist_id, mCompanyId)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Object>(mContext) {
                    @Override
                    public void onNext(Object data) {
                        NToast.shortToast(mContext, "提交成功");
                        setResult(RESULT_OK);
                        initData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        // Exceptions from the java.net package get the generic network message
                        // instead of their own text.
                        if (e.getClass().getName().startsWith("java.net.")) {
                            Toast.makeText(mContext, mContext.getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
                        } else {
                            String message = e.getMessage();
                            // A message starting with "200," lists categories not yet finished.
                            // The prefix is stripped and the rest is shown. The first name is then
                            // mapped by its position in a fixed list to a tab index and scrolled
                            // to on confirm. For example, "200,用餐,酒店" shows "用餐,酒店" and jumps to
                            // index 2.
                            if (message.startsWith("200,")) {
                                message = message.replace("200,", "");
                                String[] split = message.split(",");
                                final String s = split[0];
                                DialogUtils.confirm(mContext, "请先完成" + message + "的记账", new DialogUtils.ConfirmListener() {
                                    @Override
                                    public void onConfirm(Object obj) {
                                        GuideBillDetailsActivity.this.onItemClick(null, Arrays.asList(new String[]{"团费", "大交通", "用餐", "酒店", "景点", "购物店", "加点", "用车", "转地接", "自定义"}).lastIndexOf(s));
                                    }
                                }, null);
                                return;
                            }
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * True from a tab-initiated scroll until the vertical list becomes idle. While set, scroll
     * events do not move the tab highlight.
     */
    private boolean isScrolling;

    @Override
    public void onItemClick(View view, int index) {
        isScrolling = true;
        mGuideBillDetailshorizontalAdapter.index = index;
        mGuideBillDetailshorizontalAdapter.notifyDataSetChanged();
        mSelectedPos = index;
        AppBarLayout.setExpanded(false);
        int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = mLayoutManager.findLastVisibleItemPosition();
        // A visible target is scrolled straight to the top by its child's top offset. Child index
        // b counts back from the last attached child. For example, with first 2, last 5, four
        // children and index 4, b is 4 - 1 - 1 = 2.
        if (firstItemPosition <= index && lastItemPosition >= index) {
            mSelectedPosindex = -1;
            int b = recyclerVertical.getChildCount() - 1 - (lastItemPosition - index);
            int top = recyclerVertical.getChildAt(b).getTop();
            recyclerVertical.smoothScrollBy(0, top);

        } else {
            // A target above the screen ends at the top after smoothScrollToPosition, so no
            // alignment is needed. A target below ends at the bottom, so it is stored for the idle
            // handler to align.
            if (index < firstItemPosition) {
                mSelectedPosindex = -1;
            } else {
                mSelectedPosindex = index;
            }
            recyclerVertical.smoothScrollToPosition(index);
        }
        mGuideBillDetailshorizontalAdapter.index = index;
        mGuideBillDetailshorizontalAdapter.notifyDataSetChanged();
        mSelectedPos = index;
        srolltab(index);
    }

    /**
     * Scrolls the tab strip so the selected tab and its neighbour stay visible. Each tab width is
     * estimated as label length × 14 + 32 dp; for example, "大交通" gives 74 dp, which is 222 px at a
     * density of 3.
     */
    private void srolltab(int index) {
        int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        // When the next tab is the last one visible, possibly cut off, its right edge is aligned
        // to the screen edge. The scroll is its on-screen left plus its estimated width minus the
        // screen width. For example, 1000 + 222 - 1080 scrolls 142 px.
        if (lastItemPosition == index + 1) {
            View childAt = recyclerHorizontal.getChildAt(recyclerHorizontal.getChildCount() - 1);
            int[] location0 = new int[2];
            childAt.getLocationOnScreen(location0);
            int left = location0[0]; // 获取X坐标
            int length = datas.get(index).length();
            int length2 = datas.get(index + 1).length();
            int j = DeviceUtils.dip2px(mContext, (length * 14) + 32);
            int k = DeviceUtils.dip2px(mContext, (length2 * 14) + 32);
            int top = left + k - DeviceUtils.getScreenWidth(mContext);
            recyclerHorizontal.smoothScrollBy(top, 0);
        } else if (lastItemPosition == index && index + 1 < datas.size()) {
            View childAt = recyclerHorizontal.getChildAt(recyclerHorizontal.getChildCount() - 1);
            int[] location0 = new int[2];
            childAt.getLocationOnScreen(location0);
            int left = location0[0]; // 获取X坐标
            int length = datas.get(index).length();
            int length2 = datas.get(index + 1).length();
            int j = DeviceUtils.dip2px(mContext, (length * 14) + 32);
            int k = DeviceUtils.dip2px(mContext, (length2 * 14) + 32);
            int top = left + j - DeviceUtils.getScreenWidth(mContext);
            if (top == 0) {
                recyclerHorizontal.smoothScrollBy(k, 0);
            } else {
                recyclerHorizontal.smoothScrollBy(top + k, 0);
            }
        } else if (firstItemPosition == index && index - 1 > -1) {
            View childAt = recyclerHorizontal.getChildAt(0);
            int left = childAt.getLeft();
            int length = datas.get(index - 1).length();
            int j = DeviceUtils.dip2px(mContext, (length * 14) + 32);
            recyclerHorizontal.smoothScrollBy(left - j, 0);
        } else if (firstItemPosition == index - 1) {
            View childAt = recyclerHorizontal.getChildAt(0);
            int left = childAt.getLeft();
            recyclerHorizontal.smoothScrollBy(left, 0);
        } else {
            // The selected tab is well inside the visible range or far away, so the strip just
            // jumps to it.
            recyclerHorizontal.scrollToPosition(index);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (type == 0) {
                Intent intent = new Intent(mContext, GuideGroupDetailsActivity.class);
                intent.putExtra("id", Integer.valueOf(grouplist_id));
                intent.putExtra("company_id", mCompanyId);
                startActivity(intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                if (type == 0) {
                    Intent intent = new Intent(mContext, GuideGroupDetailsActivity.class);
                    intent.putExtra("id", Integer.valueOf(grouplist_id));
                    intent.putExtra("company_id", mCompanyId);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.ll_tishi:
                if (mGuideBillDetailsListBean != null && mGuideBillDetailsListBean.statistics != null) {
                    GravityCenterDialog gravityCenterDialog = new GravityCenterDialog(mContext, mGuideBillDetailsListBean.statistics);
                    gravityCenterDialog.show();
                }
                break;
            case R.id.fab_add:
                getRejectedType();
                break;
            case R.id.tv_tijiao:// 提交
                // Ignores a second tap within 1000 ms, so one action cannot send two requests.
                if (BtnUtils.isFastClick(1000)) {
                    return;
                }
                // Below status 4 the button ends the tour by sending status "2" after
                // confirmation. From status 4 on it goes to the bill submission dialog.
                if (mGuideBillDetailsListBean.group.status < 4) {
                    final MsgDialog msgDialog = new MsgDialog(mContext, "", "请确保已经完成了该团的所有行程,确定是否下团", "否", "确认下团");
                    msgDialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
                        @Override
                        public void onClickNOListener(TextView view) {
                            msgDialog.dismiss();
                        }
                    });
                    msgDialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
                        @Override
                        public void onClickOKListener(TextView view) {
                            groupupdate("2");
                            msgDialog.dismiss();
                        }
                    });
                    msgDialog.show();
                    return;
                }
                showgroupupdateDialog();
                break;
        }
    }

    /**
     * Opens the payment keypad with the account balance, the cash_point_never amount, the stored
     * payment password hash and the group and company ids. Any exception while building or showing
     * it, such as a missing account, is printed and no dialog appears.
     */
    private void showPayDialog() {
        try {
            keyboardPayDialog = new KeyboardPayDialog(GuideBillDetailsActivity.this, mGuideBillDetailsListBean.account.balance, mGuideBillDetailsListBean.statistics.cash_point_never, mGuideBillDetailsListBean.account.pay_pwd_hash, grouplist_id, mCompanyId);
            keyboardPayDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true shows the spinner at once. false hides it after 800 ms, so a very fast reload still
     * shows a visible refresh.
     */
    public void setRefresh(final boolean reload) {
        if (mSwipeRefreshLayout != null) {
            if (reload) {
                mSwipeRefreshLayout.setRefreshing(true);
            } else {
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 800);
            }
        }
    }

    @Override
    public void onRefresh() {
        initData();
    }

    /**
     * Loads the resources and days that can still be recorded after a rejection. It then asks the
     * user for a resource, then a day, and opens the matching entry screen. An empty or missing
     * resource list ends the flow silently.
     */
    public void getRejectedType() {
        NetWorkManager.create()
                .getRejectedType(Params.getUserToken(mContext), grouplist_id)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BillDetailsRejectedBean>(mContext) {

                    @Override
                    public void onNext(final BillDetailsRejectedBean info) {
                        if (info == null || info.resource == null || info.resource.size() < 1) {
                            return;
                        }
                        final ArrayList<String> dateList = new ArrayList<>();
                        // Builds one label per day, such as "D1，" followed by the month and day.
                        // The year part is dropped by substring(5) and dashes become dots. "   今日"
                        // is appended when the day equals today's date string.
                        for (int i = 0; i < info.date.size(); i++) {
                            BillDetailsRejectedBean.DateBean dateBean = info.date.get(i);
                            dateList.add("D" + (i + 1) + "，" + dateBean.day.substring(5).replace("-", ".") + (DateUtil.getNowDate().equals(dateBean.day) ? "   今日" : ""));
                        }
                        DialogUtils.commonList(mContext, "", info.resource, new DialogUtils.ConfirmListener2() {
                            @Override
                            public void onConfirm(Object index, Object o) {
                                // Maps the chosen resource name to the type code the entry screen
                                // expects. A name outside these six leaves the code empty. This
                                // local type hides the activity field of the same name.
                                String type = "";
                                if ("餐厅".equals(o)) {
                                    type = "5";
                                } else if ("酒店".equals(o)) {
                                    type = "2";
                                } else if ("景点".equals(o)) {
                                    type = "3";
                                } else if ("购物店".equals(o)) {
                                    type = "6";
                                } else if ("加点".equals(o)) {
                                    type = "4";
                                } else if ("自定义".equals(o)) {
                                    type = "100";
                                }
                                final String finalType = type;

                                DialogUtils.commonList(mContext, "请选择日期", dateList, new DialogUtils.ConfirmListener2() {
                                    @Override
                                    public void onConfirm(Object date, Object o2) {
                                        // The picked position is the index into info.date. It is
                                        // passed on 1-based as mSelectedPos along with the raw
                                        // day. Code "100" opens the custom account screen, and
                                        // every other code opens the resource list.
                                        int dateI = (Integer) date;
                                        Intent intent = new Intent();
                                        intent.putExtra("group_list_id", grouplist_id);
                                        intent.putExtra("mSelectedPos", (dateI + 1) + "");
                                        intent.putExtra("date", info.date.get(dateI).day);
                                        intent.putExtra("company_id", mCompanyId);
                                        intent.putExtra("mType", finalType);
                                        intent.setClass(mContext, "100".equalsIgnoreCase(finalType) ? CustomAccountActivity.class : ResourceListActivity.class);
                                        GuideBillDetailsActivity.this.mContext.startActivity(intent);
                                    }
                                });
                            }
                        });
                    }

                });

    }

    /**
     * Changes the group status on the server, where "1" means the tour has started and "2" means
     * it has ended. Success sets RESULT_OK, shows the matching toast and reloads the bill, so the
     * badge and buttons follow the new status. Errors are left to the default handling in
     * BaseSubscriber.
     */
    private void groupupdate(final String status) {
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .grouplistgroupupdate(grouplist_id, Params.getUserToken(mContext), status)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Object>(mContext) {
                    @Override
                    public void onNext(Object data) {
                        setResult(RESULT_OK);
                        if ("1".equals(status)) {  //出团
                            NToast.shortToast(mContext, "出团成功");
                        } else if ("2".equals(status)) {
                            NToast.shortToast(mContext, "下团成功");
                        }
                        initData();
                    }
                });
    }

}
