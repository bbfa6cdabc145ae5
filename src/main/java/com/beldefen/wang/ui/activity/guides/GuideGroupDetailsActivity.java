/*
 * Shows one tour group's details to a guide: a header with group facts, a status banner, and a
 * tabbed pager of bill lists. The pager shows either the group's own resources or one chosen day
 * of the trip. onCreate reads the intent and binds views, and onResume either renders the bean it
 * was given or fetches it through initData. refreshData fills the header, builds the day list
 * once, and filterClick then loads either the resources (groupinfo → refreshGroupinfo) or one day
 * (initDayData → refreshDayData). Both rebuild list_parent, list_child and a fresh fragment set,
 * which feed both the page titles and the tab colours. Status changes go from onClickRightListener
 * to groupupdate, which reloads everything through initData.
 */
package com.beldefen.wang.ui.activity.guides;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.WeiLvApplication;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.activity.guides.account.CustomAccountActivity;
import com.beldefen.wang.ui.adapter.guides.GudieGroupPageAdapter;
import com.beldefen.wang.ui.bean.guides.GroupResBean;
import com.beldefen.wang.ui.bean.guides.GuideGroupDetailstDayBean;
import com.beldefen.wang.ui.bean.guides.GuideGrouplistBean;
import com.beldefen.wang.ui.bean.guides.TripListBean;
import com.beldefen.wang.ui.fragment.guides.GuideGroupDetailsListFragment;
import com.beldefen.wang.ui.view.TabLayout;
import com.beldefen.wang.utils.BtnUtils;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.RxUtils;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.FilterPopupWindow;
import com.beldefen.wang.widget.MsgDialog;
import com.beldefen.wang.widget.ScrollChildSwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * describe 团详情
 */

