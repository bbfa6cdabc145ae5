/*
 * Template for the guide accounting screens. onCreate reads the record id, company id, group id
 * and rejection flag from the intent, prepares the image adapters and an empty fragment pager,
 * lets the subclass find its header views, and then fetches the record. fetchTask asks the
 * subclass for the endpoint and parameters, works out from the record's status whether it may be
 * edited, and hands both to updateUi. The subclass adds a fragment to baseAccountFragments and
 * calls notifyDataSetChanged to refresh the pager. The back key and the title's left button are
 * routed to the last fragment, and the activity finishes itself only when no fragment exists.
 */
package com.beldefen.wang.ui.activity.guides.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.guides.GuideAccountImageAdapter;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.ui.fragment.guides.account.BaseAccountFragment;
import com.beldefen.wang.ui.view.TabLayout;
import com.beldefen.wang.utils.BtnUtils;
import com.beldefen.wang.utils.CommonUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.CustomViewPage;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class GuideBaseAccountActivity extends BaseActivity implements View.OnClickListener {
    public String guide_rebate = "";
    public String guide_fee = "";
    /**
     * The empty-string defaults are overwritten in onCreate, and getStringExtra returns null when
     * an extra is missing; the group id comes from the "group_list_id" extra.
     */
    protected String mId, mCompanyId = "", mGroupId = "";
    protected TextView mPhone, staffPhone,mContactPhone ;
    protected NestedScrollView mScrollView;
    protected CarAccount mCarAccount;
    protected ImageView ivType;
    protected List<Integer> mLocalList;
    protected GuideAccountImageAdapter mGuideImageAccountAdapter;
    protected GuideAccountImageAdapter mGuideImageDetailAdapter;
    protected TextView mTvPrice; //机构价格
    protected EditText mEtPrice;  //员工价格
    protected boolean isSave = false;

    protected String photoPath = SysConstant.photoPath;
    /**
     * Pages of the view pager; the adapter reads this list on every call, so subclasses change the
     * pager by appending to it and calling notifyDataSetChanged.
     */
    List<BaseAccountFragment> baseAccountFragments;
    public BaseAccountPagerAdapter baseFragmentAdapter;
    List<View> mTabLayouts;
    private View mSelectedLine;
    /* package */ int mverticalOffset;
    List<View> mTabContainerLayout;
    int lastPosition = 0;
    protected int mSelectPosition;
    private int mCurrentScrollState;
    private boolean isScrolling = false;
    private boolean isRejected = false;
    int type = 0; //查看
    private CustomViewPage mCustomViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_base_account);
        mId = getIntent().getStringExtra("id");
        mCompanyId = getIntent().getStringExtra("company_id");
        mGroupId = getIntent().getStringExtra("group_list_id");
        isRejected = getIntent().getBooleanExtra("oval", false);
        mLocalList = new ArrayList<>();
        mGuideImageDetailAdapter = new GuideAccountImageAdapter(R.layout.guide_hotel_detail_image_item, new ArrayList<>(), false);
        mGuideImageAccountAdapter = new GuideAccountImageAdapter(R.layout.guide_hotel_detail_image_item, new ArrayList<>(), false);
        initBaseView();
        initHeaderView(mScrollView);
        // The order matters: initBaseView creates the fragment list and the pager adapter, and the
        // fetch callback later adds to both.
        fetchTask();
    }

    private void initBaseView() {
        baseAccountFragments = new ArrayList<>();
        mScrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        mCustomViewPager = (CustomViewPage) findViewById(R.id.customViewPager);
        mScrollView.setSmoothScrollingEnabled(true);
        if (mScrollView != null) {
            mScrollView.setFocusable(true);
            mScrollView.setFocusableInTouchMode(true);
            mScrollView.requestFocus();
        }

        if (mPhone != null)
            mPhone.setOnClickListener(this);
        if (staffPhone != null)
            staffPhone.setOnClickListener(this);
        if (mContactPhone != null)
            mContactPhone.setOnClickListener(this);

        // The adapter starts with no fragments, so the pager stays blank until the fetch succeeds
        // and updateUi adds a page.
        baseFragmentAdapter = new BaseAccountPagerAdapter(getSupportFragmentManager());
        mCustomViewPager.setAdapter(baseFragmentAdapter);
        baseFragmentAdapter.notifyDataSetChanged();
        mCustomViewPager.setCurrentItem(0);
    }

    public void updateModify(boolean modify) {

    }

    public void updateText() {

    }

    protected abstract int getHeaderLayoutId();

    protected abstract void initHeaderView(View headerView);

    protected abstract List<TabLayout.Tab> onTabCreated();

    protected abstract ArrayMap<String, String> fetchParams();

    private void fetchTask() {
        ArrayMap<String, String> arrayMap = fetchParams();
        // The "url" entry stays in the map, so it is sent along with the other parameters as well
        // as being used as the endpoint path.
        String url = arrayMap.get("url");
        NetWorkManager.create().getAccountDetail(url, Params.getUserToken(mContext), arrayMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new NetWorkResultFunc2<CarAccount>())
                .subscribe(new BaseSubscriber<CarAccount>(mContext) {
                    @Override
                    public void onNext(CarAccount carAccount) {
                        mCarAccount = carAccount;
                        boolean editable = false;

                        // Status 3 or 4 allows editing. Status 8 or 5 follows the rejection flag,
                        // so status 8 with the "oval" extra absent ends up read-only even though
                        // the first check set it to true. Every other status is read-only.
                        int status = carAccount.info.status;
                        if (status == 3 || status == 4 || status == 8) {
                            editable = true;
                        }
                        // 状态8、5时是否可编辑取决于传入的驳回标记
                        if (status == 8 || status == 5) {
                            editable = isRejected;
                        }
                        // The image adapter gets the same flag before updateUi runs, so its
                        // editability matches what the fragment receives.
                        mGuideImageAccountAdapter.setEditable(editable);
                        updateUi(carAccount, editable);
                    }
                });
    }

    protected abstract void updateUi(CarAccount mCarAccount, boolean editable);

    protected void notifyDataSetChanged() {
        baseFragmentAdapter.notifyDataSetChanged();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (BtnUtils.isFastClick(1000))return;//1秒内防止重复点击
        switch (v.getId()) {
            case R.id.phone:
                Intent tel1 = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in from the view's text, and
                // the user still has to place the call.
                tel1.setData(Uri.parse("tel:" + mPhone.getText().toString()));
                VdsAgent.startActivity( this,tel1);
                break;
            case R.id.staffPhone:
                Intent tel2 = new Intent(Intent.ACTION_DIAL);
                tel2.setData(Uri.parse("tel:" + staffPhone.getText().toString()));
                VdsAgent.startActivity( this,tel2);
                break;
            case R.id.contactPhone:
                Intent tel3 = new Intent(Intent.ACTION_DIAL);
                tel3.setData(Uri.parse("tel:" + mContactPhone.getText().toString()));
                VdsAgent.startActivity( this,tel3);
                break;
        }
    }

    protected void onSelected(int position, boolean smooth) {
        mCustomViewPager.setCurrentItem(position, smooth);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any move gesture hides the soft keyboard first, and the event is then passed on as
        // usual, so scrolling still works.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            CommonUtils.hideKeyboard(mContext);
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * A FragmentPagerAdapter keeps a fragment once it has been created for a position, so adding
     * pages at the end works, but putting a new fragment at an existing position does not replace
     * the one already shown.
     */
    private class BaseAccountPagerAdapter extends FragmentPagerAdapter {

        public BaseAccountPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseAccountFragment getItem(int position) {
            return initFragments().get(position);
        }

        @Override
        public int getCount() {
            return initFragments().size();
        }
    }

    protected List<BaseAccountFragment> initFragments() {
        return baseAccountFragments;
    }

    /**
     * Fallback text for a missing contact, used when the value is null or empty.
     */
    protected String isEmpty(String data) {
        return TextUtils.isEmpty(data) ? "无联系人" : data;
    }

    /**
     * Fallback text for a missing address, used when the value is null or empty.
     */
    protected String isEmpty4(String data) {
        return TextUtils.isEmpty(data) ? "无地址" : data;
    }

    @Override
    public void onClickLeftListener() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Only the last fragment is told about the back press, and what happens next is up to that
        // fragment; the activity itself finishes only when no fragment has been added yet, for
        // example before the fetch returns.
        if (initFragments().size() > 0) {
            initFragments().get(initFragments().size()-1).onBackPressed();
        } else {
            finish();
        }
    }
}
