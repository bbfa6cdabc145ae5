/*
 * Builds the workbench tab: a banner carousel, shortcut tiles that open web pages, and an
 * expandable list of role modules for the user's selected company. A refresh (swipe, status tap,
 * becoming visible, resume, or a returning activity) clears the module list and calls
 * getMyCompanyList, which fetches the companies and hands off to getApp; getApp turns each role
 * type into a BaseRole module, then getStatus and getNewVersion push server maps into every module
 * and redraw the list. The company adapter's selected position is the state shared by getApp,
 * getStatus, getCompanyRole and the company popup, so it must be in range before they run.
 * Requests run on the io scheduler and deliver their results on the main thread, where the views
 * are updated.
 */
package com.beldefen.wang.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.collection.GrowingIO;
import com.ta.utdid2.android.utils.NetworkUtils;
import com.beldefen.wang.R;
import com.beldefen.wang.WeiLvApplication;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.LoginActivity;
import com.beldefen.wang.ui.activity.MainActivity;
import com.beldefen.wang.ui.activity.MyscheduleActivity;
import com.beldefen.wang.ui.activity.WebViewActivity;
import com.beldefen.wang.ui.activity.car.LocationActivity;
import com.beldefen.wang.ui.adapter.AppIndexExpandableListAdapter;
import com.beldefen.wang.ui.adapter.CompanyAdapter;
import com.beldefen.wang.ui.adapter.guides.BaseListAdapter;
import com.beldefen.wang.ui.bean.AD;
import com.beldefen.wang.ui.bean.BaseRole;
import com.beldefen.wang.ui.bean.CitylistBean;
import com.beldefen.wang.ui.bean.Company;
import com.beldefen.wang.ui.bean.Driver;
import com.beldefen.wang.ui.bean.Guide;
import com.beldefen.wang.ui.bean.Hotel;
import com.beldefen.wang.ui.bean.Pricesale;
import com.beldefen.wang.ui.bean.Store;
import com.beldefen.wang.ui.bean.Uber;
import com.beldefen.wang.ui.bean.Verification;
import com.beldefen.wang.ui.bean.Wholesale;
import com.beldefen.wang.ui.bean.car.SelectCityInfoBean;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.FilterPopwindow;
import com.beldefen.wang.widget.LoadDialog;
import com.beldefen.wang.widget.NoScrollExpandableListView;
import com.beldefen.wang.widget.WorkHoverView;
import com.beldefen.wang.widget.cycleview.CycleViewAd;
import com.beldefen.wang.widget.cycleview.ImageCycleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shared instance returned by getInstance, created on the first call and reused after that.
     */
    public static AppFragment instance = null;
    private View mTitleLayout;
    /**
     * Companies from the last home response, in reversed server order; null until the first
     * response, and indexed by the company adapter's selected position.
     */
    private List<Company> mCompanyList;
    private TextView appName;
    /**
     * Company picker popup, rebuilt after each non-empty company response; it stays null before
     * that, which is why the title click checks it.
     */
    private FilterPopwindow pop;
    private CompanyAdapter mCompanyAdapter;
    private AppIndexExpandableListAdapter mAppAdapter;
    private View mEmptyLayout;
    private TextView mEmptyText;
    private WorkHoverView mWorkHoverView;
    private LinearLayout mTitleContent;
    private TextView mAddress;
    private ImageCycleView coverImg;
    private TextView mEmptySubText;
    private RelativeLayout mRightLayout;
    private TextView mRightText;
    private ImageView mArrowDown;
    /**
     * Set by getApp when any role has type 1; it gates the workbench introduction.
     */
    private boolean hasGuide;
    /**
     * Banners bound to the carousel; the click listener looks items up here by page position, so
     * this list must match what the carousel shows.
     */
    private List<CycleViewAd> adList ;
    private LinearLayout llZhaochanpin;
    private NoScrollExpandableListView mExpandableListView;
    private TextView tvStatus;


    public static AppFragment getInstance() {
        if (instance == null) {
            instance = new AppFragment();
        }
        return instance;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_app_test;
    }

    /**
     * Host activity, cast in initViews; its errorTxt view is hidden whenever data loads, and a
     * non-null value tells setUserVisibleHint that the views exist.
     */
    private MainActivity activity;
    private ImageView ivNo;
    private LinearLayout llNo;
    private NestedScrollView mScrollView;
    private RelativeLayout rlSearch;
    private RelativeLayout rlShou;
    private RelativeLayout rlDui;
    private ImageView ivIconSearch;
    private ImageView ivIconShou;
    private ImageView ivIconDui;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void initViews(View view) {
        // The cast means this fragment expects a MainActivity host; the field gives access to
        // errorTxt and finish().
        activity = (MainActivity) getActivity();
        mScrollView = (NestedScrollView) view.findViewById(R.id.scroll_view);
        coverImg = (ImageCycleView) view.findViewById(R.id.cycleView);
        mTitleLayout = view.findViewById(R.id.title_layout);
        mEmptyLayout = view.findViewById(R.id.emptyLayout);
        mEmptyText = (TextView) view.findViewById(R.id.emptyText);
        llZhaochanpin = (LinearLayout) view.findViewById(R.id.ll_zhaochanpin);
        rlSearch = (RelativeLayout) view.findViewById(R.id.rl_search);
        rlShou = (RelativeLayout) view.findViewById(R.id.rl_shou);
        rlDui = (RelativeLayout) view.findViewById(R.id.rl_dui);
        ivIconSearch = (ImageView) view.findViewById(R.id.iv_icon_search);
        ivIconShou = (ImageView) view.findViewById(R.id.iv_icon_shou);
        ivIconDui = (ImageView) view.findViewById(R.id.iv_icon_dui);
        ivNo = (ImageView) view.findViewById(R.id.iv_no);
        llNo = (LinearLayout) view.findViewById(R.id.ll_no);
        mEmptySubText = (TextView) view.findViewById(R.id.emptySubText);
        mTitleContent = (LinearLayout) view.findViewById(R.id.titleContent);
        mAddress = (TextView) view.findViewById(R.id.address);
        mArrowDown = (ImageView) view.findViewById(R.id.arrowDown);
        mRightText = (TextView) view.findViewById(R.id.right_text);
        mRightLayout = (RelativeLayout) view.findViewById(R.id.rightLayout1);

        rlSearch.setOnClickListener(this);
        rlShou.setOnClickListener(this);
        rlDui.setOnClickListener(this);
        mRightLayout.setOnClickListener(this);
        mRightLayout.setVisibility(View.VISIBLE);
        mRightText.setVisibility(View.VISIBLE);
        //日历图标上显示当前日期
        mRightText.setBackgroundResource(R.mipmap.icon_calendar);
        // Pattern dd gives the two-digit day of the month, so the fifth is drawn as 05 over the
        // calendar icon.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
        String date = simpleDateFormat.format(new Date(DateUtil.currentTimeMillis()));
        mRightText.setText(date + "");
        mAddress.setOnClickListener(this);
        // Created before getADData runs, because setCoverImg clears and refills this list.
        adList=new ArrayList<>();
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        setRefreshListeners();
        roleList = new ArrayList<>();
        // The module adapter is given roleList; refreshRole, getApp and the refresh paths empty
        // and refill it through the adapter.
        mAppAdapter = new AppIndexExpandableListAdapter(getContext(), roleList);
        mExpandableListView = view.findViewById(R.id.app_list);
        mExpandableListView.setAdapter(mAppAdapter);
        appName = (TextView) view.findViewById(R.id.app_name);
        tvStatus = view.findViewById(R.id.tv_status);
        // Tapping the status text does the same reload as a swipe: reset banners, clear modules,
        // fetch companies and ads again.
        tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adList = new ArrayList<>();
                if (mAppAdapter != null) {
                    mAppAdapter.clear();
                }
                getMyCompanyList();
                getADData();
            }
        });

        // Starts empty; getMyCompanyList fills it with the companies and keeps the selected
        // position in it.
        mCompanyAdapter = new CompanyAdapter(getActivity(), new ArrayList<Company>());
        appName.setOnClickListener(this);
        coverImg.setFocusable(true);
        coverImg.setFocusableInTouchMode(true);
        coverImg.requestFocus();

        // Picking a company in the popup closes it, shows the name cut to 9 characters plus three
        // dots (a 12-character name shows its first 9), stores the position, and reloads so getApp
        // builds that company's modules.
        mCompanyAdapter.setOnInViewClickListener(R.id.container, new BaseListAdapter.onInternalClickListener<Company>() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Company values) {
                pop.dismiss();
                Company company = (Company) values;
                appName.setText(company.company_name.length() > 9 ? company.company_name.substring(0, 9) + "..." : company.company_name);
                // The popup was dismissed just above, so this normally clears the title's selected
                // state.
                appName.setSelected(pop.isShowing());
                appName.requestLayout();
                mCompanyAdapter.setSelectedPosition(position);
                refreshRole();
            }
        });
        // Banners load once at setup whether or not the user is logged in; the company list waits
        // for a refresh path.
        getADData();
        // Returning true consumes every group click, so groups cannot collapse and stay as getApp
        // expanded them.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged in: the drop-down arrow shows only with more than one company, and modules are
        // rebuilt only when this is tab 1, visible, and the module list is empty, so returning to
        // a filled tab makes no request.
        if (SharedPreferencesUtils.hasLogin()) {
            mRightText.setVisibility(View.VISIBLE);
            mArrowDown.setVisibility((mCompanyList != null && mCompanyList.size() > 1) ? View.VISIBLE : View.GONE);
            if (MainActivity.position == 1 && getUserVisibleHint() && activity != null && mAppAdapter != null && mAppAdapter.getGroupCount() == 0) {
                refreshRole();
            }
        } else {
            // Logged out: the calendar and arrow are hidden, the title is reset, and the version
            // check runs, which may open login.
            mArrowDown.setVisibility(View.GONE);
            mRightText.setVisibility(View.GONE);
            appName.setText("微叮");
            getNewVersion();
        }

    }

    /**
     * Swipe-to-refresh uses the app's accent colour and repeats the full reload of companies and
     * banners.
     */
    private void setRefreshListeners() {
        swipeRefreshLayout.setColorSchemeResources(R.color.wd_00c8af);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adList = new ArrayList<>();
                if (mAppAdapter != null) {
                    mAppAdapter.clear();
                }
                getMyCompanyList();
                getADData();
            }
        });
    }

    /**
     * 获取当前用户所在企业的身份
     */
    private void getMyCompanyList() {
        // Without a login nothing is fetched; only the spinner is stopped so it does not keep
        // turning.
        if (!SharedPreferencesUtils.hasLogin()) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Offline, the first attempt only swaps in the retry layout; a further attempt while that
        // layout is still showing also shows a toast.
        if (!NetworkUtils.isConnected(getActivity())) {
            //无网络时显示重试布局，已显示时再提示网络不可用
            if (llNo.getVisibility() == View.VISIBLE) {
                NToast.shortToast(activity, activity.getString(R.string.network_unavailable));
            }
            llNo.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Online again: restore the content and clear any error bar left on the host.
        llNo.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        activity.errorTxt.setVisibility(View.GONE);
        activity.errorTxt.setBackgroundResource(0);
        // Fetches the user's companies with the user token; NetWorkResultFunc2 unwraps the
        // response into the list handed to onNext.
        NetWorkManager.create(SysConstant.host_url, Api.class).appHome(Params.getUserToken(getActivity()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new NetWorkResultFunc2<List<Company>>())
                .subscribe(new BaseSubscriber<List<Company>>() {
                    @Override
                    public void onNext(List<Company> companys) {
                        // Reversed in place, so the list, popup and selection index all use the
                        // reversed order; [A, B, C] becomes [C, B, A], and position 0 then means
                        // C.
                        Collections.reverse(companys);
                        mCompanyList = companys;
                        mArrowDown.setVisibility(mCompanyList != null && mCompanyList.size() > 1 ? View.VISIBLE : View.GONE);
                        if (companys == null || companys.size() == 0) {
                            onEmptyViewShow(0);
                        } else {
                            // A selection left over from a longer list is reset; position 3 with
                            // two companies becomes 0, so get() below stays in range.
                            if (mCompanyAdapter.getSelectedPosition() >= companys.size()) {
                                mCompanyAdapter.setSelectedPosition(0);
                            }
                            String name = companys.get(mCompanyAdapter.getSelectedPosition()).company_name;
                            appName.setText(name.length() > 9 ? name.substring(0, 9) + "..." : name);
                            mCompanyAdapter.clear();
                            mCompanyAdapter.addAll(companys);
                            // The popup is rebuilt around the refilled adapter; overriding dismiss
                            // clears the title's selected state however the popup closes.
                            pop = new FilterPopwindow(getActivity(), DeviceUtils.getScreenWidth(getActivity()), DeviceUtils.getScreenHeight(getActivity()), mCompanyAdapter) {
                                @Override
                                public void dismiss() {
                                    super.dismiss();
                                    appName.setSelected(false);
                                }
                            };
                            // Modules are built only when at least one company exists; an empty
                            // list shows the no-company view instead.
                            getApp();
                        }
                        // The version check runs after every company response, empty or not.
                        getNewVersion();
                    }
                });
    }

    /**
     * Argument 0 means no company: the title row is hidden and the no-company icon shown; any
     * other value means a company without roles, and the title stays visible so another company
     * can be chosen.
     */
    private void onEmptyViewShow(int i) {
        swipeRefreshLayout.setRefreshing(false);
        LoadDialog.dismiss(getActivity());
        mEmptyLayout.setVisibility(View.VISIBLE);
        mTitleContent.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
        ivNo.setImageResource(i == 0 ? R.mipmap.icon_no_company : R.mipmap.icon_company_no_role);
        mEmptyText.setText(i == 0 ? "您还未加入任何企业" : "您还未被分配任何角色");
        mEmptySubText.setText("请联系企业管理员");
    }

    /**
     * 应用列表
     */
    private void getApp() {
        // Stops the spinner before building, since the module list is rebuilt right away.
        swipeRefreshLayout.setRefreshing(false);
        //先清除已显示的成员
        mAppAdapter.clear();
        mAddress.setVisibility(View.GONE);
        mTitleContent.setVisibility(View.VISIBLE);
        // Reset on every build so the introduction depends only on the current company's roles.
        hasGuide = false;
        mArrowDown.setVisibility(mCompanyList.size() > 1 ? View.VISIBLE : View.GONE);
        // Relies on the selected position being in range, which getMyCompanyList ensures before
        // calling here.
        Company company = mCompanyList.get(mCompanyAdapter.getSelectedPosition());
        // Aux codes add one extra role: scanning in order, 50001 adds type 101 and 1000503 adds
        // type 104, then the loop stops; for aux [7, 1000503, 50001] only type 104 is added.
        if(company.role!=null) {
            if (company.aux!=null&&company.aux.size() > 0) {
                for (int i = 0; i < company.aux.size(); i++) {
                    if(50001==company.aux.get(i)){
                        Company.CompanyRole role = new Company.CompanyRole();
                        role.role_name="销售";
                        role.type="101";
                        company.role.add(role);
                        break;
                    }else if(1000503==company.aux.get(i)){
                        Company.CompanyRole role = new Company.CompanyRole();
                        role.role_name="销售";
                        role.type="104";
                        company.role.add(role);
                        break;
                    }
                }
            }
        }
        List<Company.CompanyRole> list = company.role;
        // Reset first so the stored flag ends true only when a type 2 role is found below.
        SharedPreferencesUtils.setParam("driverRole", false);
        if (list == null || list.size() <= 0) {
            onEmptyViewShow(1);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
            //根据接口返回的信息，构建相应的模块
            for (int i = 0; i < list.size(); i++) {
                // Each role's type string is parsed as a number and mapped to one module; the same
                // type listed twice adds two modules.
                int type = Integer.valueOf(list.get(i).type);
                if (1 == type) {
                    hasGuide = true;
                    Guide guide = new Guide(this, this.activity);
                    mAppAdapter.add(guide);
                } else if (2 == type) {
                    SharedPreferencesUtils.setParam("driverRole", true);
                    Driver driver = new Driver(this);
                    mAppAdapter.add(driver);
                } else if (3 == type) {
                    // Type 3 goes through getHotel, which also closes the loading dialog.
                    getHotel();
                } else if (5 == type) {
                    Verification verification = new Verification(this);
                    mAppAdapter.add(verification);
                    LoadDialog.dismiss(getActivity());
                } else if (100 == type) {
                    Store store = new Store(this);
                    mAppAdapter.add(store);
                    LoadDialog.dismiss(getActivity());
                } else if (9 == type) {
                    Uber uber = new Uber(1, this);
                    mAppAdapter.add(uber);
                    LoadDialog.dismiss(getActivity());
                } else if (-1 == type) {
                    Uber uber = new Uber(0, this);
                    mAppAdapter.add(uber);
                    LoadDialog.dismiss(getActivity());
                } else if (101 == type) {
                    Wholesale wholesale = new Wholesale(this, this.activity);
                    mAppAdapter.add(wholesale);
                    LoadDialog.dismiss(getActivity());
                } else if (104 == type) {
                    Pricesale pricesale = new Pricesale(this, this.activity);
                    mAppAdapter.add(pricesale);
                    LoadDialog.dismiss(getActivity());
                } else {
                    //未知类型，关闭dialog
                    LoadDialog.dismiss(getActivity());
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
            // Status is fetched after every module is added, so the returned map reaches all of
            // them.
            getStatus();
        }
        // Every group is expanded in turn; together with the consumed group clicks this keeps all
        // modules open.
        mExpandableListView.setFocusable(false);
        //自动展开列表
        for (int i = 0; i < mAppAdapter.getGroupCount(); i++) {
            mExpandableListView.expandGroup(i);
        }
        mScrollView.requestLayout();
        // A guide's first look at the workbench comes with the five-step introduction.
        if (hasGuide && !SharedPreferencesUtils.getParam("is_work_hover_view_shown", false)) {
            // The hover view is built with the title text, the title bar as anchor, and the module
            // adapter that was just filled.
            mWorkHoverView = new WorkHoverView(activity, 0, 0);
            mWorkHoverView.show(appName.getText().toString(), mTitleLayout, mAppAdapter);
        }
    }

    /**
     * Fetches per-feature version settings, keeps them in SysConstant.versionStatusMap for other
     * screens, and uses the zhaochanpin entry to decide whether that tile shows.
     */
    private void getNewVersion() {
        NetWorkManager.create(SysConstant.host_url, Api.class).getappversion(Params.getUserToken(getActivity()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new NetWorkResultFunc2<Map<String, Object>>())
                .subscribe(new BaseSubscriber<Map<String, Object>>(getActivity()) {
                    @Override
                    public void onNext(Map<String, Object> data) {
                        if (data != null && data.size() > 0) {
                            SysConstant.versionStatusMap = data;
                            String versionBack = (String) data.get("zhaochanpin");
                            // Dot-separated parts are compared numerically, so "1.10" is later
                            // than "1.9". A positive result means the server's "zhaochanpin" value
                            // is later than the local version name.
                            int i = StringUtils.compareVersion(versionBack, StringUtils.emptyTozero(SysConstant.versionName));
                            // The entry is hidden when the server value is later than the local
                            // version, and shown when it is equal or earlier.
                            llZhaochanpin.setVisibility(i > 0 ? View.GONE : View.VISIBLE);
                            // i < 1 is the same test as i <= 0, so the empty layout is hidden
                            // exactly when the tile is shown.
                            if(i<1){
                                mEmptyLayout.setVisibility(View.GONE);
                            }
                            // Logged in: every module receives the version map and the list is
                            // redrawn, also closing the dialog and spinner.
                            if(SharedPreferencesUtils.hasLogin()){
                                if (mAppAdapter != null) {
                                    activity.errorTxt.setVisibility(View.GONE);
                                    mExpandableListView.setVisibility(View.VISIBLE);
                                    swipeRefreshLayout.setRefreshing(false);
                                    LoadDialog.dismiss(getActivity());
                                    List<BaseRole> list = mAppAdapter.getList();
                                    for (int i1 = 0; i1 < list.size(); i1++) {
                                        list.get(i1).setVersionStatusMap(data);
                                    }
                                    mAppAdapter.notifyDataSetChanged();
                                }

                            }else{
                                // Logged out while the server value is later, e.g. server 2.1
                                // against local 2.0, login opens with no way back and the host
                                // activity finishes.
                                if(i>0) {
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    intent.putExtra("viewid", R.id.app_layout);
                                    intent.putExtra("isBack", false);
                                    startActivity(intent);
                                    activity.finish();
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                    }
                });

    }


    /**
     * 获取完各模块后 获取模块的状态
     */
    private void getStatus() {
        // Reads the selected company's id from the company adapter, so that position must be valid
        // when getApp calls this.
        LoadDialog.dismiss(getActivity());
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .indexForDriver(Params.getUserToken(getActivity())
                        , mCompanyAdapter.getItem(mCompanyAdapter.getSelectedPosition()).company_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new NetWorkResultFunc2<Map<String, Object>>())
                .subscribe(new BaseSubscriber<Map<String, Object>>(getActivity()) {
                    @Override
                    public void onNext(Map<String, Object> objectMap) {
                        // Each module gets the same status map and reads its own entries from it;
                        // the list is then redrawn once.
                        activity.errorTxt.setVisibility(View.GONE);
                        mExpandableListView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                        LoadDialog.dismiss(getActivity());
                        List<BaseRole> list = mAppAdapter.getList();
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setStatusMap(objectMap);
                        }
                        mAppAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 添加酒店模块
     */
    private void getHotel() {
        // Adds one hotel module and closes the loading dialog.
        LoadDialog.dismiss(getContext());
        Hotel hotel = new Hotel(this);
        mAppAdapter.add(hotel);
    }

    /**
     * 首页轮播图展示
     */
    private void setCoverImg(List<AD> ImgPaths) {
        // Cleared first so banners from an earlier load do not pile up.
        adList.clear();
        // With no ads, one page with an empty source and id is shown, so the carousel is never
        // empty and a tap on it gives the no-content toast.
        if (null == ImgPaths || ImgPaths.size() == 0) {
            CycleViewAd cycleViewAd1 = new CycleViewAd();
            cycleViewAd1.setSrc("");
            cycleViewAd1.setAlbum_id("");
            adList.add(cycleViewAd1);
            coverImg.setImageResources(adList, mAdCycleViewListener);
        } else {
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < ImgPaths.size(); i++) {
                AD ad = ImgPaths.get(i);
                // Only ads with active equal to 1 are shown; ads marked 1, 0, 1 give two banners,
                // at positions 0 and 1.
                if (ad.active == 1) {
                    CycleViewAd banner1 = new CycleViewAd();
                    banner1.setTitle(ad.ad_name);
                    // String concatenation turns a null picture or id into the text null, which is
                    // why the click handler also tests for "null".
                    banner1.setSrc("" + ad.front_picture);
                    banner1.setAlbum_id("" + ad.id);
                    banner1.setLink(ad.ad_h5_long_url);
                    urls.add(ad.ad_h5_long_url);
                    adList.add(banner1);
                }
            }
            coverImg.setImageResources(adList, mAdCycleViewListener);
            // The links list matches the banners one for one, for analytics banner tracking.
            GrowingIO.getInstance().trackBanner(coverImg, urls);
        }
    }

    //轮播图监听
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(int position, View imageView) {
            // A banner with an empty or "null" id shows a toast; otherwise a non-empty link opens
            // in the web view, and an empty link does nothing.
            try {
                String id = adList.get(position).getAlbum_id();
                if (TextUtils.isEmpty(id) || "null".equals(id)) {
                    NToast.shortToast(getActivity(), "暂无公告内容");
                } else {
                    String link = adList.get(position).getLink();

                    if (!TextUtils.isEmpty(link)) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("Title", adList.get(position).getTitle());
                        intent.putExtra("url", link);
                        startActivity(intent);
                    }
                }

            } catch (Exception e) {
                // Any exception, such as a position outside adList, is printed and the tap is
                // ignored.
                e.printStackTrace();
            }
        }

        @Override
        public void displayImage(String path, ImageView imageView) {

            // The default image serves as both placeholder and error image, and pictures are
            // centre-cropped to the banner.
            Glide.with(AppFragment.this).load(path).placeholder(R.mipmap.default_img).error(R.mipmap.default_img).centerCrop().into(imageView);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightLayout1://日程
                {
                    Intent intent = new Intent(getActivity(), MyscheduleActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.app_name://公司下拉选项框
                // The picker opens only when there is more than one company; the title's selected
                // state is toggled with it.
                if (mCompanyAdapter.getCount() > 1) {
                    appName.setSelected(!appName.isSelected());
                    if (pop != null) {
                        pop.showAsDropDown(mTitleLayout);
                    }
                }
                break;
            case R.id.address://当前选择的城市
                {
                    //获取到之前保存的认证状态
                    Map<String, String> authMap = (Map<String, String>) mAddress.getTag();
                    String driver = authMap.get("driver") == null ? "-1" : authMap.get("driver") + "";
                    int driverState = Integer.valueOf(driver);
                    if (driverState != 1) {

                        Toast.makeText(getActivity(), "请先添加司机认证信息", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String car = authMap.get("car") == null ? "-1" : authMap.get("car") + "";
                    int carState = Integer.valueOf(car);
                    if (carState != 1) {
                        Toast.makeText(getActivity(), "请先添加车辆认证信息", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(getActivity(), LocationActivity.class);
                    intent.putExtra("location_city", mAddress.getText().toString());
                    // The picked city comes back in onActivityResult under request code 10086.
                    startActivityForResult(intent, 10086);
                }
                break;
            case R.id.rl_search://搜索功能
                // Search needs no login and opens the web home page without a title bar.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("isShowTitle", false);
                intent.putExtra("url", SysConstant.web_url);
                startActivity(intent);
                break;
            case R.id.rl_shou://我的收藏
                // Logged-out users are sent to login with code 101; after a successful login,
                // onActivityResult opens the collect page.
                if (SharedPreferencesUtils.hasLogin()) {
                    Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
                    intent1.putExtra("isShowTitle", false);
                    intent1.putExtra("url", SysConstant.web_url + "/#/collect");
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    intent1.putExtra("viewid", R.id.app_layout);
                    startActivityForResult(intent1, 101);
                }
                break;
            case R.id.rl_dui://资源对比
                // Same pattern as the collect tile, using code 103 and the compare list page.
                if (SharedPreferencesUtils.hasLogin()) {
                    Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
                    intent1.putExtra("isShowTitle", false);
                    intent1.putExtra("url", SysConstant.web_url + "/#/compare/list");
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    intent1.putExtra("viewid", R.id.app_layout);
                    startActivityForResult(intent1, 103);
                }
                break;
             default:
                 break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Only RESULT_OK is handled; a cancelled activity changes nothing.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 101:
                    Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
                    intent1.putExtra("isShowTitle", false);
                    intent1.putExtra("url", SysConstant.web_url + "/#/collect");
                    startActivity(intent1);
                    break;
                case 103:
                    Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
                    intent2.putExtra("isShowTitle", false);
                    intent2.putExtra("url", SysConstant.web_url + "/#/compare/list");
                    startActivity(intent2);
                    break;
                case 10086:
                    // Reads the chosen area and detail address and uploads them for the currently
                    // selected company.
                    SelectCityInfoBean areaInfo = (SelectCityInfoBean) data.getSerializableExtra("return_address");
                    String detailAddress = data.getStringExtra("return_detail_address");
                    Company company = getCompanyRole();
                    uploadCity(company, areaInfo.getProvinceId(), areaInfo.getCityId(), areaInfo.getCityName(), detailAddress);
                    break;
                default:
                    // Any other successful result, such as from the schedule page, reloads the
                    // companies and modules.
                    refreshRole();
                    break;
            }
        }

    }

    ArrayList<BaseRole> roleList;

    public void refreshRole() {
        if (mAppAdapter != null) {
            // Clears modules before fetching so the old company's modules are gone while the
            // request runs.
            mAppAdapter.clear();
        }
        getMyCompanyList();
    }

    /**
     * 获取当前选择公司的各个角色信息
     *
     * @return 当前选择的公司，没有公司时为 null
     */
    public Company getCompanyRole() {
        //当前选择的公司信息
        int position = mCompanyAdapter.getSelectedPosition();
        // Besides returning the selected company, this stores its id in preferences; with no
        // companies it returns null and stores nothing.
        if (mCompanyAdapter.getCount() != 0) {
            SharedPreferencesUtils.setParam("company_id", mCompanyAdapter.getItem(position).company_id);
        }
        Company company = mCompanyAdapter.getCount() == 0 ? null : mCompanyAdapter.getItem(position);
        return company;
    }

    //切换到指定id的企业
    public void setCompanyId(String targetId) {
        // With no companies loaded, a message is shown instead; the view checks allow this call
        // before the views exist.
        if (mCompanyList == null || mCompanyList.size() == 0) {
            if (mTitleLayout != null && mEmptyLayout != null && mEmptyText != null) {
                mTitleLayout.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
                mEmptyText.setText("您尚未加入任何企业");
            }
            return;
        }
        // Ids match ignoring case; each match moves the selection and reloads the companies.
        for (int i = 0; i < mCompanyList.size(); i++) {
            if (targetId.equalsIgnoreCase(mCompanyList.get(i).company_id)) {
                mCompanyAdapter.setSelectedPosition(i);
                refreshRole();
            }
        }
    }

    private void getADData() {
        HashMap<String, String> hashMap = new HashMap<>();
        // The token goes in as the access-token request parameter; the result is a JSON array
        // parsed into AD objects.
        hashMap.put("access-token", Params.getUserToken(getActivity()));
        NetWorkManager.create().get("v2/guide/opration-ad/ad-list", hashMap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .flatMap(new NetWorkResultFunc2<String>())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String result) {
                        List<AD> data = JSON.parseArray(result, AD.class);
                        System.out.println("ads.size() = " + data.size());
                        setCoverImg(data);
                    }
                });
    }


    private void getCityList(final Context context, final Company company) {
        //保存在sp里的城市列表
        String citylistBean = (String) SharedPreferencesUtils.getParam("CitylistBeans", "");
        if (!TextUtils.isEmpty(citylistBean)) {
            changeLocationCity(company, citylistBean);
        } else {
            ArrayMap<String, String> hashMap = new ArrayMap<>();
            NetWorkManager.create(SysConstant.host_url, Api.class).citylist(hashMap)
                    .flatMap(new NetWorkResultFunc2<String>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<String>(context) {
                        @Override
                        public void onNext(String jsonStr) {
                            if (!TextUtils.isEmpty(jsonStr)) {
                                changeLocationCity(company, jsonStr);
                                SharedPreferencesUtils.setParam("CitylistBeans", jsonStr);

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissDialog();
                        }
                    });
        }
    }

    /**
     * 解析保存在sp里的城市列表， 根据获取到当前城市， 找到省、城市id的 对应值， 上传上去
     *
     * @param company
     * @param citylistBean
     */
    private void changeLocationCity(Company company, String citylistBean) {
        // Nothing happens without a located city.
        if (WeiLvApplication.getApplication().myLocation == null ||
                TextUtils.isEmpty(WeiLvApplication.getApplication().myLocation.getCity())) {
            return;
        }
        CitylistBean result = JSON.parseObject(citylistBean, CitylistBean.class);
        List<CitylistBean.ProvinceBean> provinceBeans = result.getProvince();
        for (int i = 0; i < provinceBeans.size(); i++) {
            CitylistBean.ProvinceBean province = provinceBeans.get(i);
            List<CitylistBean.ProvinceBean.CityBean> cityBeans = province.getCity();
            for (int j = 0; j < cityBeans.size(); j++) {
                CitylistBean.ProvinceBean.CityBean cityBean = cityBeans.get(j);
                //城市名进行比较，如果匹配到了， 则修改
                if (WeiLvApplication.getApplication().myLocation.getCity().replace("市", "")
                        .equals(cityBean.getName())) {
                    String detailAddress = WeiLvApplication.getApplication().myLocation.getDistrict();
                    uploadCity(company, province.getId(), cityBean.getId(), cityBean.getName(), detailAddress);
                    return;
                }
            }
        }
    }

    /**
     * 上传当前城市
     *
     * @param company
     * @param provinceId
     * @param cityId
     * @param cityName
     * @param detailAddress
     */
    private void uploadCity(final Company company, String provinceId, String cityId, final String cityName, String detailAddress) {
        // Sends the company id, province id, city id and detail address with the user token.
        NetWorkManager.create().updateCity(Params.getUserToken(getContext()),
                company.company_id,
                provinceId,
                cityId,
                detailAddress)
                .flatMap(new NetWorkResultFunc2<Object>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Object>(getContext()) {
                    @Override
                    public void onNext(Object o) {
                        Log.e("test", "更换地址成功");
                        // On success the address label shows the new city and a per-company flag
                        // records the upload, keyed by company id.
                        mAddress.setText(cityName);
                        SharedPreferencesUtils.setParam("has_uploaded_location_city" + company.company_id, true);
                    }
                });
    }


    private boolean isVisibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        //页面可见时刷新
        if (activity != null && SharedPreferencesUtils.hasLogin() && getUserVisibleHint()) {
            refreshRole();
        }
    }

    private boolean dijie;
}