public class GuideGroupDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private AppBarLayout mAppBarLayout;
    private TextView tvGroupName, tvStatus, tvStatus2, tvImprest2, tvImprest, tvStartEnd, tvPrice, tvAdultsChildren, tvDay, tvStaffMobile, tvStaffName, tvTodayAdults, tvSubhead;
    private LinearLayout llAdultsChildren, llStaff, ll_dianming;
    private RelativeLayout llTodayAdultsChildren;
    private TextView tv_dianming;
    private RelativeLayout rlStatus;
    private ScrollChildSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Request code given to startActivityForResult when opening the bill details screen and the
     * custom entry screen.
     */
    public final int REQUEST_CODE_REFRESHDATA = 10001;
    private ImageView ivTishi, ivJiantou;
    /**
     * The group on screen. It comes from the "mItemsBean" extra or from the guidegroupdetail
     * answer, and most methods from refreshData onward read it without a null check, so they must
     * only run once it is set.
     */
    private GuideGrouplistBean.ItemsBean mItemsBean;
    /**
     * Group id sent to guidegroupdetail and getgroupres. When the intent carries a bean, onResume
     * replaces it with that bean's id.
     */
    private int id;//行程id
    /**
     * Row index of this group in the caller's list (-1 when absent). It is echoed back in the
     * result intent built by updatetopstatus.
     */
    private int position;
    private String mCompanyId;//账号id
    /**
     * Set by updatetopstatus from mItemsBean.status: "1" for status 2, "2" for status 3 and "3"
     * otherwise. It is then compared with the mtype the caller passed in.
     */
    private String type;//1出团 2下团 3其他
    /**
     * Status passed in by the caller, 0 when the extra is missing. A non-zero value that differs
     * from the loaded status makes updatetopstatus set a result.
     */
    private int mstatus;
    private String mtype;//1出团 2下团 3其他
    /**
     * False until the first onResume, true from then on. onResume uses it to tell the first
     * showing apart from returns to this screen.
     */
    private boolean isfirst;
    private TextView tv_location;
    /**
     * mFragments holds the pages for a single day (refreshDayData) and mFragments2 the pages for
     * the group-resources view (refreshGroupinfo). Each list is cleared and refilled whenever its
     * view is rebuilt.
     */
    public List<Fragment> mFragments = new ArrayList<>();
    public List<Fragment> mFragments2 = new ArrayList<>();
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private GudieGroupPageAdapter mFragmentPagerAdapter, mFragmentPagerAdapter2;
    /**
     * Day picker popup built lazily on the first tap of tvDay. It shares the datas list, so
     * selection flags changed here are what it displays.
     */
    private FilterPopupWindow pw;
    /**
     * Entries offered by the day picker. Index 0 is the "团资源" (group resources) entry and index k
     * ≥ 1 is day k of the trip. refreshData fills it only while it is empty.
     */
    private List<TripListBean> datas = new ArrayList<>();
    /**
     * Tab text colours resolved once, when the class loads, from the application resources.
     * getItemViewType returns color1 for an empty category and color2 otherwise.
     */
    public static int color1 = WeiLvApplication.getApplication().getResources().getColor(R.color.wd_c8c8c8);
    public static int color2 = WeiLvApplication.getApplication().getResources().getColor(R.color.wd_505050);
    /**
     * mSelectedPos indexes datas (0 means the group-resources view). mSelectedPos2 is the pager
     * page restored after each adapter swap; it is reset to 0 when another day is picked.
     */
    private int mSelectedPos = 0, mSelectedPos2 = 0;
    /**
     * The selected day as yyyy-MM-dd, copied from TripListBean.date2 in initDayData. It is sent to
     * the day request and handed to every fragment.
     */
    private String date;
    /**
     * Timestamp of the selected day, taken from the entry's second in initDayData. It stays 0
     * until a day is loaded and goes to the track and visitor-list screens.
     */
    private long second;
    /**
     * 46dp in pixels. isExpanded adds it to the row position, and the popup is shifted up by it.
     */
    private int dip2px = DeviceUtils.dip2px(WeiLvApplication.getApplication(), 46);
    // The requests in flight, cancelled in onDestroy so no answer reaches the released lists.
    private Subscription groupSubscription, updateSubscription, daySubscription, resSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Missing int extras fall back to 0 for id and status and to -1 for position. Nothing is
        // loaded here, because loading starts in onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_group_details);
        Intent mIntent = getIntent();
        if (mIntent != null) {
            mItemsBean = (GuideGrouplistBean.ItemsBean) mIntent.getSerializableExtra("mItemsBean");
            id = mIntent.getIntExtra("id", 0);
            position = mIntent.getIntExtra("position", -1);
            mstatus = mIntent.getIntExtra("status", 0);
            mCompanyId = mIntent.getStringExtra("company_id");
            mtype = mIntent.getStringExtra("type");
        }
        // Read before any popup can open, because isExpanded compares the menu height with the
        // space left below the row.
        screenHeight = DeviceUtils.getScreenHeight(mContext);
        initview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume with a bean in the intent renders it directly, taking id and
        // company id from the bean. Every later resume, or a launch without a bean, reloads from
        // the server. isfirst becomes true at the first resume.
        if (isfirst || mItemsBean == null) {
            isfirst = true;
            initData();
        } else {
            isfirst = true;
            // The bean's company_id is turned into a String, the form mCompanyId and the request
            // calls use.
            id = mItemsBean.id;
            mCompanyId = "" + mItemsBean.company_id;
            refreshData();
        }
    }

    private void initview() {
        mSwipeRefreshLayout = (ScrollChildSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.wd_00c8af);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        ivTishi = (ImageView) findViewById(R.id.iv_tishi);
        ivJiantou = (ImageView) findViewById(R.id.iv_jiantou);
        tv_location = (TextView) findViewById(R.id.tv_location);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.mAppBarLayout);
        // The offset is 0 when the bar is fully expanded and negative while it collapses. Swipe
        // refresh is therefore allowed only when the header is fully open, so a downward pull on a
        // collapsed header goes to the scrolling content instead of a reload.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                //i如果等于0说明列表到顶
                if (i >= 0) {
                    //允许刷新
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    //否则禁止刷新
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });
        llAdultsChildren = (LinearLayout) findViewById(R.id.ll_adultschildren);
        tvSubhead = (TextView) findViewById(R.id.tv_subhead);
        rlStatus = (RelativeLayout) findViewById(R.id.rl_status);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvStatus2 = (TextView) findViewById(R.id.tv_status2);
        tvGroupName = (TextView) findViewById(R.id.tv_group_name);
        tvStartEnd = (TextView) findViewById(R.id.tv_start_end);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvImprest = (TextView) findViewById(R.id.tv_imprest);
        tvImprest2 = (TextView) findViewById(R.id.tv_imprest2);
        tvAdultsChildren = (TextView) findViewById(R.id.tv_adults_children);
        tvDay = (TextView) findViewById(R.id.tv_day);
        llStaff = (LinearLayout) findViewById(R.id.ll_staff);
        tvStaffName = (TextView) findViewById(R.id.tv_staff_name);
        tvStaffMobile = (TextView) findViewById(R.id.tv_staff_mobile);
        llTodayAdultsChildren = (RelativeLayout) findViewById(R.id.ll_today_adults_children);
        ll_dianming = (LinearLayout) findViewById(R.id.ll_dianming);
        tv_dianming = (TextView) findViewById(R.id.tv_dianming);
        tvTodayAdults = (TextView) findViewById(R.id.tv_today_adults);
        tvDay.setOnClickListener(this);
        tvStaffMobile.setOnClickListener(this);
        tvGroupName.setOnClickListener(this);
        rlStatus.setOnClickListener(this);
        llAdultsChildren.setOnClickListener(this);
        ll_dianming.setOnClickListener(this);
        tv_location.setOnClickListener(this);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        mTabLayout.setIndicaandTabWidth(true);
        // Records the tab the user is on, so that after the adapter is replaced
        // setCurrentItem(mSelectedPos2) lands on the same tab again.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mSelectedPos2 = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setTabTextadapter();
    }

    /**
     * list_parent holds one label per tab in the form "name\ncounts-audit", for example
     * "用餐\n2/3-1". list_child holds that tab's items at the same index, and an entry may be null
     * when the server sent no list.
     */
    private ArrayList<String> list_parent = new ArrayList<>();
    private ArrayList<ArrayList<GuideGroupDetailstDayBean.ItemBean>> list_child = new ArrayList<>();

    /**
     * The custom TabLayout is given a BaseAdapter whose getCount follows list_parent and whose
     * getItemViewType returns a text colour instead of a view type. getItem, getItemId and getView
     * return placeholders.
     */
    private void setTabTextadapter() {
        mTabLayout.setTabTextadapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list_parent != null ? list_parent.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }

            @Override
            public int getItemViewType(int position) {
                int color = 0;
                // A position at or past the end of either list returns colour 0. This keeps the
                // lookup inside both lists while they are being rebuilt.
                if (getCount() == position | getCount() < position | list_child.size() == position | list_child.size() < position) {

                } else {
                    String s = list_parent.get(position);
                    String spitstr = s.split("-")[0];
                    String spitstr2 = s.split("-")[1];
                    List<GuideGroupDetailstDayBean.ItemBean> items = list_child.get(position);
                    // The "自定义" (custom) tab always gets color2. Any other tab gets color1 when
                    // its list is null or empty, for example a hotel tab with no hotels that day,
                    // and color2 when it has items.
                    if ("自定义".equals(spitstr)) {
                        color = color2;
                    } else if (items == null || items.size() == 0) {
                        color = color1;
                    } else {
                        color = color2;
                    }
                }
                return color;
            }
        });
    }

    /**
     * Screen y of llTodayAdultsChildren, recorded by isExpanded. On API 24 the popup is shown at
     * this y.
     */
    private int y;

    /**
     * Checks whether the picker fits below the day row and collapses the app bar when it does not.
     * The menu needs 44dp per entry and the row bottom is taken as its top y plus 46dp. For
     * example, 6 entries need 264dp; when screenHeight minus that bottom is smaller,
     * setExpanded(false) makes room.
     */
    public void isExpanded() {
        int[] location = new int[2];
        llTodayAdultsChildren.getLocationOnScreen(location);
        int x = location[0];
        y = location[1];
        int h = y + dip2px;
        int menuh = DeviceUtils.dip2px(WeiLvApplication.getApplication(), datas.size() * 44);
        int h2 = screenHeight - h;
        if (menuh > h2) {    //收起AppbarLayout
            mAppBarLayout.setExpanded(false);
        }
    }

    /**
     * Full screen height in pixels, set in onCreate.
     */
    private int screenHeight;

    /**
     * describe 获取网络数据
     */
    private void initData() {
        groupSubscription = NetWorkManager.create(SysConstant.host_url, Api.class).guidegroupdetail(Params.getUserToken(mContext), "", id + "", mCompanyId)
                .flatMap(new NetWorkResultFunc2<GuideGrouplistBean.ItemsBean>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseSubscriber<GuideGrouplistBean.ItemsBean>(mContext, !mSwipeRefreshLayout.isRefreshing()) {
                    @Override
                    public void onNext(GuideGrouplistBean.ItemsBean itemsBean) {
                        if (itemsBean != null) {
                            mItemsBean = itemsBean;
                            refreshData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setRefresh(false);
                    }
                });
    }


    @Override
    public void onClickLeftListener() {
        finish();
    }

    /**
     * The title's right button acts only for status 2 and 3. Each opens a confirmation dialog, and
     * only its confirm button calls groupupdate: with "1" for status 2 and "2" for status 3. The
     * dismiss button just closes the dialog, and other statuses do nothing.
     */
    @Override
    public void onClickRightListener() {
        if (2 == mItemsBean.status) {
            MsgDialog msgDialog = new MsgDialog(mContext, "", "出发前,请仔细核对游客人员情况!", "取消", "确认出团");
            msgDialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
                @Override
                public void onClickNOListener(TextView textView) {
                    msgDialog.dismiss();
                }
            });
            msgDialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
                @Override
                public void onClickOKListener(TextView textView) {
                    groupupdate("1");
                    msgDialog.dismiss();
                }
            });
            if (!(msgDialog instanceof Dialog)) {
                msgDialog.show();
            } else {
                VdsAgent.showDialog((Dialog) msgDialog);
            }
        } else if (3 == mItemsBean.status) {
            MsgDialog msgDialog = new MsgDialog(mContext, "", "请确保已经完成了该团的所有行程,确定是否下团", "否", "确认下团");
            msgDialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
                @Override
                public void onClickNOListener(TextView textView) {
                    msgDialog.dismiss();
                }
            });
            msgDialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
                @Override
                public void onClickOKListener(TextView textView) {
                    groupupdate("2");
                    msgDialog.dismiss();
                }
            });
            if (!(msgDialog instanceof Dialog)) {
                msgDialog.show();
            } else {
                VdsAgent.showDialog((Dialog) msgDialog);
            }
        }
    }

    /**
     * Sends the new status for mItemsBean.id. On success it sets RESULT_OK so the caller knows
     * something changed, shows the matching toast and reloads through initData. The reload runs
     * updatetopstatus, which can replace this result with one carrying type, status and position.
     */
    private void groupupdate(final String status) {
        updateSubscription = NetWorkManager.create(SysConstant.host_url, Api.class).grouplistgroupupdate(mItemsBean.id + "", Params.getUserToken(mContext), status)
                .flatMap(new NetWorkResultFunc2<Object>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseSubscriber<Object>(mContext) {
                    @Override
                    public void onNext(Object o) {
                        setResult(RESULT_OK);
                        if ("1".equals(status)) {
                            NToast.shortToast(GuideGroupDetailsActivity.this.mContext, "出团成功");
                        } else if ("2".equals(status)) {
                            NToast.shortToast(GuideGroupDetailsActivity.this.mContext, "下团成功");
                        }
                        initData();
                    }
                });
    }

    /**
     * Turns mItemsBean.status into the right button text, the type code, the caller's result and
     * the status banner. It runs on every refreshData, so repeated calls must leave the views in
     * the same state.
     */
    private void updatetopstatus() {
        if (2 == mItemsBean.status) {
            type = "1";
            setLeftOrRightTxt(null, "出团");
        } else if (3 == mItemsBean.status) {
            type = "2";
            setLeftOrRightTxt(null, "下团");
        } else {
            type = "3";
            isShowAdd(false);
        }
        // A result is set when the caller passed a status that now differs, or passed a type that
        // now differs. For example, the caller passes status 2 and type "1"; after
        // groupupdate("1") the reload brings status 3, so type becomes "2" and the result carries
        // type "2", status 3 and position.
        if ((mstatus != 0 && mstatus != mItemsBean.status) | (!TextUtils.isEmpty(mtype) && !type.equals(mtype))) {
            Intent mIntent = new Intent();
            mIntent.putExtra("type", type);
            mIntent.putExtra("status", mItemsBean.status);
            mIntent.putExtra("position", position);
            setResult(RESULT_OK, mIntent);
        }
        // The banner is hidden and the text reset to blue first, because the green and red
        // branches below change the colour and the next refresh could otherwise keep it.
        rlStatus.setVisibility(View.GONE);
        // The roll-call row can be tapped only at status 3.
        ll_dianming.setEnabled(3 == mItemsBean.status);
        tvStatus.setTextColor(getResources().getColor(R.color.wd_3b9bff));
        // Banner mapping: status 3 or 4 shows the hint "下团后可进行团账单报账。". Status 5 with
        // resource_status 0 shows "该团报账正在审核中...". Status 6 or 7 shows the green "该团报账已通过审核!".
        // Status 8, or 5 with any other resource_status, shows the red "该团报账已被拒绝,查看原因!". Any other
        // status keeps the banner hidden.
        if (3 == mItemsBean.status || 4 == mItemsBean.status) {
            ivTishi.setImageResource(R.mipmap.itishi);
            ivJiantou.setImageResource(R.mipmap.icon_blue_jiantou);
            rlStatus.setVisibility(View.VISIBLE);
            rlStatus.setBackgroundColor(Color.parseColor("#fffbf0"));
            tvStatus.setText("下团后可进行团账单报账。");
            tvStatus2.setVisibility(View.VISIBLE);
        } else if (5 == mItemsBean.status && mItemsBean.resource_status == 0) {
            ivTishi.setImageResource(R.mipmap.shenhez);
            ivJiantou.setImageResource(R.mipmap.icon_blue_jiantou);
            rlStatus.setVisibility(View.VISIBLE);
            rlStatus.setBackgroundColor(Color.parseColor("#fffbf0"));
            tvStatus.setText("该团报账正在审核中...");
            tvStatus2.setVisibility(View.GONE);
        } else if (6 == mItemsBean.status || 7 == mItemsBean.status) {
            ivTishi.setImageResource(R.mipmap.tongguo);
            ivJiantou.setImageResource(R.mipmap.youjiantou);
            rlStatus.setVisibility(View.VISIBLE);
            tvStatus.setTextColor(getResources().getColor(R.color.wd_00c8af));
            rlStatus.setBackgroundColor(Color.parseColor("#E2FBF5"));
            tvStatus.setText("该团报账已通过审核!");
            tvStatus2.setVisibility(View.GONE);
        } else if (8 == mItemsBean.status || (5 == mItemsBean.status && mItemsBean.resource_status != 0)) {
            ivTishi.setImageResource(R.mipmap.beiju);
            ivJiantou.setImageResource(R.mipmap.jiantou);
            rlStatus.setVisibility(View.VISIBLE);
            rlStatus.setBackgroundColor(Color.parseColor("#FDF5F2"));
            tvStatus.setText("该团报账已被拒绝,查看原因!");
            tvStatus.setTextColor(Color.RED);
            tvStatus2.setVisibility(View.GONE);
        } else {
            rlStatus.setVisibility(View.GONE);
        }
    }

    private void updateliststatus() {
        int size = mSelectedPos == 0 ? mFragments2.size() : mFragments.size();
        for (int i = 0; i < size; i++) {
            GuideGroupDetailsListFragment mFragment = (GuideGroupDetailsListFragment) (mSelectedPos == 0 ? mFragments2.get(i) : mFragments.get(i));
            Bundle mBundle = new Bundle();
            mBundle.putString("date", date);
            mBundle.putInt("id", id);
            mBundle.putInt("mSelectedPos", mSelectedPos);
            mBundle.putInt("status", mItemsBean.status);
            mBundle.putString("car_start_end", DateUtil.formatDate("MM.dd HH:mm", mItemsBean.start_at) + " - " + DateUtil.formatDate("MM.dd HH:mm", mItemsBean.end_at));
            mBundle.putString("Title", list_parent.get(i));
            mBundle.putString("company_id", mCompanyId);
            mBundle.putInt("position", i);
            mBundle.putSerializable("list_child", list_child.get(i));
            mFragment.initData(mBundle);
        }
    }

    /**
     * describe 管理网络数据
     */
    private void refreshData() {
        mAppBarLayout.setVisibility(View.VISIBLE);
        //顶部标题团号
        setTitle(mItemsBean.group_no);
        // The staff row appears only when business exists and has a non-empty staff_name. The
        // mobile text set here is the number the dial click reads back.
        if (mItemsBean.business != null && !TextUtils.isEmpty(mItemsBean.business.staff_name)) {
            llStaff.setVisibility(View.VISIBLE);
            tvStaffName.setText("团业务员: " + mItemsBean.business.staff_name);
            tvStaffMobile.setText(mItemsBean.business.staff_mobile);
        } else {
            llStaff.setVisibility(View.GONE);
        }
        SpannableString styledText;
        // The title is "[group_no]group_name" plus six spaces. The span from length-5 to length-1
        // replaces four of those spaces with the 28×14dp badge, leaving one space before it and
        // one after. For "[A1]Tour      " (length 14) the span covers indices 9 to 12.
        styledText = new SpannableString("[" + mItemsBean.group_no + "]" + mItemsBean.group_name + "      ");
        Drawable drawable;
        // The dingzhi badge is shown when type contains "订", otherwise the sanpin badge.
        // ll_adultschildren uses the same test to choose the visitor screen.
        if (!TextUtils.isEmpty(mItemsBean.type) && mItemsBean.type.contains("订")) {
            drawable = getResources().getDrawable(R.mipmap.dingzhi);
        } else {
            if (!TextUtils.isEmpty(mItemsBean.order_num)) {
                String orderNum = "x" + mItemsBean.order_num;
            }
            drawable = getResources().getDrawable(R.mipmap.sanpin);
        }
        drawable.setBounds(0, 0, DeviceUtils.dip2px(this, 28), DeviceUtils.dip2px(this, 14));
        ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        styledText.setSpan(span, styledText.length() - 5, styledText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvGroupName.setText(styledText);
        updatetopstatus();
        tvStartEnd.setText("团期: " + DateUtil.formatDate("MM.dd", mItemsBean.start_at) + "-" + DateUtil.formatDate("MM.dd", mItemsBean.end_at));
        tvSubhead.setText(mItemsBean.subhead);
        tvSubhead.setVisibility(TextUtils.isEmpty(mItemsBean.subhead) ? View.GONE : View.VISIBLE);
        tvPrice.setText(StringUtils.emptyTozero(mItemsBean.guide_dp.price));
        tvImprest2.setText(mItemsBean.guide_dp.symbol);
        tvImprest.setText(StringUtils.emptyTozero(mItemsBean.guide_dp.imprest));
        tvAdultsChildren.setText("成人 " + mItemsBean.adults + ",  儿童 " + mItemsBean.children);
        //日期tag
        if (datas.size() == 0) {
            String endtime = DateUtil.formatDate("yyyy-MM-dd", mItemsBean.end_at);//结束日期
            String nowtime = DateUtil.getNowDate();//当前日期
            mSelectedPos = 0;
            // Adds one entry per day and stops after the day whose yyyy-MM-dd equals the end date.
            // The count is capped at 1000 iterations.
            for (int i = 0; i < 1000; i++) {
                if (i == 0) {
                    TripListBean tripBean = new TripListBean();
                    tripBean.setIsselect(1);
                    tripBean.setDay("团资源");
                    tripBean.setDate("");
                    tripBean.setName("");
                    datas.add(tripBean);
                }
                // Each step adds 60*60*24 to start_at. The product is int arithmetic, and its
                // largest value here, 86,313,600 for i = 999, stays below the int limit.
                long l = mItemsBean.start_at + 60 * 60 * 24 * i;
                String yyyyMMdd = DateUtil.formatDate("yyyy-MM-dd", l);
                TripListBean tripBean = new TripListBean();
                tripBean.setDay("D" + (i + 1) + ", ");
                tripBean.setDate2(yyyyMMdd);
                String date2 = yyyyMMdd.replace("-", ".");
                // Drops the leading "yyyy." so that, for example, "2024.03.02" becomes "03.02".
                // filterClick shows it after the "D2, " prefix, as in "D2, 03.02".
                tripBean.setDate(date2.substring(5, date2.length()));
                tripBean.setSecond(l);
                // Only the entry matching today's date gets selected and labelled "   今日". If the
                // trip does not cover today, entry 0 stays selected and the resource view opens.
                if (nowtime.equals(yyyyMMdd)) {
                    mSelectedPos = i + 1;
                    tripBean.setIsselect(1);
                    datas.get(0).setIsselect(0);
                    tripBean.setName("   今日");
                } else {
                    tripBean.setName("");
                }
                datas.add(tripBean);
                if (endtime.equals(yyyyMMdd)) {
                    break;
                }
            }
        }
        filterClick();

    }

    /**
     * Switches the header and content to the current datas entry. Index 0 hides the track and
     * roll-call rows and loads the group resources. Any day shows both rows, shows the roll-call
     * text only at status 3, and loads that day's trip.
     */
    private void filterClick() {
        if (mSelectedPos == 0) {
            tv_location.setVisibility(View.GONE);
            ll_dianming.setVisibility(View.GONE);
            tvDay.setText("团资源");
            groupinfo();
        } else {
            tv_location.setVisibility(View.VISIBLE);
            ll_dianming.setVisibility(View.VISIBLE);
            tv_dianming.setVisibility(3 == mItemsBean.status ? View.VISIBLE : View.GONE);
            tvDay.setText(datas.get(mSelectedPos).day + datas.get(mSelectedPos).date);
            initDayData(datas.get(mSelectedPos));
        }
    }

    /**
     * Builds the picker over datas. A tap on a different, in-range entry flags the old entry -1
     * and the new one 1, jumps back to the first tab and reloads through filterClick. A tap on the
     * current entry does nothing.
     */
    private void createPopup() {
        pw = new FilterPopupWindow(mContext, datas, new FilterPopupWindow.onInternalClickListener() {
            @Override
            public void OnClickListener(AdapterView<?> parent, View v, int position, long id, TripListBean select) {
                if (mSelectedPos != position && datas != null && datas.size() > mSelectedPos && datas.size() > position) {
                    datas.get(mSelectedPos).setIsselect(-1);
                    datas.get(position).setIsselect(1);
                    mSelectedPos = position;
                    mSelectedPos2 = 0;
                    filterClick();
                }
            }
        });
    }

    /**
     * date and second are stored before the request, so fragments and the track and visitor
     * screens use the new day even before the answer arrives. This request uses mItemsBean's
     * company_id and id, not the id and mCompanyId fields. The spinner stops on both success and
     * error.
     */
    private void initDayData(final TripListBean bean) {
        date = bean.date2;
        second = bean.second;
        daySubscription = NetWorkManager.create(SysConstant.host_url, Api.class).guidegroupdaytrip(Params.getUserToken(mContext), "" + mItemsBean.company_id, "" + mItemsBean.id, date)
                .flatMap(new NetWorkResultFunc2<GuideGroupDetailstDayBean>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseSubscriber<GuideGroupDetailstDayBean>(mContext, !mSwipeRefreshLayout.isRefreshing()) {
                    @Override
                    public void onNext(GuideGroupDetailstDayBean bean) {
                        setRefresh(false);
                        if (bean != null) {
                            refreshDayData(bean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setRefresh(false);
                    }
                });
    }

    /**
     * Requests the group's resource lists for the id and mCompanyId fields. Like the day request,
     * it stops the spinner on answer or error and rebuilds the tabs only for a non-null answer.
     */
    private void groupinfo() {
        resSubscription = NetWorkManager.create(SysConstant.host_url, Api.class).getgroupres(Params.getUserToken(mContext), "" + id, mCompanyId)
                .flatMap(new NetWorkResultFunc2<GroupResBean>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseSubscriber<GroupResBean>(mContext, !mSwipeRefreshLayout.isRefreshing()) {
                    @Override
                    public void onNext(GroupResBean list) {
                        setRefresh(false);
                        if (list != null) {
                            refreshGroupinfo(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setRefresh(false);
                    }
                });
    }

    /**
     * Replaces the tab data with exactly two tabs, "团费" from order_info and "大交通" from tra_info.
     * It rebuilds the fragments and installs a new adapter.
     */
    private void refreshGroupinfo(GroupResBean list) {
        list_parent.clear();
        list_child.clear();
        mFragments2.clear();
        mFragmentPagerAdapter2 = null;

        String todaystr, tomorrowstr;

        // The label counts entries whose is_tally is "1" against the total, with the audit part
        // fixed at 0. Three orders, two of them tallied, give "团费\n2/3-0". A null list gives
        // "\n0/0-0".
        if (list.order_info != null) {
            int size = list.order_info.size();
            int yiduizhang = 0;
            for (int i = 0; i < size; i++) {
                if ("1".equals(list.order_info.get(i).is_tally)) {
                    ++yiduizhang;
                }
            }
            todaystr = yiduizhang + "/" + size;
            todaystr = "\n" + todaystr + "-" + 0;
        } else {
            todaystr = "\n0/0-0";
        }
        if (list.tra_info != null) {
            int size = list.tra_info.size();
            int yiduizhang = 0;
            for (int i = 0; i < size; i++) {
                if ("1".equals(list.tra_info.get(i).is_tally)) {
                    ++yiduizhang;
                }
            }
            tomorrowstr = yiduizhang + "/" + size;
            tomorrowstr = "\n" + tomorrowstr + "-" + 0;
        } else {
            tomorrowstr = "\n0/0-0";
        }
        list_parent.add("团费" + todaystr);
        list_parent.add("大交通" + tomorrowstr);

        // list_child may receive null here, and the fragment then gets null as its list_child
        // argument.
        list_child.add(list.order_info);
        list_child.add(list.tra_info);
        int size = list_parent.size();
        for (int i = 0; i < size; i++) {
            GuideGroupDetailsListFragment mFragment = new GuideGroupDetailsListFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString("date", date);
            // Only the resource fragments receive the order_oval and tra_oval flags from the
            // answer.
            mBundle.putBoolean("order_oval", list.order_oval);
            mBundle.putBoolean("tra_oval", list.tra_oval);
            mBundle.putInt("id", id);
            mBundle.putInt("mSelectedPos", mSelectedPos);
            mBundle.putInt("status", mItemsBean.status);
            mBundle.putString("car_start_end", DateUtil.formatDate("MM.dd HH:mm", mItemsBean.start_at) + " - " + DateUtil.formatDate("MM.dd HH:mm", mItemsBean.end_at));
            mBundle.putString("Title", list_parent.size() > i ? list_parent.get(i) : "");
            mBundle.putString("company_id", mCompanyId);
            mBundle.putInt("position", i);
            mBundle.putSerializable("list_child", list_child.size() > i ? list_child.get(i) : null);
            mFragment.setArguments(mBundle);
            mFragments2.add(i, mFragment);
        }
        // getItemPosition returning POSITION_NONE tells ViewPager that every page is gone when the
        // adapter is notified, so pages are recreated instead of kept stale. A page title is the
        // label up to the first "-", for example "团费\n2/3".
        mFragmentPagerAdapter2 = new GudieGroupPageAdapter(getSupportFragmentManager(), mFragments2) {
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (list_parent.size() < position | list_parent.size() == position) {
                    return "";
                } else
                    return list_parent.get(position).split("-")[0];
            }
        };
        //设置预加载数量
        mViewPager.setOffscreenPageLimit(mFragments2.size());
        mViewPager.setAdapter(mFragmentPagerAdapter2);
        // Restores the page the user was on. ViewPager clamps an index past the last page to the
        // last page.
        mViewPager.setCurrentItem(mSelectedPos2, false);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Rebuilds the day tabs in a fixed order: 用餐 from scenicspot, 酒店 from hotels, 景点 from
     * restaurant, 购物店 from shops, 加点景点 from jiadians, 用车 from vehicles and 转地接 from zhuandijies. A
     * 自定义 tab from customjzs is added only when status is above 2. bean.tourist must be present
     * for the first line.
     */
    private void refreshDayData(GuideGroupDetailstDayBean bean) {
        tvTodayAdults.setText("今日：成人 " + bean.tourist.adults + "，儿童 " + bean.tourist.children);
        list_parent.clear();
        list_child.clear();
        mFragments.clear();
        mFragmentPagerAdapter = null;
        String todaystr;
        String qingdan;//餐厅
        ArrayList<GuideGroupDetailstDayBean.ItemBean> list_tmp = bean.scenicspot;
        // The audit figure after "-" comes from the matching bill_audit field, or "0" when
        // bill_audit is null. The same rule holds for every category below.
        qingdan = bean.bill_audit != null ? bean.bill_audit.dining : "0";
        if (list_tmp != null) {
            int size = list_tmp.size();
            int yiduizhang = 0;
            int qita = 0;
            int yingdui = 0;
            // Items whose created_from is "2" are counted as extras (qita). All others count as
            // expected (yingdui), and of those only is_tally "1" counts as tallied. Four items
            // with one extra and two of the other three tallied, audit "1", give "用餐\n2/3+1-1".
            // Without extras it would read "用餐\n2/3-1".
            for (int i = 0; i < size; i++) {
                if ("2".equals(list_tmp.get(i).created_from)) {
                    ++qita;
                } else {
                    ++yingdui;
                    if ("1".equals(list_tmp.get(i).is_tally)) {
                        ++yiduizhang;
                    }
                }
            }
            if (qita == 0) {
                todaystr = yiduizhang + "/" + yingdui;
                todaystr = "\n" + todaystr + "-";
            } else {
                todaystr = yiduizhang + "/" + yingdui + "+" + qita;
                todaystr = "\n" + todaystr + "-";
            }
        } else {
            todaystr = "\n0/0-";
        }
        list_parent.add("用餐" + todaystr + qingdan);
        list_child.add(list_tmp);

        //酒店

        list_tmp = bean.hotels;

        // The hotel tab uses the same counting, with bill_audit.hotel as its audit figure.
        qingdan = bean.bill_audit != null ? bean.bill_audit.hotel : "0";

        if (list_tmp != null) {
            int size = list_tmp.size();
            int yiduizhang = 0;
            int qita = 0;
            int yingdui = 0;
            for (int i = 0; i < size; i++) {
                if ("2".equals(list_tmp.get(i).created_from)) {
                    ++qita;
                } else {
                    ++yingdui;
                    if ("1".equals(list_tmp.get(i).is_tally)) {
                        ++yiduizhang;
                    }

                }
            }
            if (qita == 0) {
                todaystr = yiduizhang + "/" + yingdui;
                todaystr = "\n" + todaystr + "-";
            } else {
                todaystr = yiduizhang + "/" + yingdui + "+" + qita;
                todaystr = "\n" + todaystr + "-";
            }
        } else {
            todaystr = "\n0/0-";
        }
        list_parent.add("酒店" + todaystr + qingdan);
        list_child.add(list_tmp);

        //景点

        list_tmp = bean.restaurant;
        // The 景点 tab takes its items from bean.restaurant and its audit figure from
        // bill_audit.place.
        qingdan = bean.bill_audit != null ? bean.bill_audit.place : "0";

        if (list_tmp != null) {
            int size = list_tmp.size();
            int yiduizhang = 0;
            int qita = 0;
            int yingdui = 0;
            for (int i = 0; i < size; i++) {
                if ("2".equals(list_tmp.get(i).created_from)) {
                    ++qita;
                } else {
                    ++yingdui;
                    if ("1".equals(list_tmp.get(i).is_tally)) {
                        ++yiduizhang;
                    }

                }
            }
            if (qita == 0) {
                todaystr = yiduizhang + "/" + yingdui;
                todaystr = "\n" + todaystr + "-";
            } else {
                todaystr = yiduizhang + "/" + yingdui + "+" + qita;
                todaystr = "\n" + todaystr + "-";
            }
        } else {
            todaystr = "\n0/0-";
        }
        list_parent.add("景点" + todaystr + qingdan);
        list_child.add(list_tmp);

        //购物店

        list_tmp = bean.shops;

        // The shop tab counts bean.shops the same way, with bill_audit.shop after the "-".
        qingdan = bean.bill_audit != null ? bean.bill_audit.shop : "0";

        if (list_tmp != null) {
            int size = list_tmp.size();
            int yiduizhang = 0;
            int qita = 0;
            int yingdui = 0;
            for (int i = 0; i < size; i++) {
                if ("2".equals(list_tmp.get(i).created_from)) {
                    ++qita;
                } else {
                    ++yingdui;
                    if ("1".equals(list_tmp.get(i).is_tally)) {
                        ++yiduizhang;
                    }

                }
            }
            if (qita == 0) {
                todaystr = yiduizhang + "/" + yingdui;
                todaystr = "\n" + todaystr + "-";
            } else {
                todaystr = yiduizhang + "/" + yingdui + "+" + qita;
                todaystr = "\n" + todaystr + "-";
            }
        } else {
            todaystr = "\n0/0-";
        }
        list_parent.add("购物店" + todaystr + qingdan);
        list_child.add(list_tmp);

        //加点

        list_tmp = bean.jiadians;

        // The 加点景点 tab counts bean.jiadians, with bill_audit.jiadian after the "-".
        qingdan = bean.bill_audit != null ? bean.bill_audit.jiadian : "0";

        if (list_tmp != null) {
            int size = list_tmp.size();
            int yiduizhang = 0;
            int qita = 0;
            int yingdui = 0;
            for (int i = 0; i < size; i++) {
                if ("2".equals(list_tmp.get(i).created_from)) {
                    ++qita;
                } else {
                    ++yingdui;
                    if ("1".equals(list_tmp.get(i).is_tally)) {
                        ++yiduizhang;
                    }
                }
            }
            if (qita == 0) {
                todaystr = yiduizhang + "/" + yingdui;
                todaystr = "\n" + todaystr + "-";
            } else {
                todaystr = yiduizhang + "/" + yingdui + "+" + qita;
                todaystr = "\n" + todaystr + "-";
            }
        } else {
            todaystr = "\n0/0-";
        }
        list_parent.add("加点景点" + todaystr + qingdan);
        list_child.add(list_tmp);

        //用车

        list_tmp = bean.vehicles;

        // The vehicle tab counts bean.vehicles, with bill_audit.fleet after the "-".
        qingdan = bean.bill_audit != null ? bean.bill_audit.fleet : "0";

        if (list_tmp != null) {
            int size = list_tmp.size();
            int yiduizhang = 0;
            int qita = 0;
            int yingdui = 0;
            for (int i = 0; i < size; i++) {
                if ("2".equals(list_tmp.get(i).created_from)) {
                    ++qita;
                } else {
                    ++yingdui;
                    if ("1".equals(list_tmp.get(i).is_tally)) {
                        ++yiduizhang;
                    }
                }
            }
            if (qita == 0) {
                todaystr = yiduizhang + "/" + yingdui;
                todaystr = "\n" + todaystr + "-";
            } else {
                todaystr = yiduizhang + "/" + yingdui + "+" + qita;
                todaystr = "\n" + todaystr + "-";
            }
        } else {
            todaystr = "\n0/0-";
        }
        list_parent.add("用车" + todaystr + qingdan);
        list_child.add(list_tmp);

        //转地接

        list_tmp = bean.zhuandijies;

        // The 转地接 tab counts bean.zhuandijies, with bill_audit.zdj after the "-".
        qingdan = bean.bill_audit != null ? bean.bill_audit.zdj : "0";

        if (list_tmp != null) {
            int size = list_tmp.size();
            int yiduizhang = 0;
            int qita = 0;
            int yingdui = 0;
            for (int i = 0; i < size; i++) {
                if ("2".equals(list_tmp.get(i).created_from)) {
                    ++qita;
                } else {
                    ++yingdui;
                    if ("1".equals(list_tmp.get(i).is_tally)) {
                        ++yiduizhang;
                    }
                }
            }
            if (qita == 0) {
                todaystr = yiduizhang + "/" + yingdui;
                todaystr = "\n" + todaystr + "-";
            } else {
                todaystr = yiduizhang + "/" + yingdui + "+" + qita;
                todaystr = "\n" + todaystr + "-";
            }
        } else {
            todaystr = "\n0/0-";
        }
        list_parent.add("转地接" + todaystr + qingdan);
        list_child.add(list_tmp);

        //自定义    自定义账单不需要是否对账
        if (2 < mItemsBean.status) {
            // The custom tab shows only a count. Three entries with audit "0" give "自定义\n+3-0",
            // and a null list gives "自定义\n  -0". The tab colour adapter always colours this tab
            // color2.
            list_tmp = (ArrayList) bean.customjzs;
            qingdan = bean.bill_audit != null ? bean.bill_audit.custom : "0";

            if (list_tmp != null) {
                int size = list_tmp.size();
                todaystr = "\n+" + size + "-";
            } else {
                todaystr = "\n  -";
            }
            list_parent.add("自定义" + todaystr + qingdan);
            list_child.add(list_tmp);

        }

        // The arguments match those of the resource pages but carry no oval flags. Each fragment
        // receives its label and list by index from list_parent and list_child.
        int size = list_parent.size();
        for (int i = 0; i < size; i++) {
            GuideGroupDetailsListFragment mFragment = new GuideGroupDetailsListFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString("date", date);
            mBundle.putInt("id", id);
            mBundle.putInt("mSelectedPos", mSelectedPos);
            mBundle.putInt("status", mItemsBean.status);
            mBundle.putString("car_start_end", DateUtil.formatDate("MM.dd HH:mm", mItemsBean.start_at) + " - " + DateUtil.formatDate("MM.dd HH:mm", mItemsBean.end_at));
            mBundle.putString("Title", list_parent.size() > i ? list_parent.get(i) : "");
            mBundle.putString("company_id", mCompanyId);
            mBundle.putInt("position", i);
            mBundle.putSerializable("list_child", list_child.size() > i ? list_child.get(i) : null);
            mFragment.setArguments(mBundle);
            mFragments.add(i, mFragment);
        }
        // Titles and page recycling work as in the resource view, so a tab shows, for example,
        // "酒店\n1/2" from "酒店\n1/2-0".
        mFragmentPagerAdapter = new GudieGroupPageAdapter(getSupportFragmentManager(), mFragments) {
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (list_parent.size() < position | list_parent.size() == position) {
                    return "";
                } else
                    return list_parent.get(position).split("-")[0];
            }
        };
        mViewPager.setAdapter(mFragmentPagerAdapter);
        //设置预加载数量
        mViewPager.setOffscreenPageLimit(mFragments.size());
        // Keeps the current tab after a pull or a status reload. createPopup resets mSelectedPos2
        // to 0 before a day switch, so a new day opens on its first tab.
        mViewPager.setCurrentItem(mSelectedPos2, false);
        mTabLayout.setupWithViewPager(mViewPager);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // The analytics hook runs first. The click is then ignored while no group is loaded or
        // when BtnUtils.isFastClick(800) reports a repeat tap.
        VdsAgent.onClick(this, v);
        if (mItemsBean == null || BtnUtils.isFastClick(800))
            return;
        switch (v.getId()) {
            case R.id.tv_group_name://查看行程单
                Intent intent = new Intent(this, TripDescriptionActivity.class);
                intent.putExtra("company_id", "" + mItemsBean.company_id);
                intent.putExtra("group_id", "" + mItemsBean.id);
                if (!(this instanceof Context)) {
                    startActivity(intent);
                } else {
                    VdsAgent.startActivity((Context) this, intent);
                }
                break;
            case R.id.tv_staff_mobile://直接拨号
                // The number is read back from the view, whose text refreshData set from
                // staff_mobile. ACTION_DIAL only opens the dialer with the number filled in and
                // places no call.
                String phone = ((TextView) v).getText().toString().trim();
                Intent mIntent = new Intent(Intent.ACTION_DIAL);
                mIntent.setData(Uri.parse("tel:" + phone));
                if (!(mContext instanceof Context)) {
                    mContext.startActivity(mIntent);
                } else {
                    VdsAgent.startActivity((Context) mContext, mIntent);
                }
                break;
            case R.id.rl_status://查看对账单详情
                Intent i = new Intent(this, GuideBillDetailsActivity.class);
                i.putExtra("group_list_id", "" + mItemsBean.id);
                i.putExtra("type", 1);
                // The bill screen is passed resource_status minus 1 when resource_status is
                // positive, else 0. For example, resource_status 2 gives 1 and 0 gives 0.
                i.putExtra("mSelectedPosoval", mItemsBean.resource_status > 0 ? mItemsBean.resource_status - 1 : 0);
                i.putExtra("company_id", "" + mItemsBean.company_id);
                startActivityForResult(i, REQUEST_CODE_REFRESHDATA);
                break;
            case R.id.ll_adultschildren://查看游客名单
                // Groups whose type contains "订" open the visitor detail with order_id "0". Others
                // open the line screen with only company and group ids.
                if (mItemsBean != null && !TextUtils.isEmpty(mItemsBean.type) && mItemsBean.type.contains("订")) {
                    Intent intent2 = new Intent(this, GuideVisitorDetailActivity.class);
                    intent2.putExtra("company_id", mCompanyId);
                    intent2.putExtra("group_id", "" + mItemsBean.id);
                    intent2.putExtra("order_id", "0");
                    intent2.putExtra("group_no", mItemsBean.group_no);
                    if (!(this instanceof Context)) {
                        startActivity(intent2);
                    } else {
                        VdsAgent.startActivity((Context) this, intent2);
                    }
                } else {
                    Intent intent2 = new Intent(this, GuideLineActivity.class);
                    intent2.putExtra("company_id", "" + mItemsBean.company_id);
                    intent2.putExtra("group_id", "" + mItemsBean.id);
                    if (!(this instanceof Context)) {
                        startActivity(intent2);
                    } else {
                        VdsAgent.startActivity((Context) this, intent2);
                    }
                }
                break;
            case R.id.tv_day://展开日期
                // isExpanded runs before showing so the header can collapse first when the list
                // would not fit. On API level 24 exactly, the popup is placed at the recorded y at
                // the top of the decor view and then updated. Elsewhere it drops below the row
                // shifted up by 46dp.
                if (pw == null) {
                    createPopup();
                }
                if (!pw.isShowing()) {
                    isExpanded();
                    if (Build.VERSION.SDK_INT == 24) {
                        if (!(pw instanceof PopupWindow)) {
                            pw.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, y);
                        } else {
                            VdsAgent.showAtLocation((PopupWindow) pw, getWindow().getDecorView(), Gravity.TOP, 0, y);
                        }
                        pw.update();
                    } else {
                        if (!(pw instanceof PopupWindow)) {
                            pw.showAsDropDown(llTodayAdultsChildren, 0, -dip2px);
                        } else {
                            VdsAgent.showAsDropDown((PopupWindow) pw, llTodayAdultsChildren, 0, -dip2px);
                        }
                    }
                }
                break;
            case R.id.tv_location://轨迹
                Intent intent4 = new Intent(mContext, TrackQueryActivity.class);
                intent4.putExtra("location_day", second);
                // The whole day list, including entry 0, goes to the track screen together with
                // the selected day's timestamp, which is 0 before any day was loaded.
                intent4.putExtra("day_list", (Serializable) datas);
                if (!(this instanceof Context)) {
                    startActivity(intent4);
                } else {
                    VdsAgent.startActivity((Context) this, intent4);
                }
                break;
            case R.id.ll_dianming://游客到齐
                Intent intent3 = new Intent(this, GuideVisitorListActivity.class);
                // second is the selected day's timestamp. The row can only be tapped at status 3,
                // as updatetopstatus sets it.
                intent3.putExtra("second", second);
                intent3.putExtra("group_id", "" + mItemsBean.id);
                intent3.putExtra("company_id", "" + mItemsBean.company_id);
                if (!(this instanceof Context)) {
                    startActivity(intent3);
                } else {
                    VdsAgent.startActivity((Context) this, intent3);
                }
                break;
            case R.id.ll_add://添加自定义
                Intent intent2 = new Intent(this, CustomAccountActivity.class);
                intent2.putExtra("mSelectedPos", "" + mSelectedPos);
                // The date is the chosen entry's "MM.dd" text. For entry 0 it is the empty string
                // refreshData assigned.
                intent2.putExtra("date", datas.get(mSelectedPos).date);
                intent2.putExtra("group_list_id", "" + mItemsBean.id);
                intent2.putExtra("company_id", "" + mItemsBean.company_id);
                startActivityForResult(intent2, REQUEST_CODE_REFRESHDATA);
                break;
        }
    }

    /**
     * Stopping is delayed 800ms, so the spinner stays up briefly after an answer. Starting happens
     * at once. Nothing happens when the layout was never bound.
     */
    public void setRefresh(boolean requesting) {
        if (mSwipeRefreshLayout != null) {
            if (!requesting) {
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

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    protected void onDestroy() {
        // After the cancellations the lists are cleared and set to null, so any later call into
        // refreshData, refreshGroupinfo, refreshDayData or the tab adapter would throw. Nothing
        // may touch them after destroy.
        super.onDestroy();
        RxUtils.unsubscribeIfNotNull(groupSubscription);
        RxUtils.unsubscribeIfNotNull(updateSubscription);
        RxUtils.unsubscribeIfNotNull(daySubscription);
        RxUtils.unsubscribeIfNotNull(resSubscription);
        mFragments.clear();
        mFragments2.clear();
        list_child.clear();
        list_parent.clear();
        datas.clear();
        mFragments = null;
        mFragments2 = null;
        list_child = null;
        list_parent = null;
        datas = null;
    }
}
